package app.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreRoundTripTest {

    @Test
    public void savedSettingsAreReadBackByANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore store = new PrefsStore(context);
        store.settings.selectedSetting = "1|2";
        store.settings.setServerPort("8080");
        store.settings.setRejectOptions("Busy;Closed;");
        store.theme.setThemeColor(0xff112233);
        store.save();

        PrefsStore again = new PrefsStore(context);
        assertEquals("1|2", again.settings.selectedSetting);
        assertEquals("8080", again.settings.getServerPort());
        assertEquals("Busy;Closed;", again.settings.getRejectOptions());
        assertEquals(0xff112233, again.theme.themeColor);
    }
}
