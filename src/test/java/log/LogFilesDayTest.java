package log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogFilesDayTest {

    @Test
    public void filesOfThisWeekdayFromAnotherDayAreDropped() throws Exception {
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int otherHour = (hour + 1) % 24;
        File dir = new File(StorageUtils.getStoragePath("evsavex/Cache/logtest"));
        dir.mkdirs();
        long weekAgo = System.currentTimeMillis() - 7 * 86400000L;

        File current = new File(dir, LogFiles.fileName(dayOfWeek, hour));
        File staleOther = new File(dir, LogFiles.fileName(dayOfWeek, otherHour));
        assertTrue(current.createNewFile() && staleOther.createNewFile());
        Files.write(current.toPath(), new byte[1000]);
        current.setLastModified(weekAgo);
        staleOther.setLastModified(weekAgo);

        LogFiles.appendToFile("evsavex/Cache/logtest", "first line\n");

        // Last week's files of this weekday are gone; this hour's file holds only the new line.
        assertFalse(staleOther.exists());
        long written = current.length();
        assertTrue(written > 0 && written < 1000);

        // A second line on the same day appends instead of starting over.
        LogFiles.appendToFile("evsavex/Cache/logtest", "second line\n");
        assertTrue(current.length() > written);
    }
}
