package app.sb;

import static org.junit.Assert.assertEquals;

import com.evsavex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.task3.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class IniLineTest {

    @Test
    public void codeLineSetsTheSettingItNames() throws Exception {
        // The start's init task makes the settings store anew; wait for it as the splash does.
        for (int i = 0; i < 200 && TaskManager.getInstance().getName2().contains(" init:"); i++) {
            Thread.sleep(50);
        }
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        CommandTask task = new CommandTask(0);
        // Parameter n is formatValue command n - 1: 9 is the server port, 38 the SMTP account.
        task.data = "CODE1#9#9100\nCODE1#38#shop@example.org";
        task.doWork();
        assertEquals("9100", config.getServerPort());
        assertEquals("shop@example.org", config.smtpUser);
    }
}
