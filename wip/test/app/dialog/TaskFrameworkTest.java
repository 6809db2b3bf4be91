package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.ui.notify.UiNotifier;
import widgetutil.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class TaskFrameworkTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TaskScheduler.release();
        TaskScheduler.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void poolTaskRunsOffMainThreadAndReportsOnIt() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        Thread[] seen = new Thread[2];
        FutureTask future = TaskManager.getInstance().execute(new BackgroundTask() {
            @Override
            public String getTaskName() {
                return "test";
            }

            @Override
            public void doWork() {
                seen[0] = Thread.currentThread();
                postResult(true, 7, "done");
            }
        }, (task, success, what, result) -> {
            seen[1] = Thread.currentThread();
            events.add(success + ":" + what + ":" + result);
        });
        future.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(main, seen[0]);
        assertSame(main, seen[1]);
        assertEquals(List.of("true:7:done"), events);
    }

    @Test
    public void timerFiresOnce() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        int[] timer = new int[1];
        int id = scheduler.createTask(new Handle() {
            @Override
            public void start(int token, int parent, Object data) {
                super.start(token, parent, data);
                timer[0] = scheduler.sendDelayed(1000L, 0, token);
            }

            @Override
            public void onAbort(int timerId) {
                events.add(timerId == timer[0] ? "timer" : "other");
            }
        }, 0, null);
        assertTrue(id > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of(), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("timer"), events);
    }

    @Test
    public void messageReachesItsHandle() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        int id = scheduler.createTask(UiNotifier.key(), 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        scheduler.notifyTask(null, id, -1, new TaskCallback() {
            @Override
            public void onTaskSuccess(int type, int result, Object data) {
                events.add("ok " + type + "," + result + "," + data);
            }

            @Override
            public void onTaskFail(int type, int result, Object data) {
                events.add("fail " + type + "," + result + "," + data);
            }
        });
        UiNotifier.post(true, 3, 1, "orders");
        UiNotifier.post(false, 4, 0, "no connection");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok 3,1,orders", "fail 4,0,no connection"), events);
    }

    /** Records nothing by itself; keeps the token the scheduler gives. */
    private static class Handle implements TaskHandle {
        int token;

        @Override
        public void start(int token, int parent, Object data) {
            this.token = token;
        }

        @Override
        public boolean finish(int i) {
            this.token = 0;
            return true;
        }

        @Override
        public boolean handleEvent(Object obj, int what, int arg1, int arg2) {
            return false;
        }

        @Override
        public String getName() {
            return "test";
        }

        @Override
        public int getToken() {
            return this.token;
        }

        @Override
        public void onAbort(int i) {
        }

        @Override
        public void onReply(int i, Object obj) {
        }
    }
}
