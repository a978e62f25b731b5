/*
 * Feeds a grid of thumbnails. items holds names that are appended to StoragePaths.picturesDir,
 * decoded at 80dp and kept in BitmapCache under that name, while pictureUrls is a separate list
 * that is only handed to the viewer on tap. Rows reuse their views through PictureViewHolder, and
 * each bind attaches a new PictureClickListener that carries the cell's position.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.label.BitmapCache;
import com.welrafen.util.StoragePaths;

import java.util.ArrayList;

public final class PictureGridAdapter extends BaseAdapter {

	Context context = null;
	private ArrayList items = null;
	private ArrayList pictureUrls = null;
	private int thumbWidth = 0;
	private int thumbHeight = 0;

	public PictureGridAdapter(Context context, ArrayList items, ArrayList pictureUrls) {
		super();
		this.context = context;
		this.items = items;
		this.pictureUrls = pictureUrls;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Thumbnails are 80dp square
		thumbWidth = (int) (80F * displayMetrics.density);
		thumbHeight = (int) (80F * displayMetrics.density);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		PictureViewHolder pictureViewHolder = null;
		if (view == null) {
			pictureViewHolder = new PictureViewHolder();
			view = View.inflate(context, R.layout.item_picture_grid, null);
			pictureViewHolder.pictureView = (ImageView) view.findViewById(R.style.view_photo_view);
			view.setTag(pictureViewHolder);
		} else {
			pictureViewHolder = (PictureViewHolder) view.getTag();
		}
		// Load and cache the thumbnail on first use
		if (BitmapCache.getBitmap((String) items.get(position)) == null) {
			Bitmap thumbnail = HttpUtil.decodeSampledBitmap(StoragePaths.picturesDir + (String) items.get(position), thumbWidth, thumbHeight);
			BitmapCache.putBitmap((String) items.get(position), thumbnail);
		}
		// The bitmap is read back from the cache rather than taken from the local decode, so new
		// and earlier entries follow one path; a null result shows the gray placeholder.
		Bitmap bitmap = BitmapCache.getBitmap((String) items.get(position));
		if (bitmap == null) {
			pictureViewHolder.pictureView.setImageResource(R.drawable.image_default_gray_60);
		} else {
			pictureViewHolder.pictureView.setImageBitmap(bitmap);
		}
		// The listener is replaced on every bind; without this, a recycled view would keep the
		// position of the row it showed before.
		pictureViewHolder.pictureView.setOnClickListener(new PictureClickListener(PictureGridAdapter.this, pictureUrls, position));
		return view;
	}
	
}
