package com.ixrozo.administrator.ordermealapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;

import app.prefs.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.server.StubServer;

/**
 * The start: the manifest's Application, then the launcher (the splash) until the next screen is
 * started; that screen is brought up, its class and texts are printed and a screenshot is written
 * to target/start/screen.png. The order server stand-in (stubs/server) is started first. The main
 * looper runs on its own thread (INSTRUMENTATION_TEST),
 * because MyApplication posts the main-looper catcher, which calls Looper.loop() and never returns.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensTheNextScreen() throws Exception {
        // The order server stand-in, where the app's settings point (address, port, poll path).
        StubServer server = new StubServer(0).start();
        PrefsStore store = BaseApplication.getSettingItemsController();
        TestDevice.pollFrom(server);
        store.save();
        final Activity[] screen = new Activity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> screen[0] = Robolectric.buildActivity(ssa.class).setup().get());
        // The logo stays one second; the splash then hands over through its startup tasks.
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            next = shadowOf(screen[0]).getNextStartedActivity();
        }
        assertNotNull("the splash starts the next screen", next);
        final Intent intent = next;
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                screen[0] = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        System.out.println("Screen: " + screen[0].getClass().getName());
        final View root = screen[0].getWindow().getDecorView();
        final StringBuilder texts = new StringBuilder();
        final Bitmap[] shot = new Bitmap[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            collectTexts(root, texts);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            shot[0] = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot[0]));
        });
        System.out.print(texts);
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            shot[0].compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(next.getComponent().getClassName(), screen[0].getClass().getName());
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
