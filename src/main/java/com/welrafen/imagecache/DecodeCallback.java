/*
 * Posted to the loader's handler after DecodeThread caches a bitmap; it tells the loader's
 * listener, if one is set, which list position and path are ready.
 */
package com.welrafen.imagecache;

final class DecodeCallback implements Runnable {
	
	private DecodeThread thread;
	
	private final int position;
	private final String path;
	
	DecodeCallback(final DecodeThread thread, final int position, final String path)
	{
		this.thread = thread;
		this.position = position;
		this.path = path;
	}
	
	@Override
	public final void run()
	{
		if (this.thread.loader.listener != null)
		{
			this.thread.loader.listener.onImageLoaded(this.position, this.path);
		}
	}
}
