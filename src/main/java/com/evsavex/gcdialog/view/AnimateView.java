/*
 * Custom view that draws one of four states, driven by an external AnimateHandler: a bitmap
 * rotating about its centre, a spinning arc whose length grows and shrinks, a still bitmap, or a
 * horizontal progress line. showBitmap picks the state and starts the handler. onMeasure sizes the
 * view and scales the pending source bitmap to the view height once. onDraw steps the animation
 * one frame whenever advanceFrame has been set, then draws the current state. setAnimateStatus and
 * setVisibility pause or resume the handler, and release stops drawing and frees the bitmaps,
 * paints and handler.
 */
package com.evsavex.gcdialog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.widget.AnimateHandler;

import java.lang.ref.WeakReference;

public class AnimateView extends View {
    /**
     * Created only in showBitmap when looping and set to null by release; its running flag follows
     * animating.
     */
    public AnimateHandler animateHandler = null;

    private final static int ANIMATE_STOP = 0;
    private final static int ANIMATE_ROTATE = 1;
    private final static int ANIMATE_IN_ARC = 2;
    private final static int ANIMATE_ON_LINE = 3;

    /**
     * Holds one of the ANIMATE_* codes. showBitmap sets it, and it is also used as the message id
     * posted to the handler.
     */
    public int animationState;
    /**
     * viewWidth and viewHeight are set in onMeasure and then used by the arc rectangle and the
     * progress line in onDraw.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Gates all drawing: set by showBitmap, cleared by release.
     */
    public boolean running;
    public Bitmap rotatingBitmap = null;
    /**
     * Holds a newly supplied bitmap until the next onMeasure scales it into rotatingBitmap and
     * recycles it.
     */
    public Bitmap sourceBitmap = null;
    public boolean animating = true;
    public int rotation = 0;//旋转0-360
    public int centerX;
    public int centerY;
    public Matrix rotateMatrix = null;
    /**
     * Delay in milliseconds between animation frames posted to the handler; showBitmap can
     * recompute it from a duration.
     */
    public int frameDelay = 15;

    public Paint strokePaint = null;// 旋转绘图用画笔
    public Paint arcPaint = null;// 进度条底色画笔
    public android.graphics.RectF arcRect = null;// 旋转环绘制区域
    public int ringColor = 0xFFF74B1D;
    /**
     * In the arc state this is recomputed from the view size on the first draw and clamped to
     * 6..12 pixels.
     */
    public int strokeWidth = 6;

    public int arcStart = 0;// 旋转环起始位置
    public int arcSweep = 0;// 旋转环旋转角度
    public int arcPhase = 1;//旋转环动画播放阶段标记
    public int phaseFrames = 0;//旋转环停顿阶段帧计数
    public int progress = 0;// 百分比0-100
    /**
     * Consumed by onDraw: a frame is stepped only when this is set, and onDraw clears it, so extra
     * redraws do not speed up the animation.
     */
    public boolean advanceFrame = false;//是否推进到下一帧

    public AnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resuming posts a message for the current state after frameDelay; pausing only clears the
     * handler's running flag, leaving already posted messages in place.
     */
    public void setAnimateStatus(boolean status) {
        this.animating = status;
        if (animateHandler != null) {
            animateHandler.running = status;
            if (status) {
                animateHandler.sendEmptyMessageDelayed(animationState, frameDelay);
            }
        }
    }

    public void setColor(int color) {
        this.ringColor = color;
        // The paint is updated right away, so the next draw uses the new color.
        initPaint();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Creates the paint lazily but sets style, width, color and cap on every call, so a changed
     * strokeWidth or ringColor is applied again.
     */
    public final void initPaint() {
        if (strokePaint == null) {
            strokePaint = new Paint();
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);// 设置是否抗锯齿
        strokePaint.setColor(ringColor);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public AnimateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public final void showBitmap(Bitmap bitmap, int sec, boolean loop) {
        sourceBitmap = bitmap;
        // Picks the state: no loop gives a still image; loop with a bitmap rotates it; loop with a
        // null bitmap shows the spinning arc.
        animationState = ANIMATE_STOP;
        if (loop) {
            animationState = ANIMATE_ROTATE;
            if (bitmap == null) {
                animationState = ANIMATE_IN_ARC;
            }
            if (animateHandler == null) {
                AnimateHandler handler = new AnimateHandler(0);
                handler.running = true;
                handler.target = new WeakReference<>(this);
                handler.messageId = animationState;
                handler.delayMillis = frameDelay;
                animateHandler = handler;
            }
            // The first frame is posted after 220 ms, not after frameDelay.
            animateHandler.sendEmptyMessageDelayed(animationState, 220);
        }
        if (sec > 0) {
            // Integer math: sec 90 gives 8*90/360 = 2 ms per frame, and sec 45 gives 1 ms.
            frameDelay = (7 + 1) * sec / 360;
            if (animateHandler != null) {
                animateHandler.delayMillis = frameDelay;
            }
        }
        // Drawing starts now even without a loop, so the still state shows the bitmap once it has
        // been scaled.
        this.running = true;
        postInvalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int aWidth = 1;
        int aHeight = 1;
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // For AT_MOST the given size limit is not applied; the bitmap's own size, or 100 pixels
        // with no bitmap, is used instead.
        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                if (sourceBitmap != null) {
                    aWidth = sourceBitmap.getWidth();
                } else if (rotatingBitmap != null) {
                    aWidth = rotatingBitmap.getWidth();
                } else {
                    aWidth = 100;
                }
                viewWidth = aWidth;
                break;
            case MeasureSpec.EXACTLY:
                aWidth = widthSpecSize;
                viewWidth = aWidth;
                break;
        }
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                if (sourceBitmap != null) {
                    aHeight = sourceBitmap.getHeight();
                } else if (rotatingBitmap != null) {
                    aHeight = rotatingBitmap.getHeight();
                } else {
                    aHeight = 100;
                }
                viewHeight = aHeight;
                break;
            case MeasureSpec.EXACTLY:
                aHeight = heightSpecSize;
                viewHeight = aHeight;
                break;
        }
        this.setMeasuredDimension(aWidth, aHeight);
        // centerY is half the height, or 0 for heights of 6 or less; a bitmap scaled below
        // replaces it with the bitmap centre.
        centerY = 0;
        if (aHeight > 6) {
            centerY = aHeight / 2;
        }
        // The bitmap is scaled evenly by the height ratio, and the source is then recycled (unless
        // scale 1 returned the source itself) and nulled. Scaling therefore happens only on the
        // first measure after showBitmap; later passes measure the scaled bitmap. For example,
        // 200x100 into height 50 gives 100x50 with the pivot at (50,25).
        if (sourceBitmap != null) {
            // 计算缩放比例
            float scaleHeight = ((float) aHeight) / sourceBitmap.getHeight();
            rotatingBitmap = scaleBitmap(sourceBitmap, scaleHeight, scaleHeight);
            if (rotatingBitmap != sourceBitmap) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
            centerX = rotatingBitmap.getWidth() / 2;
            centerY = rotatingBitmap.getHeight() / 2;
        }
    }

    /**
     * 函数功能:将源图片按指定比例缩放后返回
     *
     * @param bitmap 源图片
     * @param w      宽度缩放比例
     * @param h      高度缩放比例
     * @return 缩放后的图片, 源图片为null时返回null
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float w, float h) {
        // With a null bitmap, null is returned and no matrix is built.
        if (bitmap == null) {
            return null;
        }
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        matrix.preScale(w, h);
        // Filtering is off, so the scaled copy uses nearest-pixel sampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * After this the view draws nothing until showBitmap is called again, which builds a new
     * handler.
     */
    public final void release() {
        this.running = false;
        this.animating = false;
        if (rotateMatrix != null) {
            rotateMatrix.reset();
        }
        rotateMatrix = null;
        if (animateHandler != null) {
            // All pending messages and callbacks are removed before the handler is dropped, so no
            // frame arrives after release.
            animateHandler.removeMessages(animationState);
            animateHandler.removeCallbacksAndMessages(null);
            animateHandler = null;
        }
        if (strokePaint != null) {
            strokePaint.reset();
        }
        strokePaint = null;
        if (arcPaint != null) {
            arcPaint.reset();
        }
        arcPaint = null;
        arcRect = null;
        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        }
        if (rotatingBitmap != null) {
            if (!rotatingBitmap.isRecycled()) {
                rotatingBitmap.recycle();
            }
            rotatingBitmap = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until showBitmap has set running, or after release.
        if (!this.running) {
            return;
        }
        switch (animationState) {
            case ANIMATE_ROTATE: {
                if (rotatingBitmap != null) {
                    // Each stepped frame turns the bitmap 8 degrees, so a full turn takes 45
                    // frames; for example 352 + 8 = 360 wraps to 0.
                    if (advanceFrame) {
                        advanceFrame = false;
                        if ((rotation += 8) >= 360) {
                            rotation -= 360;
                        }
                    }
                    if (rotateMatrix == null) {
                        rotateMatrix = new Matrix();
                    }
                    rotateMatrix.reset();
                    // Rotation is about the scaled bitmap's centre, which onMeasure computed.
                    rotateMatrix.setRotate(rotation, centerX, centerY);
                    canvas.drawBitmap(rotatingBitmap, rotateMatrix, null);
                }
                break;
            }
            case ANIMATE_STOP: {
                if (rotatingBitmap != null) {
                    // The still state draws the scaled bitmap unrotated at the top-left corner.
                    canvas.drawBitmap(this.rotatingBitmap, 0, 0, null);
                }
                break;
            }
            case ANIMATE_IN_ARC: {
                // The cycle from arcSweep 0: phase 1 adds 12 per frame and stops at 276 after 23
                // frames. Phase 0 holds for 18 frames. Phase 2 then moves the start 17 degrees and
                // cuts 12 per frame until the sweep reaches 0, which is raised to 10. After 18
                // more frames phase 1 grows it from 10 to 274.
                if (advanceFrame) {
                    advanceFrame = false;
                    if (arcPhase == 1) {//阶段1:弧长逐帧增加
                        if ((arcStart += 5) >= 360) {
                            arcStart -= 360;
                        }
                        if ((arcSweep += 12) >= 270) {
                            arcPhase = 0;
                        }
                    } else if (arcPhase == 2) {//阶段2:加速旋转并回退弧长
                        if ((arcStart += 17) >= 360) {
                            arcStart -= 360;
                        }
                        if ((arcSweep -= 12) <= 10) {
                            arcPhase = 0;
                            arcSweep = 10;
                        }
                    } else {//阶段0:匀速旋转停顿18帧
                        if ((arcStart += 5) >= 360) {
                            arcStart -= 360;
                        }
                        phaseFrames++;
                        if (phaseFrames >= 18) {
                            phaseFrames = 0;
                            arcPhase = 2;
                            if (arcSweep <= 10) {
                                arcPhase = 1;
                            }
                        }
                    }
                }
                // Computed once and reused until release clears it. For a 200x100 view the stroke
                // is 100/12 = 8.33, the radius 50 - 8.33 = 41.67, and the rect runs from (58.33,
                // 8.33) to (141.67, 91.67): a square centred on the shorter side.
                if (arcRect == null) {
                    // 以较短的一边计算圆环半径和描边宽度
                    final float w = this.viewWidth;
                    final float h = this.viewHeight;
                    float v = w / 12;
                    float c = w / 2;
                    float r = c - v;
                    if (w > h) {
                        v = h / 12;
                        r = h / 2 - v;
                    }
                    // The stroke is truncated to an int and kept between 6 and 12 pixels, whatever
                    // the view size.
                    strokeWidth = (int) v;
                    if (strokeWidth < 6) {
                        strokeWidth = 6;
                    }
                    if (strokeWidth > 12) {
                        strokeWidth = 12;
                    }
                    if (strokePaint != null) {
                        strokePaint.setStrokeWidth(strokeWidth);
                    }
                    float left = c - r;
                    float top = (h / 2) - r;
                    float right = this.viewWidth - left;
                    float bottom = this.viewHeight - top;
                    arcRect = new RectF(left, top, right, bottom);
                }
                if (strokePaint == null) {
                    initPaint();
                }
                canvas.drawArc(arcRect, arcStart, arcSweep, false, strokePaint);
                break;
            }
            case ANIMATE_ON_LINE: {//进度条
                if (strokePaint == null) {
                    initPaint();
                }
                // The product is taken as a float before dividing, so progress 40 on a 250-pixel
                // view gives 100 pixels of colored line.
                float w = (float) progress * viewWidth / 100;
                canvas.drawLine(0, centerY, w, centerY, strokePaint);
                // The remainder of the width is drawn in a fixed grey paint, created on first use
                // with the same stroke width.
                if (viewWidth > w) {
                    if (arcPaint == null) {
                        arcPaint = new Paint();
                        arcPaint.setStyle(Paint.Style.STROKE);
                        arcPaint.setStrokeWidth(strokeWidth);
                        arcPaint.setAntiAlias(true);// 设置是否抗锯齿
                        arcPaint.setColor(0xFFC3C3C3);
                        arcPaint.setStrokeCap(Paint.Cap.ROUND);
                    }
                    canvas.drawLine(w, centerY, viewWidth, centerY, arcPaint);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) { // 覆写隐藏属性
        super.setVisibility(visibility);
        // Only VISIBLE keeps the animation running; INVISIBLE and GONE both pause the handler.
        this.animating = (visibility == View.VISIBLE);
        if (animateHandler != null) {
            animateHandler.running = this.animating;
            if (animating) animateHandler.sendEmptyMessageDelayed(animationState, frameDelay);
        }
        if (animating && animateHandler != null && animationState != ANIMATE_STOP) {
            animateHandler.sendEmptyMessageDelayed(animationState, frameDelay);
        }
    }
}
