/*
 * Decodes images from files, resources and streams at reduced sample sizes, trims blank margins
 * from bitmaps, and writes bitmaps to image files. Each sampling path decodes twice with
 * BitmapFactory. The first pass reads only the bounds into Options.outWidth and outHeight, a
 * sample size is computed from them, and the second pass decodes the pixels with that size.
 * cleanBMPMargin reads rows and columns and passes them to getBmpMargin to find the content box,
 * then crops to it.
 */
package com.evsavex.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import log.LogManager;
import com.evsavex.lib.utils.FileBaseUtils;
import com.evsavex.lib.utils.GcFuncUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageTools {
    private static final String TAG = "ImageTools";

    private static final int BMP_8888_WHITE = 0x00ffffff;
    /**
     * RGB_565 pixels also come back from getPixels as ARGB ints; the red, green and blue bytes are
     * tested, and all must be 0xff for white.
     */
    private static final int BMP_565_WHITE = 0x00ffffff;
    /**
     * For ARGB_8888 a pixel counts as blank when red, green and blue each have both top bits set,
     * meaning each is at least 0xc0, so light grey is treated like white.
     */
    private static final int BMP_8888_WHITE2 = 0x00c0c0c0;
    /**
     * Selects the alpha byte; a pixel with alpha 0 counts as blank whatever its colour.
     */
    private static final int BMP_ALPHA = 0xff000000;

    /**
     * Returns 1 when the image fits. Otherwise it starts at 2 and doubles while both divided
     * dimensions still exceed the request. Example: 4000x3000 against 1920x2000 gives 2, because
     * 3000/2 = 1500 no longer exceeds 2000.
     */
    private static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            inSampleSize = 2;
            while ((height / inSampleSize) > reqHeight && (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap cleanBMPMargin(Bitmap bitmap) {
        if (bitmap == null) return bitmap;
        boolean argb = true;
        int max_w = bitmap.getWidth();
        int max_h = bitmap.getHeight();
        // The same buffer holds rows of max_w pixels and columns of max_h pixels, so it is sized
        // to the larger dimension.
        int[] pixels = new int[Math.max(max_h, max_w)];

        //Bmp format
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888)
            argb = true;
        else if (bitmap.getConfig() == Bitmap.Config.RGB_565)
            argb = false;
        else {
            return bitmap;
        }

        //跳过空白
        int i, j, u, v;
        boolean done = false;
        int top = 0, bottom = 0, left = 0, right = 0;

        // Finds the first row from the top with any non-blank pixel. The bottom, left and right
        // scans run only when the previous scan found content, and the bottom and right scans stop
        // at top and left.
        for (i = 0; i < max_h; i++) {
            bitmap.getPixels(pixels, 0, max_w, 0, i, max_w, 1);
            if (getBmpMargin(pixels, max_w, argb)) {
                done = true;
                top = i;
                break;
            }
        }

        if (done) {
            done = false;
            for (i = max_h - 1; i >= top; i--) {
                bitmap.getPixels(pixels, 0, max_w, 0, i, max_w, 1);
                if (getBmpMargin(pixels, max_w, argb)) {
                    done = true;
                    bottom = i;
                    break;
                }
            }

            if (done) {
                done = false;
                for (j = 0; j < max_w; j++) {
                    // Stride 1 and width 1 place column j, top to bottom, into consecutive slots
                    // of pixels.
                    bitmap.getPixels(pixels, 0, 1, j, 0, 1, max_h);
                    if (getBmpMargin(pixels, max_h, argb)) {
                        done = true;
                        left = j;
                        break;
                    }
                }

                if (done) {
                    done = false;
                    for (j = max_w - 1; j >= left; j--) {
                        bitmap.getPixels(pixels, 0, 1, j, 0, 1, max_h);
                        if (getBmpMargin(pixels, max_h, argb)) {
                            done = true;
                            right = j;
                            break;
                        }

                    }
                }
            }
        }
        if (right < left || bottom < top) {
            return bitmap;
        }
        //放宽1份
        if (top > 8) top -= 8;
        u = right + 1;
        if (u <= max_w) right = u;
        v = bottom + 1;
        if (v <= max_h) bottom = v;
        if (max_h > 8 && (bottom + 8) < max_h) bottom += 8;
        else bottom = max_h;

        bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        return bitmap;
    }

    /**
     * Returns null for a null or empty path or a missing file. Otherwise it picks a power-of-two
     * sample size aimed at 1920x2000 and decodes with it; the first decode returns no bitmap
     * because inJustDecodeBounds is set.
     */
    public static Bitmap compress(String filePath) {
        Bitmap bitmap;
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        Options options = new Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 1920, 2000);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }

    /**
     * Returns true at the first non-blank entry among the first max pixels. For ARGB_8888 that
     * entry must be non-transparent with red, green or blue below 0xc0; for RGB_565 any of these
     * below 0xff counts.
     */
    private static boolean getBmpMargin(int[] pixels, int max, boolean argb_8888) {
        int i;
        if (argb_8888) {
            for (i = 0; i < max; i++) {
                if (((pixels[i] & BMP_ALPHA) >> 24) != 0 && (pixels[i] & BMP_8888_WHITE2) != BMP_8888_WHITE2)
                    return true;
            }
        } else {
            for (i = 0; i < max; i++) {
                if ((pixels[i] & BMP_565_WHITE) != BMP_565_WHITE)
                    return true;
            }
        }
        return false;
    }

    /**
     * Uses the smaller of the rounded width and height ratios. Example: 4000x3000 for 1000x1000
     * gives ratios 4 and 3, so the sample size is 3.
     */
    public static int getFitInSampleSize(int reqWidth, int reqHeight, Options options) {
        int inSampleSize = 1;
        final int width = options.outWidth;
        final int height = options.outHeight;
        if (width > reqWidth || height > reqHeight) {
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.min(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    public static Bitmap getFitSampleBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = getFitInSampleSize(reqWidth, reqHeight, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The stream is read fully into memory and closed, so both decode passes can read the same
     * bytes from the start.
     */
    public static Bitmap getFitSampleBitmap(InputStream res, int reqWidth, int reqHeight) throws IOException {
        final Options options = new Options();
        options.inJustDecodeBounds = true;

        // 读入字节
        byte[] bytes = readStream(res);
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = getFitInSampleSize(reqWidth, reqHeight, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static Bitmap getFitSampleBitmap(String pathName, int reqWidth, int reqHeight) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = getFitInSampleSize(reqWidth, reqHeight, options);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
     * including the caller's stream. If read throws, the exception propagates before either stream
     * is closed.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Writes bmp as fileName under the evsavex/image root folder and returns that path even when
     * writing failed.
     */
    public static String saveBitmap(Context context, Bitmap bmp, String fileName) {
        String path = FileBaseUtils.getRootFilePath("evsavex/image");
        //创建路径文件
        File parentFile = new File(path);
        FileBaseUtils.createFolder(parentFile);
        //创建文件
        File file = new File(parentFile, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        path = file.getPath();
        LogManager.write(TAG + "路径为：---->" + path);
        Bitmap.CompressFormat format;
        // The format comes from the text after the last '/': PNG when it contains "png" in any
        // case, anywhere in that name, and JPEG otherwise.
        String s = GcFuncUtils.subString(file.getPath(), file.getPath().lastIndexOf("/") + 1);
        if (s.toUpperCase().contains("PNG")) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            format = Bitmap.CompressFormat.JPEG;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(format, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }
}
