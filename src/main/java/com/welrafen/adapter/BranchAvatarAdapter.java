/*
 * Adapter that turns a list of avatar path strings into fixed-size square ImageViews. Each getView
 * call decodes the file under StoragePaths.picturesDir, and the default avatar is used when
 * nothing can be shown.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The row of member avatars in the group tab's info footer. Each item is an avatar path (null for
 * a member without one), read from the pictures directory once downloaded.
 */
public class BranchAvatarAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList avatars = null;
	private int size = 0;

	public BranchAvatarAdapter(Context context, ArrayList avatars) {
		this.context = context;
		this.avatars = avatars;
		// Side length in pixels is 36 dp times screen density, e.g. 36 × 2.0 = 72 px, used for
		// both the view and the decode.
		this.size = Math.round(36 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never reached for it.
		return avatars == null ? 0 : avatars.size();
	}

	@Override
	public Object getItem(int position) {
		return avatars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused views are taken as they are; every row here is a bare ImageView, so the cast
		// holds.
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = (String) avatars.get(position);
		SoftReference ref = null;
		// Null, empty and the text "null" count as no avatar and skip the decode entirely.
		if (path != null && !path.equals("") && !path.equals("null")) {
			// Nothing is cached: every bind decodes the file again at size × size pixels.
			ref = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + path, size, size);
		}
		// A missing file or a cleared reference falls back to the default drawable, which also
		// replaces whatever image a reused view still held.
		if (ref != null && ref.get() != null) {
			view.setImageBitmap((Bitmap) ref.get());
		} else {
			view.setImageResource(R.drawable.avatar_default);
		}
		return view;
	}
}
