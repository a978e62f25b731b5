/*
 * Holds one contact row's child views; newView fills it and keeps it in the row's view tag for
 * reuse.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder
{
    TextView badge = null;
    ImageView avatar;
    TextView name;
    TextView company;
    RelativeLayout container;
    
    {
        this.avatar = null;
        this.name = null;
        this.company = null;
        this.container = null;
    }
}
