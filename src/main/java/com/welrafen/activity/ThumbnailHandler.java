/*
 * Finishes image loads on the thread that created the handler. It reads the index, value and
 * requested size from the message bundle, and skips rows that already have a value of their own.
 * It then decodes a downsampled bitmap from serverDir, caches it by URL as a soft reference and
 * shows it in that row's photo view.
 */
package com.welrafen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrafen.HttpUtil;
import com.welrafen.data.StoragePaths;
import com.welrafen.data2.ShareInfo;

import java.lang.ref.SoftReference;

final class ThumbnailHandler extends Handler {
	private ActivityRegFormActivity activity = null;
	
	ThumbnailHandler(ActivityRegFormActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		int index = bundle.getInt("index");
		String url = bundle.getString("value");
		int width = bundle.getInt("req_width");
		int height = bundle.getInt("req_height");
		
		// Only show the downloaded image while the field has no value of its own
		String[] links = ((ShareInfo) activity.formItems.get(index)).getLinks();
		if (links != null && links[0] != null && !links[0].equals("") && !links[0].equals("null")) return;
		
		String path = StoragePaths.serverDir + url;
		// The file path is serverDir followed directly by the value, the same path
		// ImageDownloadThread checks before downloading.
		Bitmap bitmap = HttpUtil.decodeSampledBitmap(path, width, height);
		// A soft reference lets the garbage collector reclaim the bitmap under memory pressure.
		SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bitmap);
		
		// The cache entry is stored even when decoding returned null, but only a non-null bitmap
		// reaches the view.
		activity.bitmapCache.put(url, softRef);
		if (bitmap != null) activity.photoViews[index].setImageBitmap(bitmap);
	}
}
