/*
 * Calls the owner's listener on the handler's thread with the position and path; cancellation is
 * checked when this runs, not when it was posted.
 */
package com.welrafen.imagecache;

final class NotifyTask implements Runnable {
    
    private LoadTask task;
    private final int position;
    private final String path;

    NotifyTask(final LoadTask task, final int position, final String path) {
        this.task = task;
        this.position = position;
        this.path = path;
    }
    
    @Override
    public final void run() {
        if (!task.owner.cancelled) {
            if (task.owner.listener != null) {
                task.owner.listener.onImageLoaded(this.position, this.path);
            }
        }
    }
}
