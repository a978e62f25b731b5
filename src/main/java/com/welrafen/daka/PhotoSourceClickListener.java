package com.welrafen.daka;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welrafen.data.StoragePaths;

import java.io.File;

final class PhotoSourceClickListener implements DialogInterface.OnClickListener {
    private DaKaApplyStep02PhotoActivity activity;

    PhotoSourceClickListener(DaKaApplyStep02PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File storageFile = new File(StoragePaths.dakaPhotoDir);
        if (!storageFile.exists()) {
            // The folder must exist before the camera is asked to write temp.jpg into it.
            storageFile.mkdirs();
        }

        // Runs before a new name is made, so cropPath points at the previous file when hasPhoto
        // is set. Otherwise cropPath is unchanged.
        activity.cropPath = activity.hasPhoto ? StoragePaths.dakaPhotoDir + "/" + activity.photoFileName : activity.cropPath;
        // Milliseconds since the epoch, so each click normally gets a fresh name.
        activity.photoFileName = System.currentTimeMillis() + ".jpg";

        switch (which) {
            case 0:
                /*
                 * 用户点击了拍照
                 */
                // 由于BitMap内存太大,不能直接返回,这里返回输出定义的文件夹,把照片保存到文件夹
                // 激活系统的拍照功能
                Intent intent1 = new Intent();
                intent1.setAction("android.media.action.IMAGE_CAPTURE");
                File file;
                file = new File(StoragePaths.dakaPhotoDir + "/" + "temp.jpg");
                intent1.putExtra("output", Uri.fromFile(file));
                activity.startActivityForResult(intent1, 1);

                break;
            case 1:
                /*
                 * 用户点击了从相册的选择相片
                 */
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 2);

                break;
        }
        // Any other which value starts nothing but still dismisses the dialog.
        dialog.dismiss();
    }
}
