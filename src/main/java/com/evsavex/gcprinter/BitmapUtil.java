/*
 * Bitmap resizing helpers that fit images to a target width or height. cropAndScale cuts out a
 * rectangle and stretches it back to the source width. scaleToHeight and the two fit methods scale
 * while keeping the aspect ratio. Instead of scaling, the fit methods can pad a narrower image
 * onto a white canvas through overlayBitmap. The input bitmap itself is returned when no change is
 * needed, so check identity before recycling input and result separately.
 */
package com.evsavex.gcprinter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class BitmapUtil {
    /**
     * Crops the inclusive rectangle x1..x2, y1..y2 and scales it so its width equals the source
     * width, keeping the aspect ratio. Example: with a 384-wide source, x1=0 and x2=191 give a
     * 192-wide crop and a ratio of 2.0, so a 100-tall crop becomes 200 tall. x1 and y1 are not
     * clamped and must lie inside the bitmap.
     */
    public static android.graphics.Bitmap cropAndScale(android.graphics.Bitmap input, int x1, int x2, int y1, int y2){
        int w = input.getWidth();
        int h = input.getHeight();

        // Clamp the far edges to the last pixel so oversized bounds still crop.
        if(x2 >= w){
            x2 = w - 1;
        }

        if(y2 >= h){
            y2 = h - 1;
        }

        int wc = x2 - x1 + 1;
        int hc = y2 - y1 + 1;

        float ratio = (float)w/(float)wc;
        int hn = (int)((float)hc * ratio);

        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(input, x1, y1, wc, hc);
        android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(bmp, w, hn, true);
        // Frees the intermediate crop only when it is neither the returned bitmap nor the caller's
        // input, because Android may hand back the same object.
        if(bmp != scaled && bmp != input){
            bmp.recycle();
        }
        return scaled;
    }

    /**
     * Returns a mutable ARGB_8888 copy of bmp1 with bmp2 drawn unscaled at the given horizontal
     * offset and top 0, leaving both inputs untouched. Returns null if either bitmap is missing or
     * recycled.
     */
    private static android.graphics.Bitmap overlayBitmap(android.graphics.Bitmap bmp1, android.graphics.Bitmap bmp2, int offset) {
        if(bmp1 == null || bmp1.isRecycled() || bmp2 == null || bmp2.isRecycled()) {
            return null;
        }

        android.graphics.Bitmap bmp = bmp1.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        Rect dstRec = new android.graphics.Rect(offset, 0, bmp2.getWidth()+offset, bmp2.getHeight());
        android.graphics.Rect srcRec = new android.graphics.Rect(0, 0, bmp2.getWidth(), bmp2.getHeight());
        canvas.drawBitmap(bmp2, srcRec, dstRec, null);

        return bmp;
    }

    /**
     * Grows an image shorter than height up to that height, capping its width at maxWidth. Images
     * already tall enough come back unchanged, and null gives null. Example: 100x50 with height
     * 200 gives ratio 4 and width 400; that exceeds a maxWidth of 384, so the ratio becomes 3.84
     * and the result is 384x192.
     */
    public static android.graphics.Bitmap scaleToHeight(android.graphics.Bitmap image, int maxWidth, int height){
        if(image == null){
            return null;
        }

        int h = image.getHeight();
        int w = image.getWidth();

        if(h >= height){
            return image;
        }

        float ratio = 1.0f;
        if(w > maxWidth){
            // Too wide: fitToWidth scales it down to maxWidth, because w > maxWidth skips its
            // padding branch.
            return fitToWidth(image, 0, maxWidth, false);
        } else {
            ratio = (float)height/(float)h;
            float w2 = (float)w * ratio;
            if(w2 > maxWidth){
                ratio = (float)maxWidth/(float)w;
                w2 = maxWidth;
            }

            return android.graphics.Bitmap.createScaledBitmap(image, (int) w2, (int) ((float) h * ratio), true);
        }
    }
    
    // Wider images are scaled down; narrower ones are scaled up or padded with white at x.
    public static android.graphics.Bitmap fitToWidth(android.graphics.Bitmap image, int x, int width, boolean scaleUp){
        int w = image.getWidth();
        int h = image.getHeight();
        if(w == width){
            return image;
        }
        if(w < width && !scaleUp){

            // The padded result is null if the image was recycled, since overlayBitmap rejects it.
            android.graphics.Bitmap bg = android.graphics.Bitmap.createBitmap(width, image.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            bg.eraseColor(Color.parseColor("#ffffff"));
            return overlayBitmap(bg, image, x);
        }

        // Example: shrinking 576 to 384 gives a ratio of 0.666..., so 300 rows become 200; the
        // height is truncated.
        float ratio = (float)width/(float)w;
        h = (int)((float)h*ratio);
        return android.graphics.Bitmap.createScaledBitmap(image, width, h, true);
    }

    /**
     * Follows the same steps as fitToWidth: an equal width returns the input, a narrower image
     * without scaleUp is padded with white from x, and anything else is scaled to width.
     */
    public static android.graphics.Bitmap fitToWidthOffset(android.graphics.Bitmap image, int x, int width, boolean scaleUp){
        int w = image.getWidth();
        int h = image.getHeight();
        if(w == width){
            return image;
        }
        if(w < width && !scaleUp){

            android.graphics.Bitmap bg = android.graphics.Bitmap.createBitmap(width, image.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            bg.eraseColor(Color.parseColor("#ffffff"));
            return overlayBitmap(bg, image, x);
        }

        float ratio = (float)width/(float)w;
        h = (int)((float)h*ratio);
        return android.graphics.Bitmap.createScaledBitmap(image, width, h, true);
    }

}
