/*
 * Provides an ImageView whose picture is placed by a matrix made of baseMatrix followed by
 * suppMatrix. Every zoom and pan edits suppMatrix and then pushes the combined matrix to the view.
 * zoomTo keeps the scale between a minimum derived from the view width and a maximum of 3, and
 * fitToBounds re-centres or pulls back an image that leaves a gap. Animated zooms and pans post
 * ClampedZoomRunnable, ZoomRunnable or TranslateRunnable to the shared handler, and these call
 * back into zoomTo, scaleAbout and translate. setViewWidth and setViewHeight must be called before
 * setImageBitmap, because the initial scale is computed from them.
 */
package com.welrafen.definedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

public final class ZoomImageView extends ImageView {

    /**
     * Size of the display area as set from outside. It is used for the initial and minimum scales
     * instead of getWidth and getHeight.
     */
    private int viewWidth, viewHeight;
    /**
     * Lower zoom limit, recomputed on each getCurrentScale call as two thirds of the fit-to-width
     * scale. Example: a view 1080 wide and an image 2160 wide give 1080/1.5/2160 = 0.333.
     */
    private float minScale;
    /**
     * Scale at which the whole image fits the view, set by setImageBitmap.
     */
    private float initScale;

    /**
     * 记录图片原始的matrix矩阵
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * 用户对图片重新设置的matrix矩阵
     */
    private Matrix suppMatrix = new Matrix();
    /**
     * Reused for every combined matrix, so a caller must not hold the returned matrix past the
     * next getDisplayMatrix call.
     */
    private final Matrix displayMatrix = new Matrix();

    private final float[] matrixValues = new float[9];
    
    /**
     * Kept so that fitToBounds can map the bitmap's rectangle; fitToBounds does nothing while this
     * is null.
     */
    private Bitmap bitmap = null; 

    private int imageWidth, imageHeight;
    private float maxScale = 3f;

    /**
     * The Handler is bound to the thread that constructs the view, so every animation runnable
     * runs on that thread.
     */
    protected Handler handler = new Handler();

    {
        // The image matrix set by this class is only honoured in MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }
    
    public ZoomImageView(Context context, int imagewidth, int imageheight) {
        super(context);
        imageHeight = imageheight;
        imageWidth = imagewidth;
        
    }

    /**
     * 得到当前矩阵
     */
    private Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * 完成图片位置的调节
     * @param zoomState
     * @param panState
     */
    private void fitToBounds(boolean zoomState, boolean panState) {// zoomState与panState都置为true
        if (bitmap != null) {
            Matrix m = getDisplayMatrix();
            // Maps the bitmap bounds through the current matrix to find where the image lies on
            // screen.
            RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            m.mapRect(r); //（map）获取相应的比例的图片尺寸
            float h = r.height();
            float w = r.width();
            float dw = 0, dh = 0;

            int height = getHeight();
            // A picture shorter than the view is centred vertically; a taller one is shifted so no
            // gap shows above or below. Example: a view 800 tall and an image 600 tall with its
            // top at 50 give dh = 100 - 50 = 50.
            if (h < height) {
                dh = (height - h) / 2 - r.top;
            } else if (r.top > 0) {
                dh = -r.top;
            } else if (r.bottom < height) {
                dh = getHeight() - r.bottom;
            }

            int width = getWidth();
            if (w < width) {
                dw = (width - w) / 2 - r.left;
            } else if (r.left > 0) {
                dw = -r.left;//得到坐标点的偏移值
            } else if (r.right < width) {
                dw = width - r.right;
            }
           
            // Only panState decides whether the correction is applied; the matrix is pushed to the
            // view either way.
            translate(panState ? dw : 0, panState ? dh : 0);
            setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * 得到初始的缩放比例
     * @return
     */
    public final float getInitScale() {
        return initScale;
    }

    /**
     * 得到当前的缩放比例
     * @return
     */
    protected final float getCurrentScale() {
        // Reads only suppMatrix's x scale, so any scaling in baseMatrix is not included. minScale
        // is only refreshed here, so zoomTo's clamp uses the value left by the most recent earlier
        // call.
        suppMatrix.getValues(matrixValues);//得到当前的matrix矩阵
        minScale = viewWidth / 1.5f / imageWidth;
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 根据给定的尺寸改变图片的大小值
     * @param scale 目标尺寸大小
     * @param centerX
     * @param centerY
     */
    protected final void zoomTo(float scale, float centerX, float centerY) {
        // Example: a request for 4.0 becomes 3.0. With a current scale of 1.5, the matrix is then
        // post-scaled by 2.0 about the focus point.
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }
        float oldScale = getCurrentScale();
        float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        fitToBounds(true, true);
    }

    /**
     * Works like zoomTo but without the min and max clamp; ZoomRunnable uses it for the settle
     * animation in setImageBitmap.
     */
    protected final void scaleAbout(float scale, float center_x, float center_y)
    {
        float oldScale = getCurrentScale();
        float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, center_x, center_y);
        setImageMatrix(getDisplayMatrix());
        fitToBounds(true, true);
    }
    
    /**
     * 图片的滑动效果
     * @param translateX
     * @param translateY
     */
    public final void translate(float translateX, float translateY) {
        // Post-translation acts in screen pixels, after any scale already in suppMatrix.
        suppMatrix.postTranslate(translateX, translateY);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * 滑动动画
     * @param x
     * @param y
     */
    protected final void startTranslateAnimation(float x, float y) {
        // Resets the progress counter that TranslateRunnable reads, so the new animation starts
        // from 0 px applied.
        lastTranslateX = 0f;
        final float duration = 200f;
        long startTime = System.currentTimeMillis();
        float totalTranslateX = x;
        // The runnable takes a speed in px per ms. For example, x = 100 over 200 ms gives 0.5.
        handler.post(new TranslateRunnable(this, duration, startTime, totalTranslateX / duration));
    }
    
    public final void setViewWidth(int width) {
        this.viewWidth = width;
    }

    /**
     * view height
     */
    public final void setViewHeight(int height) {
        this.viewHeight = height;
    }
    
    /**
     * Distance already applied by the running TranslateRunnable. It is shared with the runnable so
     * each frame applies only the remainder.
     */
    float lastTranslateX = 0f;
    /**
     * 实现动态的调整缩放的比例值，动画时长固定为200毫秒
     * @param scale
     * @param centerX
     * @param centerY
     */
    protected final void animateZoom(float scale, float centerX, float centerY, float duration) {
        // Example: going from 1.0 to 2.0, the rate is 0.005 per ms across the 200 ms animation.
        float deltaScale = (scale - getCurrentScale()) / 200f;
        float startScale = getCurrentScale();
        long startTime = System.currentTimeMillis();
        // ClampedZoomRunnable goes through zoomTo, so the animated scale stays within minScale and
        // maxScale.
        handler.post(new ClampedZoomRunnable(this, 200f, startTime, startScale, deltaScale,
                centerX, centerY));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the first back press lets onKeyUp receive a tracked event; repeated presses
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();//startTracking（）标记这次key的行为追踪源，这时当发生长按事件时，调用onKeyLongPress()方法，当单击时，谁可以用来对KEY_UP()中的event进行event.isTracking()来判断，用来对返回事件做特殊处理
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            // When zoomed beyond scale 1, a back press resets to 1 about the view centre and is
            // consumed; otherwise it goes to the default handling.
            if (getCurrentScale() > 1.0f) {
                this.zoomTo(1.0f, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public final int getImageWidth() {
        return imageWidth;
    }
    
    public final int getImageHeight() {
        return imageHeight;
    }
    
    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);//对imageview中的setImageMatrix进行赋值
        this.bitmap = bitmap;       
        // 获取图片的初始化的尺寸大小
        initScale = Math.min((float) viewWidth / (float) imageWidth, (float) viewHeight 
                / (float) imageHeight);   
        // 使图片从当前的尺寸自动变化到初始的尺寸
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;
        // Rate of change over a 20 ms settle, applied through scaleAbout, so it is not clamped.
        float deltaScale = (initScale - getCurrentScale()) / 20f;
        float startScale = getCurrentScale();
        long startTime = System.currentTimeMillis();
        handler.post(new ZoomRunnable(this, 20f, startTime, startScale, deltaScale,
                centerX, centerY));
        // 对图片的超出部分进行适当的平移处理
        float px = getImageWidth() * getCurrentScale();
        float py = getImageHeight() * getCurrentScale();
        float dx = (float) viewWidth - px;
        float dy = (float) viewHeight - py;
        dx = dx > 0f ? dx / 2 : 0f; // 若图片超过屏幕就不进行偏移处理，否则居中显示
        dy = dy > 0f ? dy / 2 : 0f;
        translate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }
   
}
