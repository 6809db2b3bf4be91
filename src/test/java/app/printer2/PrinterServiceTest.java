package app.printer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextPaint;

import androidx.test.platform.app.InstrumentationRegistry;

import app.crash.ViewIds;
import app.dialog.TaskScheduler;
import app.print2.OrderPrintHandle;
import app.prefs.PrefsStore;
import app.print.render.ReceiptRenderer;
import app.printer.PrintController;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprinter.CharArrayUtil;
import com.evsavex.gcprinter.LayoutResult;
import com.evsavex.gcprinter.MessageSender;
import com.evsavex.gcprinter.PrintItem2;
import com.evsavex.gcprinter.ServiceConnectionHandler;
import com.evsavex.gcprinter.TicketRenderer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

import device.printer.DeviceHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.printservice.PrintServiceStub;

/**
 * Printer type 2: a saved order printed from its screen goes through printer2's PrintTask,
 * GcPrinterUtils, GCAndroidPrint's service mode and MessageSender to the external printer-service
 * app (stand-in stubs/printservice, bound under the component the app binds). On the raster the
 * service recorded, the order's text lines are found as the receipt font draws them, and its QR code
 * and Code 128 lines read back; the service's "all printed" then ends the print run.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterServiceTest {

    @Test
    public void orderPrintsThroughThePrinterServiceWithItsCodes() throws Exception {
        PrintServiceStub service = new PrintServiceStub(new File("target/printer-out"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                PrintServiceStub.COMPONENT, service);
        // A print run that an earlier test class left open in this JVM would hold this one back.
        PrintController.instance = null;
        PrefsStore store = BaseApplication.getSettingItemsController();
        store.settings.volumeLevel = 2;
        store.save();

        String no = String.valueOf(System.currentTimeMillis() % 1000000);
        String qr = "https://shop.example/o/" + no;
        File order = new File(RuntimeEnvironment.getApplication().getFilesDir(), no + "-shop-text.xml");
        // Code types as the templates give them: 129 QR code, 5 Code 128
        Files.write(order.toPath(), ("<Evsavex oN=\"" + no + "\"><El p=\"Order " + no + "\"/>"
                + "<El p=\"Margherita x2\" s=\"19.80\"/><El p=\"" + qr + "\" b=\"129\"/>"
                + "<El p=\"" + no + "\" b=\"5\"/></Evsavex>").getBytes(StandardCharsets.UTF_8));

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

        // the two text lines in one bitmap, then the QR code and the bar code, each on its own
        for (int i = 0; i < 400 && service.bitmapCount() < 3; i++) {
            idle();
        }
        boolean[][] paper = readPgm(new File("target/printer-out/service-printed.pgm"));
        TextPaint font = new ReceiptRenderer().createFontForSize(1);
        for (String text : new String[] {"Order " + no, "Margherita x2", "19.80"}) {
            assertTrue(text + " is on the paper", contains(paper, drawn(text, font)));
        }
        assertEquals(qr, decode(paper, BarcodeFormat.QR_CODE));
        assertEquals(no, decode(paper, BarcodeFormat.CODE_128));
        // the service reports all printed, and the print run ends so that the next one can start
        for (int i = 0; i < 40 && PrintController.instance != null; i++) {
            idle();
        }
        assertNull(PrintController.instance);
    }

    @Test
    public void printerServiceInThisProcessIsConnected() throws Exception {
        // A service in the app's own process gives its local interface object to the binder.
        PrintServiceStub service = new PrintServiceStub(new File("target/printer-out"));
        service.attachInterface((DeviceHandle) () -> service, PrintServiceStub.DESCRIPTOR);
        MessageSender sender = new MessageSender(RuntimeEnvironment.getApplication());
        new ServiceConnectionHandler(sender, 0).onServiceConnected(PrintServiceStub.COMPONENT, service);
        assertNotNull("the app's callback is registered", service.callback);
        assertEquals(PrintServiceStub.CLIENT_ID, MessageSender.getDeviceId(sender));
    }

    @Test
    public void imageGivenAsAFilePathIsDrawn() throws Exception {
        Bitmap logo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // GCAndroidPrint's two text renderers, each with an image row given by its file
        List<PrintItem2> items = Collections.singletonList(new PrintItem2(png.getPath(), 1, 0, 1));
        TicketRenderer renderer = new TicketRenderer();
        renderer.setWidth(384);
        renderer.layoutItems(items, false);
        renderer.setHeight(renderer.measureTotalHeight(items));
        Bitmap ticket = renderer.render(items, false);
        assertEquals(20, ticket.getHeight());
        assertEquals(Color.BLACK, ticket.getPixel(10, 10));
        items = Collections.singletonList(new PrintItem2(png.getPath(), 1, 0, 1));
        com.evsavex.gcprinter.ReceiptRenderer other = new com.evsavex.gcprinter.ReceiptRenderer();
        other.setWidth(384);
        other.computeSpacing(items, false);
        other.setSpacing(other.computeTotalHeight(items));
        ticket = other.renderToBitmap(items, false);
        assertEquals(20, ticket.getHeight());
        assertEquals(Color.BLACK, ticket.getPixel(10, 10));
    }

    @Test
    public void textIsRewrappedToANarrowColumn() {
        // A double-width W (48 pixels) never fits a 40-pixel column; an order line fits 60 when
        // laid out a little narrower, and is not squeezed to a glyph a line
        TicketRenderer renderer = new TicketRenderer();
        assertTrue(renderer.measureItemHeight(new PrintItem2("W", 2, 5), 40) > 0);
        PrintItem2 line = new PrintItem2("Order 123456 for pickup at 18:30, paid by card, customer", 2, 1);
        renderer.measureItemHeight(line, 60);
        float widest = ((LayoutResult) line.getTag()).getMeasuredWidth();
        assertTrue("widest line " + widest, widest <= 60 && widest > 50);
    }

    @Test
    public void fillIntsStoresTheWholeValue() {
        int[] data = new int[3];
        assertEquals(2, CharArrayUtil.fillInts(data, -1, 2));
        assertArrayEquals(new int[] {-1, -1, 0}, data);
    }

    /** The recorded paper, true for ink */
    private static boolean[][] readPgm(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String[] head = new String(bytes, 0, 20, StandardCharsets.US_ASCII).split("\\s+");
        int w = Integer.parseInt(head[1]);
        int h = Integer.parseInt(head[2]);
        int offset = bytes.length - w * h;
        boolean[][] paper = new boolean[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                paper[y][x] = bytes[offset + y * w + x] == 0;
            }
        }
        return paper;
    }

    /** The text as the receipt's font draws it, cut to its ink */
    private static boolean[][] drawn(String text, TextPaint font) {
        Rect bounds = new Rect();
        font.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, -bounds.left, -bounds.top, font);
        boolean[][] ink = new boolean[bounds.height()][bounds.width()];
        for (int y = 0; y < ink.length; y++) {
            for (int x = 0; x < ink[y].length; x++) {
                ink[y][x] = Color.luminance(bitmap.getPixel(x, y)) < 0.5f;
            }
        }
        return ink;
    }

    /** Whether the paper holds the glyphs somewhere, up to a tenth of their ink in the edges */
    private static boolean contains(boolean[][] paper, boolean[][] glyphs) {
        int h = glyphs.length;
        int w = glyphs[0].length;
        int inkCount = 0;
        for (boolean[] row : glyphs) {
            for (boolean ink : row) {
                inkCount += ink ? 1 : 0;
            }
        }
        for (int top = 0; top + h <= paper.length; top++) {
            for (int left = 0; left + w <= paper[0].length; left++) {
                int wrong = 0;
                for (int y = 0; y < h && wrong <= inkCount / 10; y++) {
                    for (int x = 0; x < w; x++) {
                        wrong += paper[top + y][left + x] != glyphs[y][x] ? 1 : 0;
                    }
                }
                if (wrong <= inkCount / 10) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String decode(boolean[][] paper, BarcodeFormat format) throws Exception {
        int h = paper.length;
        int w = paper[0].length;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = paper[y][x] ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(50);
    }
}
