/*
 * Queues print jobs and sends them to a printer service bound through an Android
 * ServiceConnection, talking to it through the device handle cast to PrinterProxy. Enqueue methods
 * add a CodePayload whose code picks the sender in processQueue, then call notifySender, which
 * starts or wakes the worker thread only once deviceReady is set and a device is present. Layout
 * setters just record pending values, with -1 meaning nothing pending, and flushSettings later
 * pushes them all in one fixed order. registerServiceCallback must run first to bind the service
 * and start the worker, while setInverted stops the worker, releases the device and unbinds.
 * Public static accessors that take the instance expose private state and private steps to other
 * code in the package.
 */
package com.evsavex.gcprinter;

import app.measurement.ActionRunnable;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import device.printer.DeviceHandle;
import device.printer.PrinterProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * State is shared between calling threads, the worker thread and the main thread: commandQueue is
 * guarded by queueLock, waiting and waking by sendLock, and binding and shutdown by stateLock,
 * while the pending settings are plain fields.
 */
public class MessageSender extends PrinterBase {
    private static final String PACKAGE_NAME = "com.evsavex.gcprinter";

    /**
     * Command codes passed as the second argument of PrinterProxy.sendCommand; sendBytes passes
     * the literal 1 there instead of a named constant.
     */
    private static final int CMD_TEXT = 40;
    private static final int CMD_RAW_BYTES = 10;
    private static final int CMD_STATE = 11;

    private static final int CMD_LEVEL = 30;
    private static final int CMD_FLAG_MODE = 20;
    private static final int CMD_QR_TEXT = 60;
    private static final int CMD_FILE_BITMAP = 52;
    private static final int CMD_BARCODE_TEXT = 53;
    private static final int CMD_BARCODE_HEIGHT = 54;

    private static final int GC_MSG_FINISH = 1;
    /**
     * Static, so one counter is shared by every instance; it keeps file names made in the same
     * millisecond apart and wraps to 0 after 255.
     */
    private static int fileCounter = 0;

    /**
     * Static, so enqueueing and dequeueing on every instance serialize on one monitor even though
     * each instance has its own list.
     */
    private static final Object queueLock = new Object();
    private static final Object fileLock = new Object();
    /**
     * Guards bound, loopStarted and sendThread while binding, starting the worker or shutting
     * down.
     */
    private static final Object stateLock = new Object();

    private DeviceHandle device;
    private final String packageName = PACKAGE_NAME;
    /**
     * Path of the app's external files directory, left null when getExternalFilesDir returned
     * null; bitmap files are written under it.
     */
    private String cacheDir = null;

    /**
     * Raw list of CodePayload entries in arrival order; the code field, 0 to 10, selects the
     * sender in processQueue, and the head leaves only after a successful send.
     */
    private final List commandQueue = new ArrayList();

    /**
     * Worker body built with this instance; startSendThread wraps it in a new Thread when needed.
     */
    private PrintWorkerTask sendRunnable = new PrintWorkerTask(this);
    private boolean bound = false;

    private Handler mHandler = null;
    private String apiPackage = null;
    private Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServiceCallback serviceCallback = null;
    private DataListener extraCallback = null;
    private DataCallback dataCallback = null;

    private final ServiceConnection serviceConnection = new ServiceConnectionHandler(this, 0);

    /**
     * Monitor for the worker's wait and wake; its value is set and reset inside the same lock, so
     * other threads can only see it true while waitForCommands is parked in wait, which lets
     * GcPrintNotify(false) tell whether anyone is waiting.
     */
    private final ToggleFlag sendLock = new ToggleFlag();

    private Thread sendThread = null;
    private boolean loopStarted = false;
    private boolean initialized = false;
    /**
     * Set by setInverted to end the loop; startSendThread clears it and makes a fresh Thread,
     * since a Thread that has already run cannot be started again.
     */
    private boolean stopRequested = false;
    private boolean deviceReady = false;
    private boolean notifyOnError = false;
    /**
     * Read when each barcode or QR entry is sent, not when it is queued, so setBarcodeType also
     * affects entries already waiting.
     */
    private int barcodeType = 8;
    private int barcodeHeight = 0;
    private int pages = 26;
    private int dpi = 0;
    private int deviceId = 0;

    /**
     * Pending settings: flushSettings sends each value that is 0 or more and then resets it to -1.
     * posX, rectLeft and lineX1 gate their whole group, so posY, the other rectangle edges and the
     * other line points go out only alongside them.
     */
    private int pendingFontSize = -1;
    private int pendingDensity = -1;
    private int pendingBarcodeWidth = -1;
    private int posX = -1;
    private int posY = 0;
    private int pendingLineSpacing = -1;
    private int pendingAlignment = -1;
    private int pendingTabStop = -1;
    private int pendingCharSpacing = -1;
    private int pendingQrSize = -1;
    private int pendingFeedA = -1;
    /**
     * Sent only together with pendingFeedA, so its starting value of 1 has no effect until
     * setFeedFlags or setMsgHandler also sets pendingFeedA.
     */
    private int pendingFeedB = 1;
    private int pendingFontStyle = -1;
    private int pendingCutPaper = -1;
    private int rectLeft = -1;
    private int rectTop = 0;
    private int rectRight = 1;
    private int rectBottom = -1;
    private int lineX1 = -1;
    private int lineY1 = 35;
    private int lineX2 = 40;
    private int lineY2 = 50;

    /**
     * Keeps the context for binding and for the external files directory; the path stays null when
     * that directory is unavailable.
     */
    public MessageSender(Context context) {
        mContext = context;
        File cacheDir = mContext.getExternalFilesDir(null);
        if (cacheDir != null) {
            this.cacheDir = cacheDir.getPath();
        }
    }

    // Sends queued commands in order; stops at the first failed one so it stays queued.
    private void processQueue() {
        boolean result = true;

        while (result) {
            CodePayload current;
            // Only the peek happens under queueLock; the send below runs outside it, so callers
            // can keep enqueueing while a slow service call is in flight.
            synchronized (queueLock) {
                int queueSize = commandQueue.size();
                if (queueSize > 0) {
                    current = (CodePayload) commandQueue.get(0);
                } else {
                    current = null;
                }
            }

            if (current == null) {
                break;
            }

            // Codes come from the enqueue methods: 0 printBitmap, 1 printBitmapExtended, 2
            // printBitmapPixels, 3 printChars, 4 writeBytes, 5 writeRaw, 6 setReverse and
            // registerCallback, 7 printBarcode and setParameter, 8 isSupported, 9 printText, 10
            // queueQrCode and requestData.
            switch (current.code) {
                case 0:
                    BitmapPrintData bitmapData = (BitmapPrintData) current.payload;
                    result = printBitmapChecked(bitmapData.bitmap, bitmapData.offset, bitmapData.width, bitmapData.fit);
                    break;

                case 1:
                    BitmapPrintData bitmapExtData = (BitmapPrintData) current.payload;
                    result = checkBitmapExtended(bitmapExtData.bitmap, bitmapExtData.offset, bitmapExtData.width,
                            bitmapExtData.fit, bitmapExtData.invert, bitmapExtData.mode);
                    break;
                case 2:
                    BitmapPixels bitmapPixels = (BitmapPixels) current.payload;
                    result = sendBitmapPixels(bitmapPixels.bitmap, bitmapPixels.pixels);
                    break;

                case 3:
                    TextFlag textPrint = (TextFlag) current.payload;
                    result = sendQrCode(textPrint.text, textPrint.flag);
                    break;

                case 4:
                    BytePayload bytePayload = (BytePayload) current.payload;
                    result = sendBytes(bytePayload.data);
                    break;

                case 5:
                    BytePayload rawBytes = (BytePayload) current.payload;
                    result = sendRawBytes(rawBytes.data);
                    break;

                case 6:
                    TextCount reverseData = (TextCount) current.payload;
                    // count was stored as 1 for true and 0 for false, so comparing with 1 turns it
                    // back into the flag.
                    result = sendCutMode(reverseData.count == 1);
                    break;

                case 7:
                    TextCount feedData = (TextCount) current.payload;
                    result = sendFeed(feedData.text);
                    break;

                case 8:
                    TextCount stateData = (TextCount) current.payload;
                    result = sendSupportQuery(stateData.count);
                    break;

                case 9:
                    TextFlag barcodeData = (TextFlag) current.payload;
                    // The entry's flag is not used here; the type is whatever barcodeType holds at
                    // send time.
                    result = sendBarcode(barcodeData.text, barcodeType);
                    break;

                case 10:
                    TextCount qrData = (TextCount) current.payload;
                    result = sendQrText(qrData.count == 1, qrData.text);
                    break;

                // Unknown codes count as sent, so they are dropped instead of blocking the queue.
                default:
                    result = true;
                    break;
            }

            // Senders differ when the ready flag is off: the bitmap-pixels, barcode, QR text-print
            // and support-query senders return true and their entry is dropped, while the others
            // return false and their entry waits here for a retry.
            if (!result) {
                break;
            }

            // Removal comes only after the send returned true, so a failed send, or an exception
            // thrown out of it, leaves the entry in place.
            synchronized (queueLock) {
                commandQueue.remove(current);
            }
        }

        // onSendFinish(true) fires only when the loop ends with the list empty; stopping on a
        // failed entry reports nothing.
        ServiceCallback callback = serviceCallback;
        if (commandQueue.size() == 0 && callback != null) {
            callback.onSendFinish(true);
        }
    }

    /**
     * Static accessors and setters taking the instance let code that holds a MessageSender read
     * and write its private state.
     */
    public static ServiceCallback getServiceCallback(MessageSender owner) {
        return owner.serviceCallback;
    }

    public static DeviceHandle getDevice(MessageSender owner) {
        return owner.device;
    }

    public static DataCallback getDataCallback(MessageSender owner) {
        return owner.dataCallback;
    }

    public static DataListener getDataListener(MessageSender owner) {
        return owner.extraCallback;
    }

    public static int getDeviceId(MessageSender owner) {
        return owner.deviceId;
    }

    public static boolean isDeviceReady(MessageSender owner) {
        return owner.deviceReady;
    }

    /**
     * Both callers hold stateLock. A new Thread is made when none exists or a stop was requested;
     * if the loop is already running and not stopping, the worker is only woken, otherwise the
     * flags are reset and the thread is started, and a start failure, such as starting an already
     * started thread, is only printed.
     */
    private void startSendThread() {
        if (sendRunnable == null) {
            sendRunnable = new PrintWorkerTask(this);
        }

        if (sendThread == null || stopRequested) {
            sendThread = new Thread(sendRunnable);
        }

        if (loopStarted && !stopRequested) {
            GcPrintNotify(true);
        } else {
            loopStarted = true;
            stopRequested = false;
            try {
                sendThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The queue check and the wait both happen while holding sendLock, and GcPrintNotify needs
     * that same lock, so an entry queued after the check can only notify once the caller is
     * waiting and the wake is not lost. Waiting is skipped when a stop is requested or entries are
     * pending, and an interrupt is swallowed and treated like a wake.
     */
    private void waitForCommands() {
        synchronized (sendLock) {
            try {
                if (!stopRequested) {
                    sendLock.value = true;
                    if (commandQueue.size() == 0) {
                        sendLock.wait();
                    }
                }
            } catch (InterruptedException e) {
            }

            // Reset before the lock is released, so the flag reads true only for the span of the
            // wait.
            sendLock.value = false;
        }
    }

    /**
     * With true, notifies unconditionally and returns true; with false, notifies only when a
     * caller is parked in waitForCommands and reports whether one was. notify wakes at most one
     * waiter.
     */
    public boolean GcPrintNotify(boolean flag) {
        if (flag) {
            synchronized (sendLock) {
                sendLock.notify();
            }
            return true;
        } else {
            synchronized (sendLock) {
                if (sendLock.value) {
                    sendLock.notify();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public static void setPages(MessageSender owner, int pages) {
        owner.pages = pages;
    }

    /**
     * Sends CMD_BARCODE_HEIGHT with the type as the first value and the height as the second; the
     * service's boolean answer is returned, and any exception yields false.
     */
    private boolean sendBarcodeHeight(int type, int height) {
        boolean sent = false;

        try {
            sent = ((PrinterProxy) device).sendCommand(deviceId, CMD_BARCODE_HEIGHT, type, null, height, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sent;
    }

    /**
     * Only recorded: flushSettings draws it once when left is 0 or more and then clears left, so a
     * negative left means no rectangle is drawn.
     */
    @Override
    public void drawRect(int left, int top, int right, int bottom) {
        rectLeft = left;
        rectTop = top;
        rectRight = right;
        rectBottom = bottom;
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        lineX1 = x1;
        lineY1 = y1;
        lineX2 = x2;
        lineY2 = y2;
    }

    /**
     * A negative x means no position is sent at the next flush; y is sent only together with a
     * non-negative x.
     */
    @Override
    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Records the choice as 1 or 0 for flushSettings and, once the device is ready, also sends it
     * at once. Before that it returns true because the value is only deferred; with the ready flag
     * set but no device it returns false. The pending value is not cleared here, so the next
     * flushSettings sends it again.
     */
    @Override
    public boolean setCutPaper(boolean cut) {
        pendingCutPaper = 0;
        if (cut) {
            pendingCutPaper = 1;
        }

        if (!deviceReady) {
            return true;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            boolean sent = false;

            try {
                ((PrinterProxy) device).setCutPaper(deviceId, cut);
                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return sent;
        }
    }

    @Override
    public void setFontSize(int size) {
        pendingFontSize = size;
    }

    public static void setDevice(MessageSender owner, DeviceHandle device) {
        owner.device = device;
    }

    public static void setDpi(MessageSender owner, int dpi) {
        owner.dpi = dpi;
    }

    public static void postHandlerMessage(MessageSender owner, int what) {
        owner.sendHandlerMessage(what);
    }

    public static void setDeviceId(MessageSender owner, int deviceId) {
        owner.deviceId = deviceId;
    }

    /**
     * Sends CMD_STATE with 1 or 0 and counts it as sent whenever no RemoteException is thrown,
     * ignoring the service's reply; other exceptions are not caught here and leave processQueue.
     */
    private boolean sendCutMode(boolean enabled) {
        if (!deviceReady) {
            return false;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            boolean sent = false;

            try {
                ((PrinterProxy) device).sendCommand(deviceId, CMD_STATE, enabled ? 1 : 0, null, 0, null);
                sent = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return sent;
        }
    }

    public static void setNotifyOnError(MessageSender owner, boolean notifyOnError) {
        owner.notifyOnError = notifyOnError;
    }

    /**
     * deviceReady gates every sender and notifySender; while it is false nothing is sent and the
     * worker is not woken.
     */
    public static void setDeviceReady(MessageSender owner, boolean deviceReady) {
        owner.deviceReady = deviceReady;
    }

    public static void setInitialized(MessageSender owner, boolean initialized) {
        owner.initialized = initialized;
    }

    public static void setLoopStarted(MessageSender owner, boolean loopStarted) {
        owner.loopStarted = loopStarted;
    }

    /**
     * Passes data as the byte argument of CMD_RAW_BYTES; success means only that no
     * RemoteException was thrown.
     */
    private boolean sendRawBytes(byte[] data) {
        if (!deviceReady) {
            return false;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            boolean sent = false;

            try {
                ((PrinterProxy) device).sendCommand(deviceId, CMD_RAW_BYTES, 0, null, 0, data);
                sent = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return sent;
        }
    }

    /**
     * A null bitmap counts as printed, so its entry is dropped. Otherwise the PNG goes through a
     * file descriptor first, and only when that path reports failure is the Bitmap object passed
     * to the service directly.
     */
    private boolean printBitmapNow(Bitmap bitmap, int offset, int width, boolean fit) {
        if (bitmap == null) {
            return true;
        } else {
            // Package name, underscore, millis, then the counter: millis 5000 with counter 12
            // gives "com.evsavex.gcprinter_500012".
            String fileName = packageName + "_" + System.currentTimeMillis() + fileCounter;
            // Addition binds tighter than &, so this is (fileCounter + 1) & 255: 254 becomes 255,
            // and 255 becomes 0.
            fileCounter = fileCounter + 1 & 255;
            if (saveAndPrintBitmap(bitmap, fileName, offset, width, fit)) {
                return true;
            } else {
                boolean printed = false;

                try {
                    printed = ((PrinterProxy) device).printBitmap(deviceId, bitmap, offset, width, fit);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return printed;
            }
        }
    }

    /**
     * Queues code 10 with count 1 for enabled and 0 otherwise; sendQrText turns it back into a
     * flag and sends CMD_QR_TEXT.
     */
    public void queueQrCode(boolean enabled, String text) {
        TextCount textCount = new TextCount(text, enabled ? 1 : 0);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(10, textCount));
        }
        notifySender();
    }

    /**
     * Queues the same code 7 entry as setParameter, so the text reaches the service as a CMD_TEXT
     * command through sendFeed, not through sendBarcode.
     */
    @Override
    public void printBarcode(String text) {
        TextCount temp = new TextCount(text, 0);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(7, temp));
        }
        notifySender();
    }

    /**
     * The raw "key=value;..." string goes to the service as one CMD_TEXT command (code 7).
     */
    @Override
    public void setParameter(String parameter) {
        TextCount temp = new TextCount(parameter, 0);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(7, temp));
        }
        notifySender();
    }

    /**
     * Queued rather than stored as a pending setting, so it goes out in order with print jobs as
     * CMD_STATE with 1 or 0; no text is needed.
     */
    @Override
    public void setReverse(boolean enabled) {
        TextCount temp = new TextCount(null, enabled ? 1 : 0);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(6, temp));
        }
        notifySender();
    }

    /**
     * flushSettings sends the style as the value of a CMD_LEVEL command.
     */
    @Override
    public void setFontStyle(int style) {
        pendingFontStyle = style;
    }

    /**
     * Sends the text as a CMD_TEXT command; success means only that no RemoteException was thrown.
     */
    private boolean sendFeed(String text) {
        if (!deviceReady) {
            return false;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            boolean sent = false;
            try {
                ((PrinterProxy) device).sendCommand(deviceId, CMD_TEXT, 0, text, 0, null);
                sent = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return sent;
        }
    }

    /**
     * Both flags are recorded as 1 or 0, and flushSettings sends them in one CMD_FLAG_MODE command
     * with first as the first value and second as the second, so (true, false) sends 1 and 0.
     */
    @Override
    public void setFeedFlags(boolean first, boolean second) {
        pendingFeedA = 0;
        if (first) {
            pendingFeedA = 1;
        }
        pendingFeedB = 0;
        if (second) {
            pendingFeedB = 1;
        }
    }

    /**
     * Queues code 4, which sendBytes sends with command code 1, unlike writeRaw, whose code 5
     * entry goes out as CMD_RAW_BYTES.
     */
    @Override
    public void writeBytes(byte[] data) {
        BytePayload temp = new BytePayload(data);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(4, temp));
        }
        notifySender();
    }

    @Override
    public void writeRaw(byte[] data) {
        BytePayload temp = new BytePayload(data);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(5, temp));
        }
        notifySender();
    }

    /**
     * Returns false while the device is not ready, so the entry waits, unlike sendBitmapPixels,
     * which drops it.
     */
    private boolean printBitmapChecked(Bitmap bitmap, int offset, int width, boolean fit) {
        if (!deviceReady) {
            return false;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            return printBitmapNow(bitmap, offset, width, fit);
        }
    }

    /**
     * Returns true once the job is queued; whether it printed shows only later, when processQueue
     * either removes the entry or stops at it.
     */
    @Override
    public boolean printBitmap(Bitmap bitmap, int offset, int width, boolean fit) {
        BitmapPrintData temp = new BitmapPrintData(bitmap, offset, width, fit);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(0, temp));
        }
        notifySender();
        return true;
    }

    /**
     * Without force it refuses with false while entries are queued; with force, queued entries
     * stay in the list. It flags the stop, wakes a parked worker, then under stateLock clears the
     * loop state, releases the device, tells the service callback it is disconnected and drops it,
     * and unbinds. Clearing mContext makes later registerServiceCallback calls return false.
     */
    @Override
    public boolean setInverted(boolean force) {
        int pendingCount;
        if (!force) {
            synchronized (queueLock) {
                pendingCount = commandQueue.size();
            }
            if (pendingCount > 0) {
                return false;
            }
        }

        // Set under sendLock because waitForCommands reads it under the same lock before deciding
        // to wait.
        synchronized (sendLock) {
            stopRequested = true;
        }

        GcPrintNotify(true);
        synchronized (stateLock) {
            loopStarted = false;
            // Nulled so the next startSendThread builds a fresh Thread.
            sendThread = null;
            if (device != null) {
                try {
                    ((PrinterProxy) device).release(deviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (serviceCallback != null) {
                serviceCallback.onServiceDisconnected();
                serviceCallback = null;
            }

            try {
                if (mContext != null) {
                    // unbindService throws when the connection is not bound, and the catch absorbs
                    // that.
                    mContext.unbindService(serviceConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            bound = false;
            mContext = null;
            mHandler = null;
        }

        return true;
    }

    /**
     * Gated like printBitmapChecked; only bitmap, offset, width and fit reach printBitmapNow, so
     * code 1 prints the same way as code 0.
     */
    private boolean checkBitmapExtended(Bitmap bitmap, int offset, int width, boolean fit, boolean invert, int mode) {
        if (!deviceReady) {
            return false;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            return printBitmapNow(bitmap, offset, width, fit);
        }
    }

    /**
     * Sends data with command code 1; unlike the CMD_TEXT, CMD_STATE, CMD_RAW_BYTES and
     * CMD_QR_TEXT senders, it catches every exception, so a failure keeps the entry queued instead
     * of escaping.
     */
    private boolean sendBytes(byte[] data) {
        boolean sent = false;
        if (!deviceReady) {
            return false;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            try {
                ((PrinterProxy) device).sendCommand(deviceId, 1, 0, null, 0, data);
                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return sent;
        }
    }

    /**
     * Queues code 1 with invert and mode stored in the payload and returns true once queued.
     */
    @Override
    public boolean printBitmapExtended(Bitmap bitmap, int offset, int width, boolean fit, boolean invert, int mode) {
        BitmapPrintData temp = new BitmapPrintData(bitmap, offset, width, fit, invert, mode);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(1, temp));
        }

        notifySender();
        return true;
    }

    /**
     * Writes the bitmap as fileName.png under cacheDir, closes the stream, then sends
     * CMD_FILE_BITMAP with offset as the first value, the path as text and fit as 1 or 0; width is
     * not sent. written turns true once the file opens, whatever compress returns, and the
     * service's answer then replaces it.
     */
    private boolean writeBitmapFile(Bitmap bitmap, String fileName, int offset, int width, boolean fit) {
        String path = cacheDir + File.separator + fileName + ".png";
        File file = new File(path);
        FileOutputStream stream = null;
        boolean written = false;

        try {
            stream = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            written = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (written) {
            try {
                written = ((PrinterProxy) device).sendCommand(deviceId, CMD_FILE_BITMAP, offset, path, fit ? 1 : 0, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return written;
    }

    // Hands the PNG data to the service through a file descriptor.
    private boolean saveAndPrintBitmap(Bitmap bitmap, String fileName, int offset, int width, boolean fit) {
        // The whole PNG is encoded in memory first, so its byte count is known before the service
        // call.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        ParcelFileDescriptor descriptor = ParcelUtil.createDescriptor(fileName, bytes);
        boolean printed = false;
        // A null descriptor returns false, which makes printBitmapNow fall back to passing the
        // Bitmap directly.
        if (descriptor != null) {
            try {
                // The encoded byte count goes in the fourth argument, where printBitmap receives
                // width; the width parameter itself is not sent.
                printed = ((PrinterProxy) device).printBitmapDescriptor(deviceId, descriptor, offset, bytes.length, fit);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closed after the call in every case, since exceptions from the call are caught
            // above.
            ParcelUtil.closeDescriptor(null, descriptor);
        }

        return printed;
    }

    /**
     * Prints the bitmap with offset 0, width 0 and fit true; the pixels array is not passed on.
     * Before the device is ready it returns true, so the entry is dropped rather than kept.
     */
    private boolean sendBitmapPixels(Bitmap bitmap, int[] pixels) {
        if (!deviceReady) {
            return true;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            return printBitmapNow(bitmap, 0, 0, true);
        }
    }

    /**
     * Sends CMD_QR_TEXT with the flag as 1 or 0 and the text; success means only that no
     * RemoteException was thrown.
     */
    private boolean sendQrText(boolean enabled, String text) {
        boolean sent = false;
        if (!deviceReady) {
            return false;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            try {
                ((PrinterProxy) device).sendCommand(deviceId, CMD_QR_TEXT, enabled ? 1 : 0, text, 0, null);
                sent = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return sent;
        }
    }

    @Override
    public boolean printBitmapPixels(Bitmap bitmap, int[] pixels) {
        BitmapPixels temp = new BitmapPixels(bitmap, pixels);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(2, temp));
        }
        notifySender();
        return true;
    }

    /**
     * Stores the callback for getDataCallback, then queues code 10 with the flag set only when a
     * callback was given; returns true at once.
     */
    @Override
    public boolean requestData(DataCallback callback, String text) {
        dataCallback = callback;
        queueQrCode(callback != null, text);
        return true;
    }

    /**
     * Needs a context, so it returns false once setInverted has cleared it. Binding happens only
     * once: while bound, a new callback is ignored and only the worker is started or woken.
     * apiPackage, when not empty, replaces only the intent's package. It returns true even when
     * bindService returns false; bound then holds false, so a later call tries again.
     */
    @Override
    public boolean registerServiceCallback(ServiceCallback callback) {
        if (mContext == null) {
            return false;
        } else {
            synchronized (stateLock) {
                if (!bound) {
                    bound = true;
                    serviceCallback = callback;
                    try {
                        Intent intent = new Intent();
                        String service_pkg = "com.evsavex.administrator.generalprinter";
                        if (!TextUtils.isEmpty(apiPackage)) {
                            service_pkg = apiPackage;
                        }
                        intent.setPackage(service_pkg);
                        String service_action = "com.evsavex.administrator.generalprinter.PrinterService";
                        intent.setAction(service_action);
                        // bound was set before this call, so it stays true even if binding throws.
                        bound = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                startSendThread();
            }
            return true;
        }
    }

    /**
     * Stores the listener for getDataListener and queues setReverse with true only when the
     * listener is not null.
     */
    @Override
    public boolean registerCallback(DataListener listener) {
        extraCallback = listener;
        setReverse(listener != null);
        return true;
    }

    /**
     * Queues code 9 with flag false; processQueue sends it through sendBarcode using the
     * barcodeType current at send time.
     */
    @Override
    public boolean printText(String text) {
        TextFlag temp = new TextFlag(text, false);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(9, temp));
        }
        notifySender();
        return true;
    }

    /**
     * Null or empty text counts as sent, so its entry is dropped. The height command goes first,
     * and a failure there returns false before the text is sent, keeping the entry queued;
     * otherwise the result of CMD_BARCODE_TEXT decides.
     */
    private boolean sendBarcode(String text, int type) {
        if (!deviceReady) {
            return true;
        } else if (isDeviceUnavailable()) {
            return false;
        } else if (text == null || text.length() < 1) {
            return true;
        }

        boolean sent = sendBarcodeHeight(type, barcodeHeight);
        if (!sent) {
            return false;
        }

        try {
            sent = ((PrinterProxy) device).sendCommand(deviceId, CMD_BARCODE_TEXT, type, text, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sent;
    }

    /**
     * Prints only when addText returns 0 or more; a negative result returns false and keeps the
     * entry queued for a retry. The barcode-height result between the two calls is ignored, and
     * printText's answer is returned.
     */
    private boolean sendQrCode(String text, boolean flag) {
        if (!deviceReady) {
            return true;
        } else if (isDeviceUnavailable()) {
            return false;
        } else if (text == null || text.length() < 1) {
            return true;
        }

        boolean sent = false;
        try {
            if (((PrinterProxy) device).addText(deviceId, text) >= 0) {
                sendBarcodeHeight(barcodeType, barcodeHeight);
                sent = ((PrinterProxy) device).printText(deviceId, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sent;
    }

    /**
     * Null input or a length below 1 returns true without queueing. Otherwise a new array of
     * exactly length chars is filled by CharArrayUtil.copyChars, and the resulting string is
     * queued as code 3 with the flag.
     */
    @Override
    public boolean printChars(char[] chars, int length, boolean flag) {
        if (chars == null || length < 1) {
            return true;
        } else {
            char[] copy = new char[length];
            CharArrayUtil.copyChars(copy, chars, length);
            TextFlag temp = new TextFlag(String.valueOf(copy), flag);
            synchronized (queueLock) {
                commandQueue.add(new CodePayload(3, temp));
            }
            notifySender();
            return true;
        }
    }

    /**
     * True only when no device handle is set. Each check made while the device is missing posts
     * one ActionRunnable to the main thread if notifyOnError is set.
     */
    private boolean isDeviceUnavailable() {
        if (device != null) {
            return false;
        } else {
            if (notifyOnError) {
                mainHandler.post(new ActionRunnable(this, 19));
            }
            return true;
        }
    }

    // Pushes every pending setting (values >= 0) to the service, then marks the device ready.
    private void flushSettings() {
        // With no device, everything stays pending for a later flush.
        if (isDeviceUnavailable()) {
            return;
        }
        try {
            // Each value is sent and then reset to -1, in this fixed order; if a call throws,
            // settings already sent stay cleared, the rest stay pending, and initialized is not
            // set. For example, setFontSize(24) sends 24 once, and a second flush sends nothing.
            if (pendingFontSize >= 0) {
                ((PrinterProxy) device).setFontSize(deviceId, pendingFontSize);
                pendingFontSize = -1;
            }
            if (pendingDensity >= 0) {
                ((PrinterProxy) device).setDensity(deviceId, pendingDensity);
                pendingDensity = -1;
            }
            if (posX >= 0) {
                ((PrinterProxy) device).setPosition(deviceId, posX, posY);
                posX = -1;
            }
            if (pendingLineSpacing >= 0) {
                ((PrinterProxy) device).setLineSpacing(deviceId, pendingLineSpacing);
                pendingLineSpacing = -1;
            }
            if (rectLeft >= 0) {
                ((PrinterProxy) device).drawRect(deviceId, rectLeft, rectTop, rectRight, rectBottom);
                rectLeft = -1;
            }
            if (pendingAlignment >= 0) {
                ((PrinterProxy) device).setAlignment(deviceId, pendingAlignment);
                pendingAlignment = -1;
            }
            if (pendingTabStop >= 0) {
                ((PrinterProxy) device).setTabStop(deviceId, pendingTabStop);
                pendingTabStop = -1;
            }
            if (pendingCharSpacing >= 0) {
                ((PrinterProxy) device).setCharSpacing(deviceId, pendingCharSpacing);
                pendingCharSpacing = -1;
            }
            if (pendingBarcodeWidth >= 0) {
                ((PrinterProxy) device).setBarcodeWidth(deviceId, pendingBarcodeWidth);
                pendingBarcodeWidth = -1;
            }
            // lineX1 gates the line and starts at -1, so nothing is drawn unless drawLine was
            // called.
            if (lineX1 >= 0) {
                ((PrinterProxy) device).drawLine(deviceId, lineX1, lineY1, lineX2, lineY2);
                lineX1 = -1;
            }
            if (pendingQrSize >= 0) {
                ((PrinterProxy) device).setQrSize(deviceId, pendingQrSize);
                pendingQrSize = -1;
            }
            // pendingFeedB goes out as the second value and is reset together with pendingFeedA.
            if (pendingFeedA >= 0) {
                ((PrinterProxy) device).sendCommand(deviceId, CMD_FLAG_MODE, pendingFeedA, null, pendingFeedB, null);
                pendingFeedA = -1;
                pendingFeedB = -1;
            }
            if (pendingFontStyle >= 0) {
                ((PrinterProxy) device).sendCommand(deviceId, CMD_LEVEL, pendingFontStyle, null, 0, null);
                pendingFontStyle = -1;
            }
            // pendingCutPaper holds 1 or 0, so comparing with 1 restores the boolean.
            if (pendingCutPaper >= 0) {
                ((PrinterProxy) device).setCutPaper(deviceId, (pendingCutPaper == 1));
                pendingCutPaper = -1;
            }

            // Reached only when every pending call above returned without throwing.
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing before the device is ready or while no device is set, so entries queued then
     * wait in the list. A stopped or unstarted loop is restarted under stateLock; a running one is
     * woken.
     */
    private void notifySender() {
        if (!deviceReady) {
            return;
        } else if (isDeviceUnavailable()) {
            return;
        } else {
            if (stopRequested || !loopStarted) {
                synchronized (stateLock) {
                    startSendThread();
                    return;
                }
            } else {
                GcPrintNotify(true);
            }
        }
    }

    public static boolean isStopRequested(MessageSender owner) {
        return owner.stopRequested;
    }

    public static boolean isInitialized(MessageSender owner) {
        return owner.initialized;
    }

    public static void runFlushSettings(MessageSender owner) {
        owner.flushSettings();
    }

    public static void runProcessQueue(MessageSender owner) {
        owner.processQueue();
    }

    public static void runWaitForCommands(MessageSender owner) {
        owner.waitForCommands();
    }

    /**
     * Reads mHandler once into a local, so a concurrent setMsgHandler or shutdown that nulls the
     * field cannot cause a null dereference between the check and the send.
     */
    private void sendHandlerMessage(int what) {
        Handler handler = mHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            handler.sendMessage(message);
        }
    }

    /**
     * The service's answer decides the entry's fate: false keeps it queued and stops the drain,
     * true removes it; before the device is ready it returns true and the entry is dropped.
     */
    private boolean sendSupportQuery(int value) {
        if (!deviceReady) {
            return true;
        } else if (isDeviceUnavailable()) {
            return false;
        } else {
            boolean result = false;
            try {
                result = ((PrinterProxy) device).querySupport(deviceId, value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * True only when the service is bound and notifyOnError is off; bound is read under stateLock
     * because binding and shutdown change it there.
     */
    @Override
    public boolean isPrinterReady() {
        boolean isBound;
        synchronized (stateLock) {
            isBound = bound;
        }
        if (!isBound) {
            return false;
        }
        return !notifyOnError;
    }

    public boolean isNotifyOnError() {
        return notifyOnError;
    }

    /**
     * Returns pages, which stays 26 until setPages changes it.
     */
    @Override
    public int getFontWidth() {
        return pages;
    }

    @Override
    public int getPrintWidth() {
        return 0;
    }

    /**
     * Returns dpi, which stays 0 until setDpi changes it.
     */
    @Override
    public int getPrintHeight() {
        return dpi;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Reports only that a device handle is set, independent of deviceReady.
     */
    @Override
    public boolean isDeviceOn() {
        return device != null;
    }

    @Override
    public void setLineSpacing(int spacing) {
        pendingLineSpacing = spacing;
    }

    @Override
    public void setAlignment(int alignment) {
        pendingAlignment = alignment;
    }

    /**
     * Read only when registerServiceCallback binds, so it must be set before that call; null or
     * empty keeps the default package.
     */
    @Override
    public void setApiPackage(String packageName) {
        apiPackage = packageName;
    }

    /**
     * Read at send time by both the barcode and the QR senders.
     */
    @Override
    public void setBarcodeHeight(int height) {
        barcodeHeight = height;
    }

    @Override
    public void setBarcodeType(int type) {
        barcodeType = type;
    }

    @Override
    public void setDensity(int density) {
        pendingDensity = density;
    }

    /**
     * A non-null handler also sets pendingFeedA, pendingFeedB and pendingQrSize to 0, replacing
     * earlier setFeedFlags and setQrSize values, so the next flush sends CMD_FLAG_MODE with 0 and
     * 0 and a QR size of 0.
     */
    @Override
    public void setMsgHandler(Handler handler) {
        mHandler = handler;
        if (handler != null) {
            pendingFeedA = 0;
            pendingFeedB = 0;
            pendingQrSize = 0;
        }
    }

    @Override
    public void setTabStop(int tabStop) {
        pendingTabStop = tabStop;
    }

    @Override
    public void setCharSpacing(int spacing) {
        pendingCharSpacing = spacing;
    }

    @Override
    public void setBarcodeWidth(int width) {
        pendingBarcodeWidth = width;
    }

    @Override
    public void setQrSize(int size) {
        pendingQrSize = size;
    }


    /**
     * Queues the query as code 8 and returns true at once; the service's answer never reaches the
     * caller and only decides whether the entry leaves the queue.
     */
    @Override
    public boolean isSupported(int value) {
        TextCount temp = new TextCount(null, value);
        synchronized (queueLock) {
            commandQueue.add(new CodePayload(8, temp));
        }
        notifySender();
        return true;
    }

}
