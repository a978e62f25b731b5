/*
 * Click handler that starts MyBusinessCardActivity from the MyDynamicActivity it holds, using an
 * explicit intent with no extras, whichever list item it is attached to.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;

final class BusinessCardClickListener2 implements View.OnClickListener {
    
    private MyDynamicActivity activity;

    public BusinessCardClickListener2(MyDynamicActivity activity, DynamicItem d) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, MyBusinessCardActivity.class);
        activity.startActivity(intent);
    }
}
