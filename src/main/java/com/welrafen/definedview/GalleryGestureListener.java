/*
 * Handles double taps and single taps for a DefinedGallery. A double tap on the selected
 * ZoomImageView switches between its initial scale and 2x, with a 200 ms animation about the
 * gallery's centre. A confirmed single tap finishes the picture activity. Both act only while the
 * gallery's scrollEnabled flag is set, and that flag is cleared by GalleryTouchListener after a
 * two-finger gesture.
 */
package com.welrafen.definedview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welrafen.home.ViewPictureActivity;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {

    private DefinedGallery gallery;

    GalleryGestureListener(DefinedGallery gallery) {
        this.gallery = gallery;
    }
    
    @Override
    public final boolean onDoubleTap(MotionEvent e1) {
        final View currView = gallery.getSelectedView();

        // 使一下手势只作用于当前的imageView对象，不包括其相邻的图片对象
        System.out.println("e.getAction" + e1.getAction());
        
        if (currView instanceof ZoomImageView && gallery.scrollEnabled) {// 当前选中的view是ZoomImageView
            gallery.selectedImage = (ZoomImageView) currView;
            System.out.println(gallery.selectedImage.getInitScale());
            // Any scale above the initial one counts as zoomed in, so the double tap animates
            // back. At or below it, the image zooms to a fixed 2x.
            if (gallery.selectedImage.getCurrentScale() > gallery.selectedImage.getInitScale()) { // 当前状态时放大状态
                // 双击屏幕后复位
                gallery.selectedImage.animateZoom(gallery.selectedImage.getInitScale(), gallery.viewWidth / 2,
                        gallery.viewHeight / 2, 200);
            } else { 
                // 双击屏幕后放大
                gallery.selectedImage.animateZoom(2f, gallery.viewWidth / 2, gallery.viewHeight / 2,
                        200);
            }
        }
        return true;
    }
    
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        //单击关闭当前页面
        if (gallery.scrollEnabled) {
            // Closes the activity held in ViewPictureActivity.currentActivity. A tap that comes
            // right after a pinch is ignored, because the pinch left scrollEnabled false.
            ViewPictureActivity.currentActivity.finish();//关闭当前页面        
        }
        return true;
    }
}
