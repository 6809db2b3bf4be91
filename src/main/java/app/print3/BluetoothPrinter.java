/*
 * Drives a Bluetooth printer over an RFCOMM serial socket held in a shared BluetoothLink. The
 * adapter is looked up lazily, setAddress stores the target, connect opens the socket and its
 * streams, and disconnect tears them down. Each print method turns a Bitmap into a byte buffer
 * that starts with PrintCommands.initCommand, then raster strips each led by an eight-byte header
 * holding the row width in bytes and the row count, then optional zero-filled tail rows, and
 * pushes it through link.write. The GCAndroidPrint conversion is tried first, and when it returns
 * null the methods fall back to printEscPosBitmap. The strip methods reuse one buffer, flush it
 * when it is full or after a set number of strips, and pause between flushes to pace the printer.
 */
package app.print3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evsavex.gcprinter.GCAndroidPrint;
import com.evsavex.uisetting.activity.BluetoothDeviceActivity;
import com.google.android.gms.internal.measurement.LogUtils;

import app.font.BluetoothLink;

import java.util.Set;
import java.util.UUID;

/**
 * Holds connection state in link and connected. No print method checks connected before calling
 * link.write, so each one assumes connect has already succeeded.
 */
public final class BluetoothPrinter {

    /**
     * Standard Serial Port Profile service UUID, used by connect to create the RFCOMM socket.
     */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // n: device address, o: adapter, p: input stream, q: output stream, r: socket
    public final BluetoothLink link;
    /**
     * Conversion mode handed to GcGetBitmapHComData by the GCAndroidPrint-based print methods. The
     * paged and strip methods take a parameter of the same name that shadows it, so they read
     * this.mode for conversion and the parameter for strip height.
     */
    public int mode = 0;
    /**
     * Set true only at the end of a successful connect, and reset by any failing connect or by
     * disconnect.
     */
    public boolean connected = false;

    /**
     * Starts with no adapter and no address. connect therefore fails until setAddress has run and
     * an adapter has been looked up by getBondedDevices2 or enableBluetooth.
     */
    public BluetoothPrinter() {
        BluetoothLink request = new BluetoothLink(6);
        request.adapter = null;
        request.address = null;
        link = request;
    }


    /**
     * Cancels a running discovery on the cached adapter and does nothing when no adapter is
     * cached. isClear also drops the cached adapter, so the next getBondedDevices2 or
     * enableBluetooth looks it up again.
     */
    public final void stopDiscovery(BluetoothDeviceActivity activity, boolean isClear) {
        if ((BluetoothAdapter) link.adapter != null) {
            // Without BLUETOOTH_SCAN on Android 12+, cancelDiscovery would throw
            // SecurityException, so the call is skipped, but isClear is still honoured.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
                if (isClear) {
                    link.adapter = null;
                }
                return;
            }
            ((BluetoothAdapter) link.adapter).cancelDiscovery();
            if (isClear) {
                link.adapter = null;
            }
        }
    }


    /**
     * Opens an insecure RFCOMM socket to link.address and captures its input and output streams.
     * It returns true and sets connected only when every step succeeds; otherwise it returns false
     * with connected cleared. BluetoothSocket.connect blocks, so this method belongs off the UI
     * thread.
     */
    public final boolean connect(Context context) {
        if (!TextUtils.isEmpty((String) link.address)) {
            // A null context skips the BLUETOOTH_CONNECT check. Without that permission on Android
            // 12+, the method falls straight through to the false result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || context == null || context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                BluetoothDevice remoteDevice;
                // getRemoteDevice throws on a null adapter, and that is caught here. So reaching
                // cancelDiscovery below implies link.adapter is set. Discovery is stopped before
                // connecting because an active inquiry slows RFCOMM connects.
                try {
                    remoteDevice = ((BluetoothAdapter) link.adapter).getRemoteDevice((String) link.address);
                    link.socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                } catch (Exception e) {
                    e.getMessage();
                    connected = false;
                    return false;
                }

                // A SecurityException here is swallowed, so a missing scan permission does not
                // stop the connect attempt.
                try {
                    ((BluetoothAdapter) link.adapter).cancelDiscovery();
                } catch (SecurityException se) {
                    se.getMessage();
                }
                if (link.socket != null) {
                    try {
                        ((BluetoothSocket) link.socket).connect();
                    } catch (Exception e2) {
                        e2.getMessage();
                        connected = false;
                        return false;
                    }

                    // The streams are read only after connect succeeded. Both are stored in link,
                    // which the print methods write through.
                    if (link.socket != null) {
                        try {
                            link.input = ((BluetoothSocket) link.socket).getInputStream();
                            link.output = ((BluetoothSocket) link.socket).getOutputStream();

                        } catch (Exception e) {
                            e.getMessage();
                            connected = false;
                            return false;
                        }

                        connected = true;
                        return true;
                    }
                }
            }

        }

        connected = false;
        return false;
    }


    /**
     * On API 31+, a denied checkSelfPermission for BLUETOOTH_CONNECT reports 10
     * (BluetoothDevice.BOND_NONE) instead of querying the device.
     */
    public final int getDeviceBondState(BluetoothDeviceActivity context, BluetoothDevice device) {

        int bondState;
        // A null context skips the permission check and asks the device directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context != null && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            bondState = 10;
        } else {
            bondState = device.getBondState();
        }
        return bondState;
    }


    /**
     * Returns the paired devices from the default adapter and caches that adapter in link for
     * connect. It returns null when the device has no Bluetooth adapter or, on Android 12+, when
     * BLUETOOTH_CONNECT is denied. Unlike the other permission checks, this one requires a
     * non-null activity on Android 12+.
     */
    public final Set getBondedDevices2(Activity activity) {
        if ((BluetoothAdapter) link.adapter == null) {
            link.adapter = BluetoothAdapter.getDefaultAdapter();
        }
        if ((BluetoothAdapter) link.adapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (activity.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                    return ((BluetoothAdapter) link.adapter).getBondedDevices();
                }
                return null;
            }
            return ((BluetoothAdapter) link.adapter).getBondedDevices();
        }
        return null;
    }

    /**
     * Returns the device name, or an empty string on Android 12+ when BLUETOOTH_CONNECT is denied;
     * a null activity skips the check. The value from getName may itself be null.
     */
    public final String getDeviceName(Activity activity, BluetoothDevice device) {
        String name;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || activity == null || activity.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
            name = device.getName();
        } else {
            name = "";
        }
        return name;
    }


    /**
     * Returns true when the adapter is already on, otherwise the result of an enable request, made
     * only when permitted. No adapter, denied permission or any exception gives false, because
     * isEnable is still false whenever enable is reached.
     */
    public final boolean enableBluetooth(Context context) {
        boolean isEnable = false;
        try {
            if ((BluetoothAdapter) link.adapter == null) {
                link.adapter = BluetoothAdapter.getDefaultAdapter();
            }

            if ((BluetoothAdapter) link.adapter != null) {
                isEnable = ((BluetoothAdapter) link.adapter).isEnabled();
                if (!isEnable) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || context == null
                            || context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                        isEnable = ((BluetoothAdapter) link.adapter).enable();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e, false);
        }
        return isEnable;
    }

    /**
     * Fallback print path. It writes the init bytes, the bitmap via PrintCommands.writeBitmap and,
     * when addCut, the tail plus a fixed ten-byte sequence into one buffer, then sends the whole
     * array. It returns false only if building the buffer throws; the result of link.write is not
     * checked.
     */
    public final boolean printEscPosBitmap(Bitmap bitmap, int printWidth, boolean addCut) {
        byte[] cmdInit = PrintCommands.initCommand;
        byte[] cmdFeed = addCut ? PrintCommands.tailCommand : null;
        byte[] cmdCut = addCut ? new byte[]{0x1D, 0x53, 0x0D, 0x1D, 0x56, 0x42, 0x00, 0x1D, 0x54, 0x00} : null;

        int offset = 0;
        byte[] allData = null;
        boolean ok;
        try {
            if (bitmap.getWidth() > printWidth) {
                // Keeps the aspect ratio: a 768x400 bitmap with printWidth 384 becomes 384x200.
                // Narrower bitmaps are never enlarged.
                int newHeight = (int) ((printWidth / (float) bitmap.getWidth()) * bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, printWidth, newHeight, false);
            }
            // Ceiling of width / 8 at one bit per pixel: 384 pixels give 48 bytes, 385 give 49.
            int bytesPerRow = (bitmap.getWidth() - 1) / 8 + 1;
            int totalSize = 2, bitmapSize = bytesPerRow * bitmap.getHeight();
            int size = totalSize + bitmapSize;
            if (cmdFeed != null) {
                size += cmdFeed.length;
            }
            if (cmdCut != null) {
                size += cmdCut.length;
            }
            // The buffer gets ten bytes beyond the computed size. The whole array is written,
            // including any unused zeroed bytes at its end.
            allData = new byte[size + 10];
            PrintCommands.copyBytes(cmdInit, 0, 2, allData);
            offset = 2; // init has 2 bytes
            // writeBitmap returns how many bytes it placed after the init bytes, which is where
            // the tail commands start.
            offset += PrintCommands.writeBitmap(allData, printWidth, bitmap);
            ok = true;
        } catch (Exception ex) {
            ok = false;
            ex.printStackTrace();
        }
        if (!ok) {
            return false;
        }

        // Append the trailing commands after the bitmap
        if (cmdFeed != null) {
            int lenF = cmdFeed.length;
            PrintCommands.copyBytes(cmdFeed, offset, lenF, allData);
            offset += lenF;
        }
        if (cmdCut != null) {
            int lenC = cmdCut.length;
            PrintCommands.copyBytes(cmdCut, offset, lenC, allData);
        }

        // Send all
        int length = allData.length;
        link.write(length, allData);
        return true;
    }



    /**
     * Sends the whole converted image as a single raster block: init, one eight-byte header, all
     * pixel bytes and, when name is true, tail bytes, with no splitting or pacing. A null
     * conversion result falls back to printEscPosBitmap, with name used as its cut flag.
     */
    public final void printRasterImage(Bitmap bitmap, int printWidth, int header, boolean name) {
        GCAndroidPrint gc = new GCAndroidPrint(1);
        int[] arr2d = new int[2];
        // GcGetBitmapHComData fills arr2d with the row width in bytes and the row count. Zero or
        // negative entries keep the defaults computed from the bitmap below.
        byte[] arr = gc.GcGetBitmapHComData(bitmap, arr2d, printWidth, 0, header, mode, null);
        int offsetTotal = 0;

        // Protect against null result
        if (arr == null) {
            printEscPosBitmap(bitmap, printWidth, name);
            return;
        }
        int imgWidth = (bitmap.getWidth() + 7) / 8;
        int imgHeight = bitmap.getHeight();
        if (arr2d[0] > 0) {
            imgWidth = arr2d[0];
        }
        if (arr2d[1] > 0) {
            imgHeight = arr2d[1];
        }
        int bytesSize = imgWidth * imgHeight;

        int totalSize = 0;
        byte[] cmdHeader = PrintCommands.initCommand;
        totalSize = 2 + bytesSize;
        // Width and height go into the header as low/high byte pairs: 48 bytes wide gives xL 48
        // and xH 0; 300 rows give yL 44 and yH 1.
        byte xL = (byte)(imgWidth % 256);
        byte xH = (byte)(imgWidth / 256);
        byte yL = (byte)(imgHeight % 256);
        byte yH = (byte)(imgHeight / 256);

        byte[] cmdBitmapStart = new byte[]{0x1D, 118, 48, 0, xL, xH, yL, yH};
        byte[] tail = PrintCommands.tailCommand;

        byte[] cmdTailBytes = null;
        if (name) {
            totalSize = 2 + bytesSize;
            totalSize += 8;
            cmdTailBytes = tail;
        }
        // Room for the raster command header
        totalSize += 8;
        // The final size is 2 init bytes, 8 header bytes and bytesSize pixel bytes, plus 8 more
        // when name is set.
        byte[] out = new byte[totalSize];

        PrintCommands.copyBytes(cmdHeader, offsetTotal, 2, out);
        offsetTotal += 2;

        PrintCommands.copyBytes(cmdBitmapStart, offsetTotal, 8, out);
        offsetTotal += 8;


        // Copies exactly bytesSize bytes from the converter output, so arr must hold at least
        // imgWidth * imgHeight bytes.
        PrintCommands.copyBytes(arr, offsetTotal, bytesSize, out);
        offsetTotal += bytesSize;


        if (cmdTailBytes != null) {
            PrintCommands.copyBytes(tail, offsetTotal, 2, out);
            offsetTotal += 2;
            int lenTail = cmdTailBytes.length;
            PrintCommands.copyBytes(cmdTailBytes, offsetTotal, lenTail, out);
            offsetTotal += lenTail;
            PrintCommands.copyBytes(cmdTailBytes, offsetTotal, cmdTailBytes.length, out);
            offsetTotal += cmdTailBytes.length;
            PrintCommands.copyBytes(cmdTailBytes, offsetTotal, cmdTailBytes.length, out);
        }

        int len = out.length;
        link.write(len, out);
    }

    /**
     * Sends the converted image strip by strip, using the per-strip table the converter writes
     * into lineInfoArr. Blank strips shrink to one zero byte per row, and image strips carry only
     * their own row width. Strips are packed into one reused buffer that is flushed when the next
     * strip does not fit, and the loop stops once a write returns false. The image height is
     * returned whether or not every write succeeded.
     */
    public final int printPagedBitmap(Bitmap bitmap, int printWidth, int header, boolean name, int mode, int kind, boolean speedFlag) {
        GCAndroidPrint gc = new GCAndroidPrint(1);
        int[] imageSize = new int[2];
        // Five ints per pixel row is the table's largest size. Unused entries stay zero, and a
        // zero row count ends the loop below.
        int[] lineInfoArr = new int[bitmap.getHeight() * 5];
        byte[] imageData = gc.GcGetBitmapHComData(bitmap, imageSize, printWidth, 0, header, this.mode, lineInfoArr);

        int contentHeight;

        if (imageData == null) {
            // Fallback if paged mode cannot be used
            contentHeight = bitmap.getHeight();
            printEscPosBitmap(bitmap, printWidth, name);
            return contentHeight;
        }

        // Strip height index
        int sliceIndex = mode < 0 ? 0 : mode;
        // Strips per submit index
        int submitIndex = kind < 0 ? 0 : kind;
        // Negative mode and kind are first clamped to zero. mode picks multiples of 8 rows up to
        // 240, so mode 2 gives 24 rows; kind 1 allows 4 strips per buffer.
        int sliceHeight = (sliceIndex + 1) * 8;
        if (sliceHeight > 240) {
            sliceHeight = 240;
        }
        int maxSlicesPerSubmit = 2 * (submitIndex + 1);
        // Bytes per image row
        int rowBytes = imageSize[0] > 0 ? imageSize[0] : (bitmap.getWidth() + 7) / 8;
        // Compute image height in pixels
        contentHeight = imageSize[1] > 0 ? imageSize[1] : bitmap.getHeight();

        int xL = rowBytes % 256;
        int xH = rowBytes / 256;
        byte[] prefixCmd = PrintCommands.initCommand;

        byte[] tailStaticCmd = null;

        // Compute payload length of header
        int outputSize = sliceHeight * maxSlicesPerSubmit * rowBytes;
        // The buffer holds maxSlicesPerSubmit full-width strips of sliceHeight rows. With 24 rows,
        // 4 strips and 48-byte rows that is 4608 bytes, or 4618 with the init bytes and one strip
        // header.
        int totalLen = 2 + outputSize;
        byte[] stripHeaderTempl = new byte[]{0x1D, 118, 48, 0, (byte)xL, (byte)xH, 0, 0};
        if (name) {
            // Attach tail content
            tailStaticCmd = new byte[104];
            // 114 covers the 2 init bytes, an 8-byte tail header and the 104 tail bytes.
            totalLen = outputSize + 114;
        }
        totalLen += 8;
        // End of total bytes to allocate
        byte[] commandBuffer = new byte[totalLen];

        int reserved = 0, bytesSent = 0;
        // The init bytes go only at the start of the first buffer. After a flush, reserved
        // restarts at 0, so later writes carry strip data only.
        PrintCommands.copyBytes(prefixCmd, 0, 2, commandBuffer);

        reserved += 2;
        boolean keepGoing = true;

        // Each strip entry takes five ints: [1] start row, [2] bytes per row, [3] row count, [4] image flag
        int i = 0;
        while (keepGoing) {
            int startYIndex = i + 1;
            int startY = lineInfoArr[startYIndex];
            int stripRowBytes = lineInfoArr[i + 2];
            int rowsIndex = i + 3;
            int remainingRows = lineInfoArr[rowsIndex];
            boolean need_prop = lineInfoArr[i + 4] > 0;
            // A zero row count marks the end of the table.
            if (remainingRows == 0) {
                break; // end of image data
            }


            // Append strip header to buffer
            stripHeaderTempl[6] = (byte)(remainingRows % 256);
            stripHeaderTempl[7] = (byte)(remainingRows / 256);

            // A strip without image content is sent as a one-byte-wide strip of zeros, one byte
            // per row, instead of at its full width.
            if (!need_prop) {
                // Whitespace-only strip
                stripHeaderTempl[4] = 1;

                // These flushes do not add to bytesSent, so only image-strip flushes count toward
                // the pacing delay.
                if (reserved + 8 + remainingRows > totalLen) {
                    // Flush when full
                    keepGoing = link.write(reserved, commandBuffer);
                    reserved = 0;
                }

                PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, commandBuffer);

                reserved += 8;

                if (remainingRows > 0) {
                    for (int zeroIndex = 0; zeroIndex < remainingRows; ++zeroIndex) {
                        commandBuffer[reserved++] = 0;
                    }
                }
                i += 5;
                continue;
            }

            // Image-containing strip
            stripHeaderTempl[4] = (byte)stripRowBytes;


            // When an image strip does not fit, as many whole rows as the free space allows are
            // appended first. The table entry is then shortened and moved down by that many rows,
            // and i is not advanced, so the next pass sends the rest.
            if (reserved + 8 + remainingRows * stripRowBytes > totalLen) {
                // Flush buffer if full
                // Handle if partially-filled strip can be appended before submit
                if (reserved < totalLen) {
                    int remChunk = (totalLen - reserved);
                    if (remChunk > 8) {
                        int imageRow = 0;
                        int bytesToPrint = 0;
                        // Try to print image rows to fill printer buffer (must subtract chunk header len)
                        remChunk -= 8;
                        // Example: 500 free bytes less the 8-byte header leave 492, which hold 10
                        // rows of 48 bytes. If not even one row fits, the buffer is flushed as it
                        // is.
                        imageRow = remChunk / stripRowBytes;

                        if (imageRow > 0) {
                            // Truncate strip
                            stripHeaderTempl[6] = (byte)(imageRow % 256);
                            stripHeaderTempl[7] = (byte)(imageRow / 256);
                            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, commandBuffer);
                            reserved += 8;

                            // startY * rowBytes is the source offset of the strip's first row in
                            // the full-width image data. copyRows returns the number of bytes it
                            // placed in commandBuffer.
                            bytesToPrint = PrintCommands.copyRows(imageData, startY * rowBytes, commandBuffer, reserved, stripRowBytes, imageRow, rowBytes);
                            reserved += bytesToPrint;
                            lineInfoArr[rowsIndex] = remainingRows - imageRow;
                            lineInfoArr[startYIndex] = startY + imageRow;

                        }
                    }
                }

                keepGoing = link.write(reserved, commandBuffer);

                // Pacing: once at least 1024 bytes have gone out, the thread sleeps about 40 ms
                // per 1024 bytes and the count restarts; for example, 4618 bytes give 180 ms.
                // speedFlag true skips the pause.
                if (!speedFlag) {
                    bytesSent += reserved;
                    if (bytesSent >= 1024) {
                        // client speed reduce here
                        long speedSleepTime = (long) bytesSent * 40L / 1024L;

                        try {
                            Thread.sleep(speedSleepTime);
                        } catch (InterruptedException exc) {
                        }
                        bytesSent = 0;
                    }
                }


                reserved = 0;

                // The same entry is handled again with the rows left over
                continue;
            }

            // The strip fits, so its header and all its rows are appended and the loop moves to
            // the next table entry.
            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, commandBuffer);
            reserved += 8;

            int bytesUsed = PrintCommands.copyRows(imageData, startY * rowBytes, commandBuffer, reserved, stripRowBytes, remainingRows, rowBytes);

            reserved += bytesUsed;
            i += 5;
        }

        // Finish check
        if (!keepGoing) {
            // A failed write ends the job without sending the tail, yet the height is still
            // returned.
            return contentHeight;
        }


        // The tail needs 112 bytes (an 8-byte header plus 104 data bytes); if they do not fit,
        // whatever is buffered goes out first.
        if (tailStaticCmd != null && reserved + 8 + tailStaticCmd.length > totalLen) {
            link.write(reserved, commandBuffer);
            reserved = 0;
        }

        if (tailStaticCmd != null) {
            // The tail is framed as a strip one byte wide and 104 rows tall.
            stripHeaderTempl[6] = (byte) 104;
            stripHeaderTempl[7] = (byte) 0;
            stripHeaderTempl[4] = (byte) 1;
            stripHeaderTempl[5] = (byte) 0;

            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, commandBuffer);
            reserved += 8;

            // 写死的104个字节长的全0数据
            int lenTail = tailStaticCmd.length;
            PrintCommands.copyBytes(tailStaticCmd, reserved, lenTail, commandBuffer);
            reserved += lenTail;
        }

        // The pacing sleep for this last write counts the bytes left over from earlier flushes
        // plus this buffer. The result of this write is ignored.
        if (reserved != 0) {
            link.write(reserved, commandBuffer);
            if (!speedFlag) {
                int pendingBytes = bytesSent + reserved;
                if (pendingBytes >= 1024) {
                    // client speed reduce here
                    long speedSleepTime = (long) pendingBytes * 40L / 1024L;

                    try {
                        Thread.sleep(speedSleepTime);
                    } catch (InterruptedException exc) {
                    }
                }
            }
        }

        return contentHeight;
    }

    /**
     * Sends the converted image in equal strips of sliceHeight rows, without a blank-strip table,
     * batching up to maxSlicesPerSubmit strips per write and pacing by bytes sent. Returns the
     * image height, or after a fallback the bitmap height (0 for a null bitmap).
     */
    public final int printBitmapStrips(Bitmap bitmap, int printWidth, int header, boolean name, int mode, int kind) {
        GCAndroidPrint gc = new GCAndroidPrint(1);
        int[] imageSize = new int[2];
        byte[] imageData = gc.GcGetBitmapHComData(bitmap, imageSize, printWidth, 0, header, this.mode, null);

        if (imageData == null) {
            int imageHeight = 0;

            if (bitmap != null) {
                imageHeight = bitmap.getHeight();
                printEscPosBitmap(bitmap, printWidth, name);
            }

            return imageHeight;
        }

        // Calculate chunk height
        int sliceHeight = (mode + 1) * 8;
        if (sliceHeight > 240) {
            sliceHeight = 240;
        }
        int maxSlicesPerSubmit = kind + 1;

        // Bytes per image row
        int rowBytes = imageSize[0] > 0 ? imageSize[0] : (bitmap.getWidth() + 7) / 8;
        int imageH = imageSize[1] > 0 ? imageSize[1] : bitmap.getHeight();

        // Calculate chunks
        int chunksCount = 0;
        int imageHRemaining = imageH;
        // Ceiling of imageH / sliceHeight: 100 rows in 24-row strips give 5, which kind 1 then
        // caps at 2.
        while (imageHRemaining > sliceHeight) {
            chunksCount++;
            imageHRemaining -= sliceHeight;
        }
        if (imageHRemaining > 0) {
            chunksCount++;
        }

        if (chunksCount > maxSlicesPerSubmit) {
            chunksCount = maxSlicesPerSubmit;
        }

        int xL = rowBytes % 256;
        int xH = rowBytes / 256;

        byte[] cmdHeader = PrintCommands.initCommand;
        byte[] tailStaticCmd = null;

        // Compute payload length of header
        int totalSize = sliceHeight * chunksCount * rowBytes + 2;
        if (name) {
            // Attach tail content
            tailStaticCmd = new byte[80];
            totalSize += 80 + 8;
        }

        // Room for one strip header per chunk
        totalSize += chunksCount * 8;
        // End of total bytes to allocate
        byte[] out = new byte[totalSize];
        PrintCommands.copyBytes(cmdHeader, 0, 2, out);
        byte[] stripHeaderTempl = new byte[]{0x1D, 118, 48, 0, (byte)xL, (byte)xH, 0, 0};

        int reserved = 2;
        int chunkSize = sliceHeight * rowBytes;
        int bytesSent = 0;
        int offset = 0;
        int stripCount = 0;

        // Construct data in buffer
        int remaining = imageH;
        boolean keepGoing = true;
        // The loop only sends strips while more than sliceHeight rows remain, so a leftover of 1
        // to sliceHeight rows is always sent after it.
        while (remaining > sliceHeight && keepGoing) {
            // sliceHeight is at most 240, so the row count fits in byte 6 and byte 7 stays zero.
            stripHeaderTempl[6] = (byte) sliceHeight;

            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, out);
            reserved += 8;

            // Append rows
            if (chunkSize >= 0) {
                System.arraycopy(imageData, offset, out, reserved, chunkSize);
            }
            reserved += chunkSize; // reserve bitmap data
            // Update rows
            remaining -= sliceHeight;
            offset += chunkSize;
            stripCount++;

            // The buffer is written only after chunksCount strips. Afterwards at most chunksCount
            // - 1 full strips plus the final partial one can remain, which the buffer size already
            // covers.
            if (stripCount < chunksCount) {
                continue;
            }

            // Submit entire buffer to printer
            keepGoing = link.write(reserved, out);
            bytesSent += reserved;
            // Reset state
            reserved = 0;
            stripCount = 0;

            // The sleep is about 40 ms per 1024 bytes written since the last sleep; for example,
            // 2322 bytes wait 90 ms.
            if (bytesSent < 1024) {
                continue;
            }

            // client speed reduce here
            long speedSleepTime = (long) bytesSent * 40L / 1024L;

            try {
                Thread.sleep(speedSleepTime);
            } catch (InterruptedException exc) {
            }

            bytesSent = 0;
        }


        if (!keepGoing) {
            return imageH;
        }

        // For a non-empty image, remaining is between 1 and sliceHeight here, so byte 6 holds it
        // exactly, and imageData is read from where the loop stopped.
        if (remaining > 0) {
            stripHeaderTempl[6] = (byte) remaining;

            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, out);
            reserved += 8; // strip header

            int lastChunkSize = remaining * rowBytes;
            if (lastChunkSize >= 0) {
                System.arraycopy(imageData, offset, out, reserved, lastChunkSize);
            }

            reserved += lastChunkSize;
        }

        // The tail is 80 zero bytes, framed as a strip one byte wide and 80 rows tall.
        if (tailStaticCmd != null) {
            stripHeaderTempl[6] = (byte) 80;
            stripHeaderTempl[4] = (byte) 1;
            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, out);
            reserved += 8;
            // tail
            int lenTail = tailStaticCmd.length;
            PrintCommands.copyBytes(tailStaticCmd, reserved, lenTail, out);
            reserved += lenTail;
        }

        // Anything still buffered is written here, and the result of that write is not checked.
        if (reserved > 0) {
            link.write(reserved, out);
            bytesSent += reserved;
            if (bytesSent >= 1024) {
                // client speed reduce here
                long speedSleepTime = (long) bytesSent * 40L / 1024L;

                try {
                    Thread.sleep(speedSleepTime);
                } catch (InterruptedException exc) {
                }
            }

        }

        return imageH;
    }

    /**
     * Uses the same strip layout as printBitmapStrips, but with 24-row steps, 2 * (kind + 1)
     * strips per write and a 112-byte zero tail. After each full batch it sleeps a fixed 100 ms
     * instead of pacing by bytes. Returns nothing, so callers get neither the height nor the write
     * status.
     */
    public final void printBitmapStripsWithDelay(Bitmap bitmap, int printWidth, int header, boolean name, int mode, int kind) {
        GCAndroidPrint gc = new GCAndroidPrint(1);
        int[] imageSize = new int[2];
        byte[] imageData = gc.GcGetBitmapHComData(bitmap, imageSize, printWidth, 0, header, this.mode, null);
        int imageH;
        if (imageData == null) {
            printEscPosBitmap(bitmap, printWidth, name);
            return;
        }
        // Calculate chunk height
        int sliceHeight = (mode + 1) * 24;
        if (sliceHeight > 240) {
            sliceHeight = 240;
        }
        int maxSlicesPerSubmit = 2 * (kind + 1);

        // Compute image row size in bytes
        int imageW = imageSize[0] > 0 ? imageSize[0] : (bitmap.getWidth() + 7) / 8;
        imageH = imageSize[1] > 0 ? imageSize[1] : bitmap.getHeight();

        // Calculate chunks
        int chunksCount = 0;
        int imageHRemaining = imageH;
        while (imageHRemaining > sliceHeight) {
            chunksCount++;
            imageHRemaining -= sliceHeight;
        }
        if (imageHRemaining > 0) {
            chunksCount++;
        }
        if (chunksCount > maxSlicesPerSubmit) {
            chunksCount = maxSlicesPerSubmit;
        }

        int xL = imageW % 256;
        int xH = imageW / 256;

        byte[] cmdHeader = PrintCommands.initCommand;

        byte[] cmdTailBytes = null;

        // Compute payload length of header
        byte[] stripHeaderTempl = new byte[]{0x1D, 118, 48, 0, (byte)xL, (byte)xH, 0, 0};
        // Capacity covers chunksCount full strips, their headers, the 2 init bytes and, with name,
        // the 120-byte tail strip.
        int totalSize = sliceHeight * chunksCount * imageW + 2;
        if (name) {
            // Attach tail content
            cmdTailBytes = new byte[112];
            totalSize += 112 + 8;
        }

        // Room for one strip header per chunk
        totalSize += chunksCount * 8;
        // End of total bytes to allocate
        byte[] out = new byte[totalSize];
        PrintCommands.copyBytes(cmdHeader, 0, 2, out);

        int reserved = 2;
        int chunkSize = sliceHeight * imageW;
        int offset = 0;
        int stripCount = 0;

        // Construct data in buffer
        boolean keepGoing = true;
        // imageH itself counts down here, leaving 1 to sliceHeight rows for the final strip.
        while (imageH > sliceHeight && keepGoing) {
            stripHeaderTempl[6] = (byte) sliceHeight;
            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, out);
            reserved += 8;
            // Append rows
            if (chunkSize >= 0) {
                System.arraycopy(imageData, offset, out, reserved, chunkSize);
            }
            reserved += chunkSize;
            imageH -= sliceHeight;
            offset += chunkSize;
            stripCount++;
            if (stripCount < chunksCount) {
                continue;
            }
            // Submit entire buffer to printer
            keepGoing = link.write(reserved, out);
            try {
                // A fixed pause follows every batch, whatever its size.
                Thread.sleep(100);
            } catch (InterruptedException exc) {
            }
            // Reset state
            reserved = 0;
            stripCount = 0;
        }

        if (!keepGoing) {
            return;
        }

        // Append remaining rows
        if (imageH > 0) {
            stripHeaderTempl[6] = (byte) imageH;
            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, out);
            reserved += 8;
            int lastChunkSize = imageH * imageW;
            if (lastChunkSize >= 0) {
                System.arraycopy(imageData, offset, out, reserved, lastChunkSize);
            }
            reserved += lastChunkSize;
        }

        if (cmdTailBytes != null) {
            // Append tail content
            stripHeaderTempl[6] = (byte) 112;
            stripHeaderTempl[4] = (byte) 1;
            PrintCommands.copyBytes(stripHeaderTempl, reserved, 8, out);
            reserved += 8;
            int lenTail = cmdTailBytes.length;
            PrintCommands.copyBytes(cmdTailBytes, reserved, lenTail, out);
            reserved += lenTail;
        }

        // Sends whatever is left, including the tail, and ignores the result.
        link.write(reserved, out);

    }

    /**
     * Marks the printer disconnected first, then closes the socket if there is one and logs any
     * close error. It then clears the adapter, output, socket and address, so connect fails until
     * setAddress and an adapter lookup run again.
     */
    public final void disconnect() {
        connected = false;
        try {
            if (link.socket != null) {
                ((BluetoothSocket) link.socket).close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        link.adapter = null;
        link.output = null;
        link.socket = null;
        link.address = null;

    }


    /**
     * Non-empty values without a colon are ignored and keep the previous address. Null or empty
     * values clear it, which makes connect return false.
     */
    public final void setAddress(String mac) {
        if (!TextUtils.isEmpty(mac) && !mac.contains(":")) {
            return;
        }
        link.address = mac;
    }

}
