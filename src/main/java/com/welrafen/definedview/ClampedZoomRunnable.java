/*
 * Animates a zoom frame by frame: each run takes the milliseconds since startTime, capped at
 * duration, and moves the scale linearly from startScale by scaleStep per millisecond. It applies
 * that scale through zoomTo, which clamps it to the view's limits, then reposts itself on the
 * view's handler until the duration has passed.
 */
package com.welrafen.definedview;

final class ClampedZoomRunnable implements Runnable {

    private final long startTime;
    private final float duration;
    private final float focusY;
    private final float focusX;
    private ZoomImageView zoomView;
    private final float startScale;
    private final float scaleStep;

    ClampedZoomRunnable(ZoomImageView zoomview, final float duration, final long startTime,
            final float startScale, final float deltaScale, float centerX, float centerY) {
        this.zoomView = zoomview;
        this.duration = duration;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleStep = deltaScale;
        this.focusX = centerX;
        this.focusY = centerY;
    }

    @Override
    public final void run() {
        long nowTime = System.currentTimeMillis();
        // Example: startScale 1.0, scaleStep 0.005 and duration 200 give 1.6 at 120 ms. At or past
        // 200 ms the target stays at 2.0, so the last frame lands exactly on the end scale.
        float currentMs = Math.min(duration, nowTime - startTime);// 返回两个值中较小的一个值
        // 设置所选图片的尺寸
        float target = startScale + scaleStep * currentMs;
        zoomView.zoomTo(target, focusX, focusY);// 根据给定的目标尺寸大小进行缩放处理
        if (currentMs < duration) {
            zoomView.handler.post(this);
        }

    }

}
