/*
 * Loads the group logo bitmap on a background thread. It downloads the file into
 * StoragePaths.picturesDir only when no file of that name exists there, then decodes it scaled to
 * the given width and height. On the UI thread the bitmap is applied to the fragment's groupLogo
 * only if the guard flag is set, tag equals the fragment's current groupId and decoding produced a
 * bitmap, so a result for a group no longer shown is dropped.
 */
package com.welrafen.group;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.welrafen.HttpUtil;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import com.welrafen.ImageUtils;

final class ImageLoadTask extends AsyncTask {
	private GroupFragment fragment;

	private String tag = null;

	private String fileName = null;

	private int width = 0;

	private int height = 0;

	private com.welrafen.label.FlagHolder guard = null;

	public ImageLoadTask(GroupFragment context,
			final String myTag, final String file, final int w,
			final int h, final com.welrafen.label.FlagHolder myGuard) {
		this.fragment = context;
		this.tag = myTag;
		this.fileName = file;
		this.width = w;
		this.height = h;
		this.guard = myGuard;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		File imgFile = new File(StoragePaths.picturesDir + this.fileName);
		if (!imgFile.exists()) {
			HttpUtil.downloadImage(this.fileName, StoragePaths.picturesDir);
		}
		Bitmap portrait = ImageUtils.decodeScaledBitmap(StoragePaths.picturesDir + this.fileName,
				this.width, this.height);
		SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(portrait);
		return softRef.get();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap portrait = (Bitmap) result;
		super.onPostExecute(portrait);
		if (!this.guard.getFlag()) {
			return;
		}
		if (this.tag != null && this.fragment.groupId != null
				&& this.tag.equals(this.fragment.groupId)) {
			if (portrait != null) {
				this.fragment.groupLogo.setImageBitmap(portrait);
			}
		}
	}
}
