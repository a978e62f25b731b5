/*
 * Opens ViewPictureActivity on click to show a post's pictures, starting at the picture that was
 * tapped.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.ViewPictureActivity;

import java.util.ArrayList;

final class PicturePreviewClickListener implements View.OnClickListener {

    /**
     * 变量定义区域
     */
    private MyCollectActivity activity;

    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private ArrayList pictures;

    private int position;

    /**
     * 构造函数
     */
    @SuppressWarnings("unchecked")
    public PicturePreviewClickListener(MyCollectActivity activity, ArrayList pictures, int position) {
        this.activity = activity;
        this.pictures = null;
        this.pictures = pictures;
        // position is the index of the tapped picture within pictures.
        this.position = position;
    }

    /**
     * 成员方法定义区域
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // The index is sent as a String, not an int, so the receiving screen has to parse it.
        intent.putExtra("position", String.valueOf(position));
        // The raw list is passed as a string list extra, so its elements must be Strings.
        intent.putStringArrayListExtra("pictures", pictures);
        intent.setClass(activity, ViewPictureActivity.class);

        activity.startActivity(intent);
    }

}
