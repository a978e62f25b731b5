/*
 * Opens LabelSearchDynamicActivity with the tag's text as the "label_search" extra;
 * TagLayout.layoutTags attaches one to each tag view and starts the screen from the context it was
 * given.
 */
package com.welrafen.imagecache;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.LabelSearchDynamicActivity;

final class LabelClickListener implements View.OnClickListener {

    private final String label;
    private final Context context;

    LabelClickListener(final String label, final Context context)
    {
        this.label = label;
        this.context = context;
    }

    @Override
    public final void onClick(final View v)
    {
        final Intent intent = new Intent();
        intent.putExtra("label_search", label);
        intent.setClass(context, LabelSearchDynamicActivity.class);
        context.startActivity(intent);
    }
}
