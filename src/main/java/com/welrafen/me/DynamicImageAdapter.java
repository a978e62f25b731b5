/*
 * Feeds a list or grid with at most three image thumbnails whose file names come from the paths
 * list and are resolved under StoragePaths.picturesDir. Decoded bitmaps live in the activity's
 * imageCache as soft references keyed by file name. A row reuses the cached bitmap while it is
 * still live and decodes the file again otherwise. Each row's delete button gets a listener
 * holding the pics list and that row's position.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DynamicImageAdapter extends BaseAdapter
{
	private OtherDynamicActivity activity = null;
	private ArrayList paths = null;
	private ArrayList pics = null;
	private LayoutInflater inflater = null;
	private int thumbWidth;
	private int thumbHeight;

	public DynamicImageAdapter(OtherDynamicActivity activity,
			ArrayList paths, ArrayList pics)
	{
		this.activity = activity;
		this.paths = paths;
		this.pics = pics;
		this.inflater = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The cast happens before the division, so integer division applies: on a density of 2.0,
		// (int) 184.0 / 2 gives 92 px for each side.
		this.thumbWidth = ((int) (92.0F * activity.density) / 2);
		this.thumbHeight = ((int) (92.0F * activity.density) / 2);
	}

	public final int getCount()
	{
		int paramsSize = this.paths.size();

		// Caps the count at three: five paths yield 3, two paths yield 2, and an empty list yields
		// 0.
		if (paramsSize <= 3)
		{
			paramsSize = this.paths.size();
		}
		else
		{
			paramsSize = 3;
		}

		return paramsSize;
	}

	public final Object getItem(int position)
	{
		return this.paths.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(final int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder6 holder;
		
		if (convertView == null)
		{
			holder = new ViewHolder6(this, (byte)0);
			convertView = this.inflater.inflate(R.layout.album_layout, null);
			holder.image = ((ImageView) convertView.findViewById(R.id.select_img));
			holder.deleteButton = ((ImageView) convertView.findViewById(R.id.delete_src));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder6) convertView.getTag();
		}

		// Reuses the cached bitmap only when the cache has an entry, the soft reference still
		// holds a bitmap and that bitmap isn't recycled; if any check fails, the file is decoded
		// again.
		if ((this.activity.imageCache.get(this.paths.get(position)) != null) &&
				(((SoftReference) this.activity.imageCache.get(this.paths.get(position))).get() != null) &&
				(!((Bitmap) ((SoftReference) this.activity.imageCache.get(this.paths.get(position))).get()).isRecycled()))
		{
			holder.image.setImageBitmap((Bitmap) ((SoftReference) this.activity.imageCache.get(this.paths.get(position))).get());
		}
		else
		{
			SoftReference imageRef = WelraFenApi.decode_pic(StoragePaths.picturesDir
					+ (String) this.paths.get(position),
					this.thumbWidth, this.thumbHeight);

			// Records the fresh reference under this file name so later binds of the same path can
			// hit the cache.
			this.activity.imageCache.put((String) this.paths.get(position), imageRef);

			if ((imageRef != null) &&
					(imageRef.get() != null) &&
					(!((Bitmap) imageRef.get()).isRecycled()))
			{
				holder.image.setImageBitmap((Bitmap) imageRef.get());
			}
			else
			{
				// Falls back to the default drawable when decoding produced no usable bitmap.
				holder.image.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.mr_tp));
			}
		}

		// A new listener is attached on every bind because a recycled row would otherwise keep the
		// listener for its previous position.
		holder.deleteButton.setOnClickListener(new DeleteImageClickListener(this.activity,
				this.pics, position));

		return convertView;
	}
}
