/*
 * Decodes one image on a worker thread for ImageLoader, then leaves caching, notification and
 * pending-path cleanup to the loader's handler.
 */
package com.welrafen.imagecache;

import android.graphics.Bitmap;

import com.welrafen.ImageUtils;

import java.lang.ref.SoftReference;

final class LoadTask implements Runnable {

    final ImageLoader owner;
    private final int position;
    private final String path;
    private final int width;
    private final int height;

    /**
     * 构造方法.
     */
    LoadTask(final ImageLoader owner, final int position, final String path, final int width,
        final int height)
    {
        this.owner = owner;
        this.position = position;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    /**
     * 运行.
     */
    @Override
    public final void run() {
        // With unrestricted off, only positions inside the visible window decode. For example,
        // with firstVisible 3 and lastVisible 8, position 5 decodes and position 10 is skipped.
        if (this.owner.unrestricted || (this.position >= this.owner.firstVisible
            && this.position <= this.owner.lastVisible))
        {
            final Bitmap bitmap = ImageUtils.decodeRotatedBitmap(this.path, this.width,
                this.height);
            final SoftReference cacheRef = new SoftReference(bitmap);
            // The store is posted, not done here, and is queued before NotifyTask, so the
            // listener's call finds the bitmap already cached.
            this.owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    LoadTask.this.owner.cache.put(LoadTask.this.path, cacheRef);
                }
            });
            this.owner.handler.post(new NotifyTask(this, this.position, this.path));
        }

        // Runs whether or not a decode happened, so the path leaves pendingPaths and a later
        // loadImage for it starts a new task.
        this.owner.handler.post(new Runnable() {
            @Override
            public void run() {
                LoadTask.this.owner.pendingPaths.remove(LoadTask.this.path);
            }
        });
    }
}
