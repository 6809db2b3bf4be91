package com.evsavex.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.util2.BitmapsListener;
import app.util2.PackageChromeClient;
import app.util2.PackageWebViewClient;
import app.util2.WebLoadListener;

import java.util.ArrayList;

/**
 * The app's WebView: it reports load progress to one WebLoadListener through its handler, runs an
 * injected script once the page is loaded, and draws the page into bitmaps for printing.
 * mode -1 is a page shown to the user; 2 (a template page) and 3 (a raw html page) are drawn
 * offscreen for printing, with network images held back until the page has loaded.
 */
public class PackageWebview extends WebView {
    // height of one captured slice; a page longer than this gives several bitmaps
    public static final int SLICE_HEIGHT = 2000;

    public final int mode;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public WebLoadListener loadListener;
    public boolean progressFinished;
    public boolean pageFinished;
    public boolean blockImages;
    public boolean lazyLoadImages;
    public boolean injectEnabled;
    public String injectScript;
    // draw the whole document rather than the part on screen
    public boolean openOptimization = true;
    public String appCachePath;

    public PackageWebview(Context context, int mode, boolean javaScript) {
        super(context);
        this.mode = mode;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(javaScript);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        setBackgroundColor(Color.WHITE);
        if (mode >= 0) {
            // printed pages are drawn in software so draw() reaches the whole content
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            lazyLoadImages = true;
            settings.setBlockNetworkImage(true);
        }
        setWebViewClient(new PackageWebViewClient(this));
        setWebChromeClient(new PackageChromeClient(this));
    }

    public void setOnWebViewProgressListener(WebLoadListener listener) {
        loadListener = listener;
    }

    public void setOpenOptimization(boolean openOptimization) {
        this.openOptimization = openOptimization;
    }

    // the script PackageChromeClient runs when the page reaches 100%
    public void setInjectedJs(String script) {
        injectScript = script;
        injectEnabled = !TextUtils.isEmpty(script);
    }

    // WebView dropped its application cache; the path is kept and pages cache through DOM storage
    public void setAppCachePath(String path) {
        appCachePath = path;
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setTextZoom(int zoom) {
        getSettings().setTextZoom(zoom);
    }

    public void setBlockNetworkImage(boolean block) {
        blockImages = block;
        // a lazy page keeps images back until the clients see it loaded
        getSettings().setBlockNetworkImage(block || lazyLoadImages);
    }

    /**
     * Draws the page into bitmaps of the view's width, SLICE_HEIGHT pixels tall at most, top
     * first. Without openOptimization only the part on screen is drawn.
     */
    public ArrayList<Bitmap> captureBitmaps() {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int width = getWidth();
        int height = openOptimization ? (int) (getContentHeight() * getResources().getDisplayMetrics().density) : getHeight();
        if (width <= 0 || height <= 0) {
            return bitmaps;
        }
        for (int top = 0; top < height; top += SLICE_HEIGHT) {
            int sliceHeight = Math.min(SLICE_HEIGHT, height - top);
            Bitmap bitmap = Bitmap.createBitmap(width, sliceHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.translate(-getScrollX(), -top);
            draw(canvas);
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    // the same capture after the next frame, handed to the listener on the main thread
    public void captureBitmapsAsync(final BitmapsListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBitmapsReady(captureBitmaps());
            }
        });
    }

    /**
     * Stacks the bitmaps top to bottom into one of maxWidth and the summed height, capped at
     * maxHeight when that is above 0. Null when there is nothing to draw.
     */
    public static Bitmap mergeBitmaps(ArrayList<Bitmap> bitmaps, int maxWidth, int maxHeight) {
        int width = maxWidth;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            height += bitmap.getHeight();
            if (maxWidth <= 0) {
                width = Math.max(width, bitmap.getWidth());
            }
        }
        if (maxHeight > 0) {
            height = Math.min(height, maxHeight);
        }
        if (bitmaps.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, 0, top, null);
            top += bitmap.getHeight();
        }
        return merged;
    }
}
