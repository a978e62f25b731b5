/*
 * Handles a tap on one choice of SelectorVisibleActivity. The choice's key is stored on the
 * activity and returned to the caller as the visible_key extra with RESULT_OK, then the screen
 * closes with a slide animation.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.R;

/**
 * 可见性ClickListener
 */
final class SelectorClickListener implements View.OnClickListener {
    private SelectorVisibleActivity activity = null;
    private String value = null;
    
    public SelectorClickListener(SelectorVisibleActivity act, String mTag) {
        activity = act;
        value = mTag;
    }

    @Override
    public final void onClick(View v) {
        activity.key = value;
        Intent intent = new Intent();
        intent.putExtra("visible_key", value);
        activity.setResult(activity.RESULT_OK, intent);
        activity.finish();
        // Called right after finish, so this pair replaces the default closing animation.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);  
    }
}
