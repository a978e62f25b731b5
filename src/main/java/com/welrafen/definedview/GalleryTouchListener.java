/*
 * Handles pinch zoom on the selected image of a DefinedGallery. ACTION_DOWN stores the image's
 * current scale. Each two-finger ACTION_MOVE zooms to that stored scale times the ratio of the
 * current finger distance to the first distance seen. ACTION_UP animates back to the initial scale
 * if the pinch ended smaller, then sets the gallery's zoomEnabled and scrollEnabled flags so a
 * page turn only follows a touch that never had a second finger. Two-finger moves are consumed;
 * all other events return false so the gallery still handles them.
 */
package com.welrafen.definedview;

import android.view.MotionEvent;
import android.view.View;

final class GalleryTouchListener implements View.OnTouchListener {

    // 两指开始时的距离
    private float startDistance;
    
    /**
     * Scale at ACTION_DOWN. Each pinch ratio is applied to this value, not to the previous frame's
     * scale, so ratios do not compound.
     */
    private float startScale;
    
    //缩放的比例
    private float scaleFactor;
    
    private DefinedGallery gallery ;
    
    GalleryTouchListener(DefinedGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final View currView = gallery.getSelectedView();
        
        // 当前有两个点按下的时候
        if (event.getPointerCount() > 1) {
            // A second finger marks the whole gesture as a zoom, which the up handler reads to
            // block a page turn.
            gallery.zoomEnabled = false;
        }
                
        if (currView instanceof ZoomImageView) {
            gallery.selectedImage = (ZoomImageView) currView;
            if (event.getAction() == MotionEvent.ACTION_DOWN) { // 在down的时候，重置两点之间的距离
                startDistance = 0f;
                scaleFactor = 0f;
                startScale = gallery.selectedImage.getCurrentScale();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE 
                    && event.getPointerCount() == 2) {// 当有两个点同时按下的时候
                //图片缩放
                    float x = (event.getX(0) - event.getX(1)); // 求手指触碰的坐标点中X的差值
                    float y = (event.getY(0) - event.getY(1)); // 求手指触碰的坐标点中Y的差值
                    float value = (float) Math.sqrt(x * x + y * y); // 两指之间的距离

                    // The first two-finger move only records the reference distance, so nothing
                    // zooms on that frame.
                    if (startDistance == 0f) {
                        startDistance = value;
                    } else {
                        // 这里控制缩放的程度
                        scaleFactor = value / startDistance; // 变化的比例
                        System.out.println("value的值为：" + value);
                        System.out.println("scale的值为：" + scaleFactor);
                        // 设置手指移动时候的放大倍数
                        gallery.selectedImage.zoomTo(startScale * scaleFactor, x + event.getX(1), y + event.getY(1));// 进行图形的控制
                    }
                    return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Compares the scale the last pinch asked for, before zoomTo clamped it, with the
                // initial scale. Example: start 1.0 and ratio 0.8 against an initial scale of 1.0
                // gives 0.8, so the image animates back up.
                if (scaleFactor  * startScale < gallery.selectedImage.getInitScale()
                        && scaleFactor  != 0) {// 图片缩放到原来大小
                    gallery.selectedImage.animateZoom(gallery.selectedImage.getInitScale(),
                            gallery.viewWidth / 2, gallery.viewHeight / 2, 200);
                    scaleFactor  = 0f;
                }
                System.out.println("每次松开时的事件");
                // 保证松开后才能进行翻页动作，不然经常会一次翻两页
                if (!gallery.zoomEnabled) {
                    // After a zoom gesture, the next touch starts with zoomEnabled restored, but
                    // scrolling stays off until a one-finger touch ends.
                    gallery.zoomEnabled = true;
                    gallery.scrollEnabled = false;
                } else {
                    gallery.scrollEnabled = true;
                }
            }
        }

        return false;
    }
}
