/*
 * Drives a TaskGroup holding Jobs. Each Job has its own Work group, which ends only when the test
 * calls fail or succeed on it. The test checks that nothing starts before startTimeout and that
 * Jobs with the same name end up on one Work and hear its result together. It also checks that one
 * Work runs at a time and that, when the timeout passes, a task still waiting is cancelled while
 * the running one goes on to report success.
 */
package net.vallara.ads.loader.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvanor.common.Task.IRGTaskOperationStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.common.AdsError;
import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskGroupTest {

    /** Work that ends when the test makes it succeed or fail. */
    static class Work extends net.vallara.ads.task.TaskGroup {
        @Override
        protected void execute() {
        }
    }

    /** Jobs of the same name share one Work. */
    static class Job extends Task implements TaskListener {
        final String name;
        final List<String> heard;

        Job(String name, List<String> heard) {
            super(new Work());
            this.name = name;
            this.heard = heard;
            setListener(this);
        }

        @Override
        public boolean canShareWith(Task other) {
            return ((Job) other).name.equals(name);
        }

        boolean started() {
            // A Work still in INIT has not been started; any later state counts as started, ended
            // ones included.
            return getGroup().getState() != IRGTaskOperationStatus.INIT;
        }

        public void onSuccess(Task task) {
            heard.add("ok " + name);
        }

        public void onFailure(Task task, AdsError error) {
            heard.add("failed " + name + " " + error.getCode());
        }

        public void onCancel(Task task) {
            heard.add("cancel " + name);
        }
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startsOnlyWithItsTimeoutRunsOneGroupAtATimeAndTheTimeoutCancelsTheWaiting() {
        List<String> heard = new ArrayList<>();
        TaskGroup group = new TaskGroup(1);
        Job a = new Job("a", heard);
        Job sharing = new Job("a", heard);
        Job b = new Job("b", heard);
        Job c = new Job("c", heard);
        Job d = new Job("d", heard);
        for (Job job : new Job[] {a, sharing, b, c, d}) {
            group.addTask(job);
        }
        // d is cancelled while it waits, and its cancel is the first thing heard.
        d.cancel();
        idleFor(0);
        // Nothing starts before startTimeout, not even on the turn after a task left.
        assertFalse(a.started());

        group.startTimeout(1000, () -> heard.add("timeout"));
        // sharing was moved onto a's Work, so a's failure reaches both Jobs, giving two "failed a
        // 7" entries.
        assertSame(a.getGroup(), sharing.getGroup());
        assertTrue(a.started() && !b.started());
        a.getGroup().fail(new AdsError(7, "no fill"));
        idleFor(0);
        assertTrue(b.started() && !c.started());
        // The 1000 ms timeout passes while b runs: c, still waiting, is cancelled and the callback
        // fires. The callback is heard again after b succeeds, as the expected list shows.
        idleFor(1000);
        b.getGroup().succeed();
        idleFor(0);
        assertEquals("[cancel d, failed a 7, failed a 7, cancel c, timeout, ok b, timeout]", heard.toString());
    }
}
