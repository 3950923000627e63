package com.telnevex.app.push;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.common.util.JSONUtils;
import com.telnevex.app.framework.activity.IRGFragmentActivity;
import com.taobao.accs.utl.ALog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity that turns push notification intents into a title, content and extras map for the
 * subclass's onSysNoticeOpened. Intents from onCreate and onNewIntent go to notifyClickHandler, a
 * PushIntentRelay whose a(Intent) override calls back into onMessage. Parsing expects a JSON
 * "body" extra holding title, content and a string "type".
 */
public abstract class IRGAliPushFragmentActivity extends IRGFragmentActivity {
	
	/**
	 * One static logger shared by every instance.
	 */
	static AmsLogger log = AmsLogger.getLogger("AndroidPopupActivity");
	
    private com.taobao.agoo.a_2 notifyClickHandler = new PushIntentRelay(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ALog.i("Naccs." + "BaseNotifyClickActivity", "onCreate", new Object[0]);
        notifyClickHandler.a(this, getIntent());
    }

    protected void onStart() {
        super.onStart();
    }

    protected abstract void onSysNoticeOpened(String title, String content, Map<String, String> extras);

    /**
     * A null intent or a missing "body" extra ends here with no callback.
     */
    public void onMessage(Intent intent) {
        if(intent == null) {
        	log.e("intent null, return");
            return;
        } else {
            String jsonMsg = intent.getStringExtra("body");
            if(jsonMsg != null) {
            	log.i("[AMS]Receive notification, body: " + jsonMsg);

                try {
                    JSONObject json = new JSONObject(jsonMsg);
                    Map bodyMap = JSONUtils.toMap(json);
                    String title = (String)bodyMap.get("title");
                    String text = (String)bodyMap.get("content");
                    // The type arrives as a string and is parsed to an int; a non-numeric value
                    // raises NumberFormatException, which the JSONException handler below does not
                    // catch.
                    Integer msgType = new Integer((String)bodyMap.get("type"));
                    Map extras;
                    // Type 1 takes extras from the JSON string under "ext", type 2 gets an empty
                    // map, and any other type returns without a callback.
                    if(1 == msgType.intValue()) {
                        String ext = (String) bodyMap.get("ext");
                        JSONObject extJson = new JSONObject(ext);
                        extras = JSONUtils.toMap(extJson);
                    } else {
                        if(2 != msgType.intValue()) {
                            return;
                        }

                        extras = new HashMap();
                    }

                    this.onSysNoticeOpened(title, text, extras);
                } catch (JSONException e) {
                    log.e("Parse json error, " + e);
                }
            }

        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ALog.i("Naccs." + "BaseNotifyClickActivity", "onNewIntent", new Object[0]);
        this.notifyClickHandler.b(intent);
    }
    
}
