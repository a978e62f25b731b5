/*
 * Handles a choice in the dialog for a long-pressed picture. The position indexes
 * listener.activity.pictures, and that name is resolved against picturesDir. Choosing item 0
 * copies the file into imgDir through ImageUtils.saveToDirectory.
 */
package com.welrafen.home;

import android.content.DialogInterface;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

final class SavePictureClickListener
  implements DialogInterface.OnClickListener
{
  private PictureLongClickListener listener = null;
  private final int position;
  
  SavePictureClickListener(PictureLongClickListener listener, int position)
  {
    this.listener = listener;
    this.position = position;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    String picturePath = new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append((String)this.listener.activity.pictures.get(this.position)).toString();
    String targetDir = StoragePaths.imgDir;
    // Only index 0 saves; any other item or button just falls through to dismissing the dialog.
    if (which == 0) {
      ImageUtils.saveToDirectory(picturePath, targetDir, this.listener.activity);
    }
    dialog.dismiss();
  }
}
