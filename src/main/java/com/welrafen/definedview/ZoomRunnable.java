/*
 * Animates the settle zoom used by setImageBitmap. Each run sets the scale to startScale plus
 * deltaScale per elapsed millisecond, with elapsed time capped at duration. It applies the scale
 * through scaleAbout, which has no min or max clamp, and reposts itself on the view's handler
 * until duration is reached.
 */
package com.welrafen.definedview;

final class ZoomRunnable implements Runnable {

    private ZoomImageView zoomImageView;
    private final long startTime;
    private final float duration;
    private final float scale;
    private final float deltaScale;
    private final float focusX;
    private final float focusY;

    /**
     * @param zoomView
     * @param duration
     * @param startTime
     * @param startScale
     * @param deltaScale
     * @param centerX
     * @param centerY
     */
    ZoomRunnable(ZoomImageView zoomView, final float duration,
            final long startTime, final float startScale, final float deltaScale,
            float centerX, float centerY) {
        this.zoomImageView = zoomView;
        this.duration = duration;
        this.startTime = startTime;
        this.scale = startScale;
        this.deltaScale = deltaScale;
        this.focusX = centerX;
        this.focusY = centerY;
    }

    @Override
    public final void run() {
        long nowTime = System.currentTimeMillis();// 当前的系统时间的毫秒数
        float currentMs = Math.min(duration, nowTime - startTime);// 返回两个值中较小的一个值
        // Example: start 1.0, delta -0.025 and duration 20 give 0.8 at 8 ms, and 0.5 at 20 ms or
        // later.
        float target = scale + deltaScale * currentMs;
        zoomImageView.scaleAbout(target, this.focusX, this.focusY);
        if (currentMs < duration) {
            zoomImageView.handler.post(this);
        }
    }

}
