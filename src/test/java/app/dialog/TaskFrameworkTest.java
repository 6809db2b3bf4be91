package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.task3.BackgroundTask;
import app.task3.TaskExecutor;
import app.task3.TaskManager;
import app.task4.StartupTask;
import app.ui.notify.UiNotifier;

import logtask.LogWriteTask;
import widgetutil.TaskCallback;

/**
 * The scheduler started by the app: a status task registered as MainActivity does it receives the
 * screen through notifyTask, and posted states reach that screen on the main thread; a pool task
 * works off the main thread and reports on it; a scheduler timer fires once; the startup task that
 * a busy pool refused runs on its retry.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TaskFrameworkTest {

    @Test
    public void postedStatesReachTheRegisteredScreen() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        Thread main = Looper.getMainLooper().getThread();
        TaskScheduler scheduler = TaskScheduler.getInstance();
        int id = scheduler.createTask(UiNotifier.key(), 0, null);
        assertTrue(id > 0);
        shadowOf(Looper.getMainLooper()).idle();
        scheduler.notifyTask(null, id, -1, new TaskCallback() {
            @Override
            public void onTaskSuccess(int type, int result, Object data) {
                events.add((Thread.currentThread() == main) + " ok " + type + "," + result + "," + data);
            }

            @Override
            public void onTaskFail(int type, int result, Object data) {
                events.add((Thread.currentThread() == main) + " fail " + type + "," + result + "," + data);
            }
        });
        UiNotifier.post(true, 3, 1, "orders");
        UiNotifier.post(false, 4, 0, "no connection");
        for (int i = 0; i < 250 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of("true ok 3,1,orders", "true fail 4,0,no connection"), events);
    }

    @Test
    public void poolTaskWritesAndReportsOnTheMainThread() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        Thread main = Looper.getMainLooper().getThread();
        LogWriteTask task = new LogWriteTask();
        task.path = "evsavex/Cache/log";
        task.text = "pool line\n";
        TaskManager.getInstance().execute(task, (t, success, what, data) ->
                events.add((Thread.currentThread() == main) + " " + success));
        TaskManager.getInstance().execute(new BackgroundTask() {
            @Override
            public String getTaskName() {
                return "probe";
            }

            @Override
            public void doWork() {
                postResult(Thread.currentThread() != main, 0, null);
            }
        }, (t, success, what, data) ->
                events.add((Thread.currentThread() == main) + " worker off main " + success));
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, events.size());
        assertTrue(events.containsAll(List.of("true true", "true worker off main true")));
    }

    @Test
    public void schedulerTimerFiresOnce() {
        List<Integer> fired = new CopyOnWriteArrayList<>();
        TaskScheduler scheduler = TaskScheduler.getInstance();
        int id = scheduler.createTask(new TaskHandle() {
            public boolean finish(int i) { return true; }
            public boolean handleEvent(Object obj, int i, int i2, int i3) { return false; }
            public String getName() { return "timer probe"; }
            public int getToken() { return 0; }
            public void onAbort(int timer) { fired.add(timer); }
            public void onReply(int i, Object obj) { }
            public void start(int i, int i2, Object obj) { }
        }, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        int timer = scheduler.sendDelayed(300L, 0, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(fired.isEmpty());
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(List.of(timer), fired);
    }

    @Test
    public void startupTaskRefusedByABusyPoolRunsOnItsRetry() throws Exception {
        // Every pool thread and the one queue place are taken, so the first start is refused.
        CountDownLatch release = new CountDownLatch(1);
        while (TaskExecutor.getInstance().queue.remainingCapacity() > 0) {
            TaskManager.getInstance().execute(new BackgroundTask() {
                @Override
                public String getTaskName() {
                    return "busy";
                }

                @Override
                public void doWork() {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }, null);
        }
        List<Object> results = new CopyOnWriteArrayList<>();
        TaskScheduler scheduler = TaskScheduler.getInstance();
        int parent = scheduler.createTask(new TaskHandle() {
            public boolean finish(int i) { return true; }
            public boolean handleEvent(Object obj, int i, int i2, int i3) { return false; }
            public String getName() { return "startup parent"; }
            public int getToken() { return 0; }
            public void onAbort(int timer) { }
            public void onReply(int child, Object result) { results.add(String.valueOf(result)); }
            public void start(int i, int i2, Object obj) { }
        }, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        scheduler.createTask(StartupTask.create(), parent, null);
        shadowOf(Looper.getMainLooper()).idle();
        release.countDown();
        // The looper's clock is fake, so the retries would come at once: wait until the pool has a place.
        while (TaskExecutor.getInstance().queue.remainingCapacity() == 0) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // The busy tasks left 20 idle threads behind; the next test gets a fresh pool, as at a start.
        TaskExecutor.getInstance().shutdown();
        // The recent order names the task collects (none saved here), not the give-up's null.
        assertEquals(List.of("[]"), results);
    }
}
