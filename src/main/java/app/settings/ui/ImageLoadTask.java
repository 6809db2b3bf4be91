/*
 * Loads the image whose path a PrintInfo holds, scales it down when it is large, and posts it as
 * the task result. A first pass reads only the size, a power-of-two sample size is picked from it,
 * and a second pass decodes the pixels. When the path is empty, the file is missing, or decoding
 * returns null, the adapter's error image is posted instead with a false success flag.
 */
package app.settings.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.order.MipmapRes;
import app.task3.BackgroundTask;

import com.evsavex.gcprint.bean.PrintInfo;

import java.io.File;

public final class ImageLoadTask extends BackgroundTask {

    public final PrintInfoAdapter adapter;
    public final PrintInfo printInfo;

    public ImageLoadTask(PrintInfoAdapter adapter, PrintInfo printInfo) {
        this.adapter = adapter;
        this.printInfo = printInfo;
    }

    @Override
    public final String getTaskName() {
        return "pager show adapter thread";
    }

    @Override
    public final void doWork() {
        Bitmap resultBitmap = null;
        String imagePath = printInfo.getInfo();
        if (imagePath != null && imagePath.length() != 0) {
            File file = new File(imagePath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills in only outWidth and outHeight and
                // allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int height = options.outHeight;
                int width = options.outWidth;
                int inSampleSize = 1;
                
                // Downsample images larger than 1920x2000 by powers of two.
                if (height > 2000 || width > 1920) {
                    inSampleSize = 2;
                    // Doubling goes on only while both sides still exceed their limits. For a
                    // height of 5000 and a width of 4000, the size starts at 2. At 2, 2500 and
                    // 2000 both exceed their limits, so it becomes 4. At 4, 1250 does not, so it
                    // stays at 4.
                    while (height / inSampleSize > 2000 && width / inSampleSize > 1920) {
                        inSampleSize *= 2;
                    }
                }
                
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inSampleSize = inSampleSize;
                resultBitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
            }
        }
        
        if (resultBitmap != null) {
            postResult(true, 0, resultBitmap);
        } else {
            Bitmap errorBitmap = BitmapFactory.decodeResource(adapter.context.getResources(), MipmapRes.ic_image_error);
            postResult(false, 0, errorBitmap);
        }
    }
}
