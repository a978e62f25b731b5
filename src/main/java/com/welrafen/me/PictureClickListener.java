/*
 * Click handler that opens ViewPictureActivity on a list of pictures, passing the whole list and
 * the index that was tapped.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.ViewPictureActivity;

import java.util.ArrayList;

final class PictureClickListener implements View.OnClickListener {

    private MyDynamicActivity activity;
    private ArrayList pictures = null;
    private int position;

    public PictureClickListener(MyDynamicActivity activity, ArrayList pictures,
            int position) {
        super();
        this.activity = activity;
        this.pictures = pictures;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // The index is stored under "position" as a string extra, for example 2 becomes "2", and
        // not as an int extra.
        intent.putExtra("position", position + "");
        intent.putStringArrayListExtra("pictures", pictures);
        intent.setClass(activity, ViewPictureActivity.class);
        activity.startActivity(intent);
    }
}
