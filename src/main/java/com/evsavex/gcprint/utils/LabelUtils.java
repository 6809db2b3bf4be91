/*
 * Fits bitmaps to a 384-pixel print width: bmpSizeFormat scales wider images down and sends
 * narrower ones through mergeBitmap, which draws them onto a fresh ARGB_8888 image of the same
 * size. mergeBitmap draws onto a mutable copy and leaves both inputs untouched.
 */
package com.evsavex.gcprint.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class LabelUtils {

    private static final int PRINT_WIDTH_MAX = 384;

    /**
     * 超出打印宽度的图片缩小到打印宽度，
     * 不足打印宽度的图片重新绘制到同尺寸的新图上
     *
     * @param dstImg 图片
     * @return 处理后的图片
     */
    public static Bitmap bmpSizeFormat(Bitmap dstImg) {
        // Both axes share one factor so the aspect ratio holds, e.g. 768x200 gives 0.5 and a
        // 384x100 result; an image exactly 384 wide is returned as the same object.
        if (dstImg.getWidth() > PRINT_WIDTH_MAX) {
            // 缩小到最大打印宽度
            float zoomMaxDegree = PRINT_WIDTH_MAX / (dstImg.getWidth() * 1.0f);
            Matrix m = new Matrix();
            m.postScale(zoomMaxDegree, zoomMaxDegree); //长和宽放大缩小的比例
            dstImg = Bitmap.createBitmap(dstImg, 0, 0, dstImg.getWidth(),
                    dstImg.getHeight(), m, true);
        } else if (dstImg.getWidth() < PRINT_WIDTH_MAX) {
            // 绘制到同尺寸的空白图上
            Bitmap bmp = Bitmap.createBitmap(dstImg.getWidth(),
                    dstImg.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // The narrow image keeps its size and is not padded to 384 pixels.
            dstImg = mergeBitmap(bmp, dstImg);
        }

        return dstImg;
    }


    /**
     * 将第二个bitmap画到第一个bitmap的副本上
     *
     * @param first  第一个图片
     * @param second 第二个图片
     * @return 合成后的bitmap
     */
    public static Bitmap mergeBitmap(Bitmap first, Bitmap second) {

        if (first == null
                || second == null
                || first.isRecycled()
                || second.isRecycled()) {

            return null;
        }
        // 复制第一张图片
        Bitmap newBitmap = first.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(newBitmap);
        // Source covers all of second and destination all of first, so a second image of another
        // size is stretched, e.g. 100x50 over 200x100 draws at double scale.
        Rect dstRect = new Rect(0, 0, first.getWidth(), first.getHeight());
        Rect srcRect = new Rect(0, 0, second.getWidth(), second.getHeight());

        canvas.drawBitmap(second, srcRect, dstRect, null); // 画出第二张图片

        return newBitmap;
    }
}
