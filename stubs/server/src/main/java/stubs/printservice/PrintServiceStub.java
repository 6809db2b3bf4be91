package stubs.printservice;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the external printer-service app (package com.evsavex.administrator.generalprinter,
 * service action ...PrinterService) that the app binds for printer type 2. Tests register it with
 * Robolectric under COMPONENT: shadowOf(application).setComponentNameAndServiceForBindService(
 * PrintServiceStub.COMPONENT, stub).
 *
 * It answers the transactions the app's client (device.printer.PrinterProxy) sends, in the parcel
 * layout that proxy writes, and records what it would have printed:
 *
 *   <dir>/service-printed.pgm  every bitmap received, one under the other, as a binary PGM
 *                              (black is ink, a pixel darker than mid-grey)
 *   <dir>/service-printed.txt  one line per print command (bitmap sizes, text and code commands)
 *
 * Both files start afresh with each stub. The stub runs in the app's process, so it does not
 * attach its interface: queryLocalInterface gives null and the app goes through the proxy.
 */
public final class PrintServiceStub extends Binder {
    public static final String DESCRIPTOR = "com.evsavex.administrator.generalprinter.IGcPrintInterface";
    public static final ComponentName COMPONENT = new ComponentName("com.evsavex.administrator.generalprinter",
            "com.evsavex.administrator.generalprinter.PrinterService");
    /** The id handed out by registerCallback, sent back as the first argument of every call */
    public static final int CLIENT_ID = 1;
    /** The app's callback binder (callback.PrinterCallback) and its "all printed" transaction */
    public static final String CALLBACK_DESCRIPTOR = "callback.PrinterCallback";
    public static final int CALLBACK_FINISHED = 4;

    private final File dir;
    /** Paper rows, each as wide as the widest bitmap so far; true is ink */
    private final List<boolean[]> paper = new ArrayList<>();
    private int paperWidth = 0;
    private final StringBuilder log = new StringBuilder();
    private int bitmaps = 0;
    /** The callback binder the app registered (callback.PrinterCallback) */
    public volatile IBinder callback;

    public PrintServiceStub(File dir) {
        this.dir = dir;
        dir.mkdirs();
        new File(dir, "service-printed.pgm").delete();
        new File(dir, "service-printed.txt").delete();
    }

    /** The number of bitmaps printed so far */
    public synchronized int bitmapCount() {
        return bitmaps;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code < 1 || code > 36) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        int result = 1;
        switch (code) {
            case 2: // registerCallback(binder) -> id
                callback = data.readStrongBinder();
                result = CLIENT_ID;
                break;
            case 21: // addText(id, text, 0, null, 0, null, 0) -> index
                data.readInt();
                record("text " + data.readString());
                result = 0;
                break;
            case 25: { // printBitmap(id, present, bitmap, x, y, flag) -> ok
                data.readInt();
                Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                result = bitmap != null && print(bitmap) ? 1 : 0;
                break;
            }
            case 34: { // sendCommand(id, type, size, text, option, null, bytes) -> ok
                data.readInt();
                int type = data.readInt();
                int size = data.readInt();
                String text = data.readString();
                int option = data.readInt();
                data.readString();
                byte[] bytes = data.createByteArray();
                if (type == 52) {
                    // a bitmap file the app wrote, its path in the text slot
                    Bitmap bitmap = BitmapFactory.decodeFile(text);
                    result = bitmap != null && print(bitmap) ? 1 : 0;
                } else {
                    record("command " + type + " " + size + " " + option + (text != null ? " " + text : "")
                            + (bytes != null ? " bytes " + bytes.length : ""));
                }
                break;
            }
            case 36: { // printBitmapDescriptor(id, 1, fd, x, length, flag) -> ok
                data.readInt();
                ParcelFileDescriptor fd = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                data.readInt();
                int length = data.readInt();
                byte[] png = fd != null ? read(fd, length) : null;
                Bitmap bitmap = png != null ? BitmapFactory.decodeByteArray(png, 0, png.length) : null;
                result = bitmap != null && print(bitmap) ? 1 : 0;
                break;
            }
            default:
                // release, printText, querySupport and the settings: taken, nothing to record
                break;
        }
        reply.writeNoException();
        reply.writeInt(result);
        if ((code == 25 || code == 34 || code == 36) && result == 1) {
            reportFinished();
        }
        return true;
    }

    /** Tells the app that everything it sent so far is on paper */
    private void reportFinished() {
        IBinder target = callback;
        if (target == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
            target.transact(CALLBACK_FINISHED, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
        }
    }

    /**
     * Reads the PNG the app writes into the descriptor. Robolectric's pipe is a file, so the
     * reader waits (at most 5 s) until the announced length has arrived.
     */
    private static byte[] read(ParcelFileDescriptor fd, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        long deadline = System.currentTimeMillis() + 5000;
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            while (out.size() < length && System.currentTimeMillis() < deadline) {
                int n = in.read(buf);
                if (n > 0) {
                    out.write(buf, 0, n);
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            // Robolectric lets only one of the two ends of a parcelled descriptor work at a time,
            // and the app holds its end open during the call: the app then sends the bitmap itself
            return null;
        }
        return out.toByteArray();
    }

    private synchronized boolean print(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        paperWidth = Math.max(paperWidth, w);
        for (int y = 0; y < h; y++) {
            boolean[] row = new boolean[w];
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int luma = (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
                // transparent pixels are paper
                row[x] = (p >>> 24) >= 128 && luma < 128;
            }
            paper.add(row);
        }
        bitmaps++;
        record("bitmap " + w + "x" + h);
        writeImage();
        return true;
    }

    private synchronized void record(String line) {
        log.append(line).append('\n');
        try (OutputStream out = new FileOutputStream(new File(dir, "service-printed.txt"))) {
            out.write(log.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeImage() {
        File tmp = new File(dir, "service-printed.pgm.tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(("P5\n" + paperWidth + " " + paper.size() + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            byte[] line = new byte[paperWidth];
            for (boolean[] row : paper) {
                for (int x = 0; x < paperWidth; x++) {
                    line[x] = (byte) (x < row.length && row[x] ? 0 : 255);
                }
                out.write(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        tmp.renameTo(new File(dir, "service-printed.pgm"));
    }
}
