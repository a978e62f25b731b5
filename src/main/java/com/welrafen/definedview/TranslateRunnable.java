/*
 * Animates a pan of a ZoomImageView. Each run takes the elapsed time capped at duration and
 * computes the distance due at translateSpeed per millisecond. It applies only the part not yet
 * applied, which is tracked in the view's lastTranslateX, as a translation on the y axis. It then
 * reposts itself until the duration ends.
 */
package com.welrafen.definedview;

/**
 * 
 * <p>
 * <TranslateRunnable: 移动线程>
 * </p>
 */
final class TranslateRunnable implements Runnable {

    private ZoomImageView zoomImageView;
    private final long startTime;
    private final float duration;
    private final float translateSpeed;

    /**
     * @param translateView
     * @param duration
     * @param startTime
     * @param speed
     */
    TranslateRunnable(ZoomImageView translateView, float duration, long startTime, float speed) {
        this.zoomImageView = translateView;
        this.duration = duration;
        this.startTime = startTime;
        this.translateSpeed = speed;
    }

    @Override
    public final void run() {
        long nowTime = System.currentTimeMillis();// 当前的系统时间的毫秒数
        float currentMs = Math.min(duration, nowTime - startTime);// 返回两个值中较小的一个值
        // Example: a total of 100 px over 200 ms gives a speed of 0.5. At 80 ms, 40 px are due; if
        // 30 px were already applied, this frame moves 10 px.
        float target = translateSpeed * currentMs - zoomImageView.lastTranslateX;
        zoomImageView.translate(0.0f, target);
        zoomImageView.lastTranslateX = translateSpeed * currentMs;
        if (currentMs < duration) {
            zoomImageView.handler.post(this);
        }
    }
}
