/*
 * Decodes list images on worker threads and keeps them in a per-loader HashMap of SoftReferences
 * keyed by path. loadImage starts one LoadTask thread per path not already pending. That task
 * decodes only when loading is unrestricted or its index lies between firstVisible and
 * lastVisible, and it posts the cache store, the listener call and the pending-path removal to the
 * handler. The Handler binds to the looper of the thread that builds the loader, so it must be
 * built on a looper thread. setCancelled(true) stops later listener calls, though decoding and
 * caching still go on.
 */
package com.welrafen.imagecache;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ImageLoader {
	
	/** 是否拒绝加载. */
	boolean cancelled = true;
	
	/** 待加载的图片路径. */
	ArrayList pendingPaths = null;
	
	/** 临时图片缓存. */
	HashMap cache = null;
	
	/** 主线程handler. */
	Handler handler = new Handler();
	
	/** 图片解码处理类. */
	private DecodeThread decodeThread = null;
	
	/** 列表滑动时是否允许加载. */
	boolean unrestricted = true;
	
	/** 第一张可见项的位置. */
	int firstVisible = -1;
	
	/** 最后一张可见项的位置. */
	int lastVisible = -1;
	
	ImageLoadListener listener = null;
	
	public final SoftReference getCachedReference(String imagePath)
	{
		// The string "null" is refused like an empty path, as loadImage also does.
		if (imagePath != null && !imagePath.equals("") && !imagePath.equals("null"))
		{
			return (SoftReference)cache.get(imagePath);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 构造方法，初始化list.
	 */
	public ImageLoader() {
		super();
		// Construction clears cancelled, so a new loader tells its listener of results until
		// setCancelled(true).
		this.cancelled = false;
		
		pendingPaths = new ArrayList();
		cache = new HashMap();
	}
	
	/**
	 * 设置第一张可见项的位置.
	 * @param position 第一张可见项的位置
	 */
	public final void setFirstVisible(int position)
	{
		firstVisible = position;
	}
	
	/**
	 * 设置最后一张可见项的位置.
	 * @param position 最后一张可见项的位置
	 */
	public final void setLastVisible(int position)
	{
		lastVisible = position;
	}

	/**
	 * 加载图片.
	 * 
	 * @param index
	 *            对应list中图片位置
	 * @param imagePath
	 *            原始图片
	 * @param width the width
	 * @param height the height
	 */
	public final void loadImage(int index, String imagePath, int width, int height) {
		if (imagePath == null || imagePath.length() <= 0 || imagePath.equals("null")) {
			return;
		}

		// Repeat requests for a path are dropped until its LoadTask posts the removal, so each
		// path has at most one task in flight. A skipped task also removes the path, so a later
		// call can retry it.
		if (pendingPaths.contains(imagePath)) {
			return;
		}
		pendingPaths.add(imagePath);
		
		Thread thread = new Thread(new LoadTask(this, index, imagePath, width, height));
		thread.start();
	}
	
	public final void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 拒绝处理，准备退出.
	 * 
	 * @param flag
	 *            标志
	 */
	public final void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}
}
