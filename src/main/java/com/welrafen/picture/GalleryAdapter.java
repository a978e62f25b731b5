/*
 * Binds image rows from a cursor into grid cells, each a RelativeLayout holding a thumbnail
 * ImageView and a selection CheckBox. newView builds the cell and bindView fills it from state
 * shared with LocalGalleryActivity: thumbnailCache of soft-referenced bitmaps keyed by path,
 * pendingPaths, selectedPaths and maxSelectCount. A path with no live cached bitmap shows a
 * default picture and may start a ThumbnailThread.
 */
package com.welrafen.picture;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrafen.R;

import java.lang.ref.SoftReference;

final class GalleryAdapter extends CursorAdapter {

	

	private LocalGalleryActivity activity = null;

	public GalleryAdapter(LocalGalleryActivity lga,Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, true);
		
		this.activity = lga;
	}

	@Override
	public final void bindView(View arg0, Context arg1, Cursor arg2) {
		RelativeLayout layout = (RelativeLayout)arg0;
		// Relies on the child order set in newView: index 0 is the image, index 1 the checkbox.
		ImageView imageView = (ImageView)layout.getChildAt(0);
		CheckBox checkBox = (CheckBox)layout.getChildAt(1);
		
		String path = arg2.getString(arg2.getColumnIndex(Images.Media.DATA));

		//Start to show thumbnail...
		if(path!=null&&this.activity.thumbnailCache.get(path)!=null&&((SoftReference)this.activity.thumbnailCache.get(path)).get()!=null&&!((Bitmap)((SoftReference)this.activity.thumbnailCache.get(path)).get()).isRecycled()){
			// Cache hit only when the soft reference still holds a bitmap that is not recycled; a
			// cleared reference or recycled bitmap falls through to the default picture.
			imageView.setImageBitmap((Bitmap)((SoftReference)this.activity.thumbnailCache.get(path)).get());
		}
		else{
			imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.small_default_pic));
			//Add paths which don't have the corresponding photo's thumbnail;
			if(this.activity.pendingPaths.size()>=0&&this.activity.pendingPaths.size()<=0){
				// The two bounds together admit only an empty pendingPaths, so a path is queued
				// only when nothing is pending, and that single entry starts a thread given the
				// activity's own list.
				this.activity.pendingPaths.add(path);
				if(this.activity.pendingPaths.size() == 1){
					this.activity.thumbnailThread = new ThumbnailThread(this.activity,activity.pendingPaths);
					this.activity.thumbnailThread.start();//Start thumbnail loading thread;
				}
			}
		}
		//End to show thumbnail...
	
		
		//Set up the checkBox;
		checkBox.setOnCheckedChangeListener(null);
		// With the previous listener cleared just above, the setChecked calls here restore state
		// on a reused cell without firing a listener tied to another row's path.
		if(this.activity.selectedPaths.contains(path)){
			checkBox.setChecked(true);
			checkBox.setEnabled(true);
			checkBox.setOnCheckedChangeListener(new SelectionListener(this.activity, path));//When checkBox is invoked, the layout will change through the response of the listener;
		}
		else{
			checkBox.setChecked(false);
			// At the limit, unchecked boxes are disabled with no listener; e.g. with
			// maxSelectCount 9 and 9 selected, every other row shows a greyed box.
			if(this.activity.selectedPaths.size()>=activity.maxSelectCount){
				checkBox.setEnabled(false);
				checkBox.setOnCheckedChangeListener(null);
			}
			else{
				checkBox.setEnabled(true);
				checkBox.setOnCheckedChangeListener(new SelectionListener(this.activity, path));//When checkBox is invoked, the layout will change through the response of the listener;
			}
		}
		
	}

	@Override
	public final View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
		RelativeLayout layout = new RelativeLayout(arg0);
		
		// Cell size comes from the activity's columnWidth and itemHeight.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(this.activity.columnWidth,this.activity.itemHeight);
		layout.setLayoutParams(layoutParams);
		
		ImageView imageView = new ImageView(arg0);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		CheckBox checkBox = new CheckBox(arg0);
		checkBox.setButtonDrawable(R.drawable.check_image);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		float widthDensity = this.activity.density;
		float heightDensity = this.activity.density;
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The checkbox sits at the right edge over the full-size image.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		layout.addView(imageView, lp1);
		layout.addView(checkBox, lp2);
		
		return layout;
	}

	

}
