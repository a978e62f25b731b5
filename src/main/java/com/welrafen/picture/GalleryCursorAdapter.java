/*
 * Binds each row of an image cursor to a grid cell that is built in code. Each cell is a
 * RelativeLayout with a center-cropped thumbnail and a select button on top of it. Shared state is
 * read straight from the package fields of LocalGalleryActivity: the image cache, the scroll
 * state, the cell size, the density and the selected paths. A thumbnail is taken from the cache
 * while its soft reference still holds a live bitmap. Otherwise a placeholder is shown and a load
 * is requested, except while the grid is flinging.
 */
package com.welrafen.picture;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrafen.R;

import java.lang.ref.SoftReference;

final class GalleryCursorAdapter extends CursorAdapter {
	private LocalGalleryActivity activity = null;

	public GalleryCursorAdapter( LocalGalleryActivity activity, Context context, Cursor cursor, boolean autoRequery ) {

		super( context, cursor, true );
		this.activity = activity;
	}

	@Override
	public final void bindView( View view, Context context, Cursor cursor ) {

		RelativeLayout root = (RelativeLayout) view;
		ImageView thumbView = (ImageView) root.getChildAt( 0 );
		Button selectButton = (Button) root.getChildAt( 1 );

		// The tag is the boxed cursor position, which LocalGalleryActivity.onImageLoaded passes to
		// findViewWithTag to find this cell again when its image arrives.
		root.setTag( Integer.valueOf( cursor.getPosition() ) );

		String path = cursor.getString( cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA ) );

		SoftReference bitmap = activity.imageCache.getCachedReference( path );

		// The cache may return no entry, a reference already cleared by the garbage collector, or
		// a recycled bitmap; each of these falls back to the placeholder.
		if( bitmap == null || bitmap.get() == null || ((Bitmap) bitmap.get()).isRecycled() ) {

			thumbView.setImageDrawable( activity.getResources().getDrawable( R.drawable.cr_media_image_background ) );
			// No loads are started during a fling; when scrolling stops, the activity calls
			// notifyDataSetChanged, which rebinds the visible cells and requests their images
			// then.
			if( activity.scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| activity.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ) {

				activity.imageCache.loadImage( cursor.getPosition(), path, activity.columnWidth, activity.itemHeight );
			}
		} else {

			thumbView.setImageBitmap( (Bitmap) bitmap.get() );
		}

		if( activity.selectedPaths.contains( path ) ) {

			selectButton.setBackgroundResource( R.drawable.cr_media_image_check_pressed );
		} else {
			selectButton.setBackgroundResource( R.drawable.cr_media_image_check_normal );
		}

		// A new listener is attached on every bind because recycled views are rebound to other
		// paths.
		selectButton.setOnClickListener( new SelectClickListener( activity, path ) );
	}

	@Override
	public final View newView( Context context, Cursor cursor, ViewGroup parent ) {

		RelativeLayout root = new RelativeLayout( context );
		// The ids 0, 1 and 2 matter: onImageLoaded finds the thumbnail with findViewById(1), and
		// bindView relies on child order (image at index 0, button at index 1).
		root.setId( 0 );
		root.setLayoutParams( new AbsListView.LayoutParams( activity.columnWidth, activity.itemHeight ) );

		ImageView thumbView = new ImageView( context );
		thumbView.setId( 1 );
		thumbView.setScaleType( ImageView.ScaleType.CENTER_CROP );
		RelativeLayout.LayoutParams thumbViewParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT );

		RelativeLayout.LayoutParams readUnreadViewParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		readUnreadViewParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );

		// The button is 36 dp square; for example, a density of 2.0 gives 72 by 72 pixels.
		int width = (int) ( 36 * activity.density );
		int height = (int) ( 36 * activity.density );
		Button selectButton = new Button( context );
		selectButton.setId( 2 );
		selectButton.setBackgroundResource( 0 );

		RelativeLayout.LayoutParams selectButtonParams = new RelativeLayout.LayoutParams( width, height );
		selectButtonParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );

		root.addView( thumbView, thumbViewParams );
		root.addView( selectButton, selectButtonParams );

		return root;
	}
}
