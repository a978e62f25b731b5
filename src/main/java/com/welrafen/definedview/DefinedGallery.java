/*
 * Gallery where horizontal drags pan an enlarged ZoomImageView before they page to the
 * neighbouring item, and where fling velocity is ignored. onScroll compares the selected image's
 * scaled size with viewWidth and viewHeight, which callers set through the setters. It passes the
 * drag to Gallery scrolling when the image fits, or when an edge of the image is already in view;
 * otherwise it hands half the drag to the image's translate. onTouchEvent feeds every event to a
 * gesture detector. On a one-finger release it starts a vertical translate animation when an
 * oversized image leaves a gap at the top or bottom. zoomEnabled and scrollEnabled gate the
 * panning path and the Gallery paging.
 */
package com.welrafen.definedview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 定义Gallery
 * 
 * @see Gallery
 * 
 */
public class DefinedGallery extends Gallery {
	/**
	 * Built in every constructor around a GalleryGestureListener for this gallery; onTouchEvent
	 * passes it each event before Gallery's own handling.
	 */
	private GestureDetector gestureDetector;
	/**
	 * The most recent selected view that was a ZoomImageView, reassigned on each scroll and each
	 * release.
	 */
	ZoomImageView selectedImage;
	/**
	 * Both bounds stay 0 until the setters run, so until then any image with a nonzero scaled size
	 * counts as oversized.
	 */
	int viewHeight;
	int viewWidth;
	/**
	 * When false, onScroll skips the image checks and treats every drag as Gallery scrolling.
	 */
	boolean zoomEnabled;
	/**
	 * When false, no path calls Gallery's onScroll, so dragging never pages, although the image
	 * can still pan.
	 */
	boolean scrollEnabled;

	public DefinedGallery(Context context) {
		super(context);
		gestureDetector = new GestureDetector(new GalleryGestureListener(this));
		zoomEnabled = true;
		scrollEnabled = true;
	}

	public DefinedGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoomEnabled = true;
		scrollEnabled = true;
		// Every constructor creates the gesture detector; only this one, the one used when
		// inflating from XML, sets the touch listener.
		gestureDetector = new GestureDetector(new GalleryGestureListener(this));
		setOnTouchListener(new GalleryTouchListener(this));
	}

	public DefinedGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(new GalleryGestureListener(this));
		zoomEnabled = true;
		scrollEnabled = true;
	}

	public final void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public final void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	/**
	 * Returning false without calling Gallery's fling handling means a fling does not page the
	 * gallery.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Returns false on every path; the only effect is either Gallery scrolling or a translate of
	 * the selected image.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View view = getSelectedView();
		if ((view instanceof ZoomImageView) && zoomEnabled) {
			selectedImage = (ZoomImageView) view;
			float matrixValue[] = new float[9];
			selectedImage.getImageMatrix().getValues(matrixValue);
			// Scaled size is the current scale times the intrinsic size. For example, scale 2 on a
			// 400-wide image gives 800, which is wider than a view width of 480, so the pan branch
			// runs.
			float imgWidth = selectedImage.getCurrentScale()
					* selectedImage.getImageWidth();
			float imgHeight = selectedImage.getCurrentScale()
					* selectedImage.getImageHeight();
			// 矩阵中的平移分量：下标2为x方向，下标5为y方向
			float imgY = matrixValue[5];
			// An image that fits in both directions has nothing to pan, so the drag goes straight
			// to the Gallery.
			if (((int) imgWidth <= viewWidth) && ((int) imgHeight <= viewHeight)) {
				if (scrollEnabled)
					super.onScroll(e1, e2, distanceX, distanceY);
				
			} else {
				float imageX = matrixValue[2];
				// Half the finger movement with the sign flipped, because the gesture detector's
				// distance is the previous position minus the current one.
				float moveWidth = -distanceX / 2F;
				float moveHeight = -distanceY / 2F;
				float imgRightPos = imageX + imgWidth;
				float imgYPos = imgY;
				Rect imgRect = new Rect();
				// Screen-space rectangle of the visible part of the image, used to tell whether
				// its left or right edge is on screen.
				selectedImage.getGlobalVisibleRect(imgRect);
				// Positive distanceX is a leftward drag. The Gallery pages when the visible part
				// starts right of the screen's left edge, or when the image's right edge (x
				// translation plus scaled width) is already inside viewWidth.
				if (distanceX > 0.0F) {
					if (imgRect.left > 0) {
						if (scrollEnabled)
							super.onScroll(e1, e2, distanceX, distanceY);
					} else if (imgRightPos < viewWidth) {
						if (scrollEnabled)
							super.onScroll(e1, e2, distanceX, distanceY);
					} else if (imgYPos + viewHeight > imgHeight) {
						selectedImage.translate(moveWidth, 0.0F);
					} else {
						selectedImage.translate(moveWidth, moveHeight);
					}
					
				} else if (distanceX < 0.0F) {
					if (imgRect.right < viewWidth) {
						if (scrollEnabled)
							super.onScroll(e1, e2, distanceX, distanceY);
					} else if (imageX > 0.0F) {
						if (scrollEnabled)
							super.onScroll(e1, e2, distanceX, distanceY);
					} else if (imgYPos + viewHeight > imgHeight) {
						selectedImage.translate(moveWidth, 0.0F);
					} else {
						selectedImage.translate(moveWidth, moveHeight);
					}
				}
			}
		} else {
			if (scrollEnabled)
				super.onScroll(e1, e2, distanceX, distanceY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Every event reaches the gesture detector first and Gallery last; the release check in
		// between only starts animations, and the return value is always Gallery's.
		gestureDetector.onTouchEvent(motionEvent);
		if (motionEvent.getPointerCount() == 1) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP: {
				View selectedView = getSelectedView();
				if (selectedView instanceof ZoomImageView) {
					selectedImage = (ZoomImageView) selectedView;
					float imgWidth = selectedImage.getCurrentScale()
							* selectedImage.getImageWidth();
					float imgHeight = selectedImage.getCurrentScale()
							* selectedImage.getImageHeight();

					// Only an image larger than the view in some direction needs its vertical
					// position settled after release.
					if ((int) imgWidth > viewWidth
							|| (int) imgHeight > viewHeight) {
						float matrixValue[] = new float[9];
						selectedImage.getImageMatrix().getValues(matrixValue);
						float imgY = matrixValue[5];
						float imgYPos = imgHeight + imgY;
						// Top edge pushed down while the bottom still overhangs: the image moves
						// by -imgY to bring its top to 0. For example, imgY 30, height 900,
						// viewHeight 800 gives 930 > 800, so it moves by -30.
						if (imgY > 0.0F && imgYPos > viewHeight) {
							selectedImage.startTranslateAnimation(-imgY, 200F);
							break;
						}
						// Bottom edge lifted above the view bottom while the top is not pushed
						// down: the image moves by the gap. For example, imgY -200, height 900,
						// viewHeight 800 gives 700, so it moves by 100.
						if (imgYPos < viewHeight && !(imgY > 0.0F)) {
							selectedImage.startTranslateAnimation(viewHeight
									- imgYPos, 200F);
							break;
						}
					}
				}
				break;
			}

			default:
				break;
			}
		}
		return super.onTouchEvent(motionEvent);
	}
}
