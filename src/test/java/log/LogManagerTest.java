package log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evsavex.uisetting.activity.LogActivity;
import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A logged line is written, encoded, to this hour's log file, and the log screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LogManagerTest {

    @Test
    public void loggedLineShowsOnTheLogScreen() throws Exception {
        Calendar now = Calendar.getInstance();
        File file = new File(StorageUtils.getStoragePath("evsavex/Cache/log"),
                LogFiles.fileName(now.get(Calendar.DAY_OF_WEEK), now.get(Calendar.HOUR_OF_DAY)));
        long before = file.length();
        LogManager.write("order 1001 accepted");
        // The logger's timer, armed through the scheduler at start, writes the buffer once.
        for (int i = 0; i < 500 && file.length() <= before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the log file grows", file.length() > before);

        final LogActivity[] screen = new LogActivity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(LogActivity.class).setup().get());
        for (int i = 0; i < 500 && screen[0].logScroll.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String text = screen[0].logText.getText().toString();
        assertTrue(text, text.contains("order 1001 accepted"));
    }
}
