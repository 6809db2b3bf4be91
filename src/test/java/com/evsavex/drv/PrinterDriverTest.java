package com.evsavex.drv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The built-in printer's driver against the device stand-in (stubs/printer). The native library
 * binds to one class loader per JVM, so every test that prints runs in the same Robolectric
 * sandbox (INSTRUMENTATION_TEST, as the receipt test needs for the app's start).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PrinterDriverTest {

    @After
    public void notGoodcomAnyMore() {
        print.isEvsavexDev = false;
    }

    @Test
    public void textReachesThePaperAndPaperOutIsReported() throws Exception {
        ShadowBuild.setManufacturer("GOODCOM");
        // The driver checks the maker once, when its class loads, and the app's start has loaded
        // it already (the settings ask whether this is a GOODCOM device).
        print.isEvsavexDev = true;
        print driver = new print();
        driver.loadLib(false);
        assertTrue("a GOODCOM device opens the printer", driver.open() > 0);

        char[] line = "Burger x2  9.80".toCharArray();
        print.GcRect rect = new print.GcRect();
        rect.font_h = 24 << 16;
        rect.font_w = 12 << 16;
        driver.printNString(rect, 1, line, 0, new int[] {line.length}, new int[8], 0);
        driver.flushToDrv();
        File out = new File("target/printer-out");
        String printed = new String(Files.readAllBytes(new File(out, "printed.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("Burger x2"));

        assertEquals(0, driver.getMissPaperStatus());
        File noPaper = new File(out, "no-paper");
        noPaper.createNewFile();
        try {
            assertEquals(1, driver.getMissPaperStatus());
        } finally {
            noPaper.delete();
        }
    }
}
