/*
 * Binds a list of picture names to grid cells, each showing a thumbnail and a remove button.
 * Bitmaps are shared with the activity's imageCache, keyed by picture name. A live, unrecycled
 * cached bitmap is reused; otherwise the file under the pictures directory is decoded at a square
 * size and the result is put back into the cache. Each remove button gets a PictureClickListener
 * built from the ids list and the cell position, so one position indexes both lists.
 */
package com.welrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class ImageGridAdapter extends BaseAdapter {
	private SearchActivity activity;
	/**
	 * Elements are cast to String when the file path is built, so each entry must be a String.
	 */
	private ArrayList imagePaths = null;
	private ArrayList ids = null;
	private LayoutInflater inflater = null;
	private int imageWidth;
	private int imageHeight;
	/**
	 * 构造函数
	 */
	public ImageGridAdapter(SearchActivity activity,ArrayList images,ArrayList ids) {
		this.activity = activity;
		this.imagePaths = images;
		this.ids = ids;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cells are square. At density 1.5, (int)(92*1.5) = 138, and 138*3/4 = 103 pixels per
		// side.
		imageWidth = (int) (92 * this.activity.density) * 3 / 4;
		imageHeight = (int) (92 * this.activity.density) * 3 / 4;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// The count follows the picture names only; the ids list is read only by the remove
		// listener.
		return this.imagePaths.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return this.imagePaths.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup arg2) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = this.inflater.inflate(R.layout.imagegriditem, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.removeButton = (ImageView) convertView.findViewById(R.id.removeImageView);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// A cache hit needs a present soft reference, a bitmap the garbage collector has not
		// cleared, and a bitmap that has not been recycled.
		if(this.activity.imageCache.get(this.imagePaths.get(position))!=null&&this.activity.imageCache.get(this.imagePaths.get(position)).get()!=null&&!this.activity.imageCache.get(this.imagePaths.get(position)).get().isRecycled()){
			holder.image.setImageBitmap(this.activity.imageCache.get(this.imagePaths.get(position)).get());
		}else{
			SoftReference<Bitmap> imageRef = WelraFenApi.decode_pic(StoragePaths.picturesDir + (String)this.imagePaths.get(position), this.imageWidth,this.imageHeight);
			this.activity.imageCache.put((String)this.imagePaths.get(position), imageRef);
			if(imageRef!=null&&imageRef.get()!=null&&!imageRef.get().isRecycled()){
				holder.image.setImageBitmap(imageRef.get());
			}else{
				// A failed decode falls back to the grid's own default picture, which differs from
				// the one EventListAdapter uses.
				holder.image.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.pics_default));
			}
		}
		// The listener is rebuilt on every bind, so a recycled cell carries its current position
		// rather than an old one.
		holder.removeButton.setOnClickListener(new PictureClickListener(this.activity,this.ids, position));
		return convertView;
	}
}
