package app.print2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import app.crash.ViewIds;
import app.dialog.TaskScheduler;

import com.evsavex.drv.print;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;

/**
 * A saved order opened on its screen and printed with the screen's print button reaches the
 * built-in printer's stand-in (stubs/printer). Same sandbox as PrinterDriverTest, since the
 * printer's native library binds to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ReceiptPrintTest {

    @After
    public void notGoodcomAnyMore() {
        print.isEvsavexDev = false;
    }

    @Test
    public void printButtonPrintsTheReceipt() throws Exception {
        ShadowBuild.setManufacturer("GOODCOM");
        // The driver checks the maker once, when its class loads, which the app's start has done.
        print.isEvsavexDev = true;
        // printed.txt keeps what earlier tests of this JVM printed, so the order number is new.
        String no = String.valueOf(System.currentTimeMillis() % 1000000);
        File order = new File(RuntimeEnvironment.getApplication().getFilesDir(), no + "-shop-text.xml");
        Files.write(order.toPath(), ("<Evsavex oN=\"" + no + "\"><El p=\"Order " + no + "\"/>"
                + "<El p=\"Margherita x2\" s=\"19.80\"/></Evsavex>").getBytes(StandardCharsets.UTF_8));

        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> TaskScheduler.getInstance()
                .createTask(new OrderPrintHandle(order.getPath(), false, false, false), 0, null));
        Intent shown = null;
        for (int i = 0; i < 500 && shown == null; i++) {
            idle();
            shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the order screen opens", shown);
        final Intent intent = shown;
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            Activity screen = Robolectric.buildActivity(ShowDetailedTextOrderActivity.class, intent).setup().get();
            shadowOf(screen).clickMenuItem(ViewIds.item_print);
        });

        File printed = new File("target/printer-out/printed.txt");
        String text = "";
        String receipt = "(?s).*Order " + no + "\\n *Margherita x2 +19\\.80\\n.*";
        for (int i = 0; i < 500 && !text.matches(receipt); i++) {
            idle();
            text = printed.exists() ? new String(Files.readAllBytes(printed.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.matches(receipt));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(50);
    }
}
