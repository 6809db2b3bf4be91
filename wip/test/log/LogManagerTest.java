package log;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dialog.TaskScheduler;
import app.task3.TaskManager;
import app.upload.LogReader;

import com.google.android.gms.internal.measurement.i4_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    // Runs a LogReader for one log file as LogActivity does and returns the page text.
    private Object readPage(String fileName) throws InterruptedException {
        LogReader reader = new LogReader(i4_2.w("evsavex/Cache/log") + File.separator + fileName, 0);
        final Object[] page = new Object[1];
        TaskManager.getInstance().execute(reader, (task, success, what, data) -> page[0] = data);
        for (int i = 0; i < 100 && reader.pending; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page[0];
    }

    @Test
    public void loggedLinesShowInThisHoursLogFile() throws Exception {
        TaskScheduler.getInstance().init(RuntimeEnvironment.getApplication());
        LogManager.write("order 1001 accepted");
        LogManager.getInstance().flushBuffer();

        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // the write runs on the task pool; the file is made under the lock the reader takes
        File file = new File(i4_2.w("evsavex/Cache/log"), LogFiles.fileName(day, hour));
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(20);
        }
        String page = (String) readPage(LogFiles.fileName(day, hour));
        assertTrue(page, page.contains("order 1001 accepted"));
        // an hour nobody logged in has no text, so the viewer shows its empty state
        assertNull(readPage(LogFiles.fileName(day, (hour + 1) % 24)));
    }
}
