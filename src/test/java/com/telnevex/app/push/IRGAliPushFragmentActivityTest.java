/*
 * Checks that push-notification intents given to a subclass of IRGAliPushFragmentActivity reach
 * onSysNoticeOpened, both for the launch intent and for later intents passed through newIntent.
 * Each intent carries a JSON "body" extra; the test expects bodies of type 1 and 2 to be reported,
 * with the nested ext string parsed into the extras map, and expects a type 3 body and an intent
 * without a body to produce no call.
 */
package com.telnevex.app.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IRGAliPushFragmentActivityTest {

    /** An app screen opened from push notifications. */
    public static class OpenedActivity extends IRGAliPushFragmentActivity {
        /**
         * Collects one entry per reported notice, written as title/content followed by the extras
         * map.
         */
        final List<String> opened = new ArrayList<>();

        @Override
        protected void onSysNoticeOpened(String title, String content, Map<String, String> extras) {
            opened.add(title + "/" + content + " " + extras);
        }
    }

    private static Intent notice(String body) {
        return new Intent().putExtra("body", body);
    }

    @Test
    public void openingAPushNotificationReachesOnSysNoticeOpened() {
        // The first notice travels in the launch intent; setup() takes the activity through
        // create, start and resume before the later newIntent calls.
        ActivityController<OpenedActivity> controller = Robolectric.buildActivity(OpenedActivity.class,
                notice("{\"title\":\"Gift\",\"content\":\"Spin again\",\"type\":\"1\",\"ext\":\"{\\\"wheel\\\":\\\"daily\\\"}\"}")).setup();
        controller.newIntent(notice("{\"title\":\"News\",\"content\":\"v2\",\"type\":\"2\"}"));
        controller.newIntent(notice("{\"title\":\"Other\",\"content\":\"x\",\"type\":\"3\"}"));
        controller.newIntent(new Intent());

        // The order follows delivery: Gift from the launch intent, then News; the ext JSON string
        // {"wheel":"daily"} becomes {wheel=daily}, and a body with no ext gives {}.
        assertEquals("[Gift/Spin again {wheel=daily}, News/v2 {}]", controller.get().opened.toString());
    }
}
