package com.ixrozo.administrator.ordermealapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Starts the app as the launcher does: MyApplication, then the splash, until the next screen is
 * started. The main looper runs on its own thread (INSTRUMENTATION_TEST), because MyApplication
 * posts the main-looper catcher, which calls Looper.loop() inside a message and never returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AppStartTest {

    @Test
    public void splashOpensMainScreen() throws Exception {
        final ssa[] splash = new ssa[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> splash[0] = Robolectric.buildActivity(ssa.class).setup().get());
        // The logo stays one second; StartupTask(9) then waits on a worker thread for the init task.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            next = shadowOf(splash[0]).getNextStartedActivity();
        }
        assertTrue(BaseApplication.isInitAppComplete);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
