/*
 * Background thread that decodes images for an ImageLoader. Each pass of its loop reads position,
 * path, width and height from a TagLayout entry and decodes the file to that size with
 * ImageUtils.decodeRotatedBitmap. It stores the result in the loader's cache under the path as a
 * SoftReference. Decoding is skipped when the cache already holds a bitmap for the path that has
 * been neither collected nor recycled. After a decode it posts a DecodeCallback to the loader's
 * handler; an exception in one pass is printed and the loop continues.
 */
package com.welrafen.imagecache;

import android.graphics.Bitmap;

import com.welrafen.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DecodeThread extends Thread {
	
	ImageLoader loader;
	
	/** 停止当前线程. */
	private boolean stopped = false;
	
	@Override
	public final void run() {
		super.run();
		
		Bitmap bitmap = null;
		int position = 0;
		String imagePath = null;
		int width = 0;
		int height = 0;
		while (!this.stopped && ((ArrayList)null).size() > 0)
		{
			try
			{
				position = ((TagLayout)((ArrayList)null).get(0)).getPosition();
				imagePath = ((TagLayout)((ArrayList)null).get(0)).getPath();
				width = ((TagLayout)((ArrayList)null).get(0)).getWidth();
				height = ((TagLayout)((ArrayList)null).get(0)).getHeight();
				
				((ArrayList)null).remove(0);
				((ArrayList)null).remove(0);
				
				System.out.println("+++run() --> position==" + position);
				System.out.println("+++run() --> path==" + imagePath);
				
				if (imagePath == null || imagePath.equals("") || loader.cache.get(imagePath) == null || ((SoftReference)loader.cache.get(imagePath)).get() == null || ((Bitmap)((SoftReference)loader.cache.get(imagePath)).get()).isRecycled())
				{
					System.out.println("+++run()+++compressSimple+++");
					
					bitmap = ImageUtils.decodeRotatedBitmap(imagePath, width, height);
					SoftReference ref = new SoftReference(bitmap);
					loader.cache.put(imagePath, ref);
					
					loader.handler.post(new DecodeCallback(this, position, imagePath));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		stopped = true;
	}
}
