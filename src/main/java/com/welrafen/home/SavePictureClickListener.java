package com.welrafen.home;

import android.content.DialogInterface;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

final class SavePictureClickListener
  implements DialogInterface.OnClickListener
{
  private PictureLongClickListener listener = null;
  private final int position;
  
  SavePictureClickListener(PictureLongClickListener paramPictureLongClickListener, int paramInt)
  {
    this.listener = paramPictureLongClickListener;
    this.position = paramInt;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    String str2 = new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append((String)this.listener.activity.pictures.get(this.position)).toString();
    String str3 = StoragePaths.imgDir;
    if (paramInt == 0) {
      ImageUtils.saveToDirectory(str2, str3, this.listener.activity);
    }
    paramDialogInterface.dismiss();
  }
}
