package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.task3.TaskManager;
import app.ui.notify.UiNotifier;

import logtask.LogWriteTask;
import widgetutil.TaskCallback;

/**
 * The scheduler started by the app: a status task registered as MainActivity does it receives the
 * screen through notifyTask, and posted states reach that screen on the main thread; a pool task
 * writes and reports on the main thread.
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
        for (int i = 0; i < 50 && events.size() < 2; i++) {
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
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("true true"), events);
    }
}
