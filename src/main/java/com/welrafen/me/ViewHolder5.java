/*
 * Holds one request row's child views so RequestListAdapter finds them once at inflation and
 * reuses them on each later bind.
 */
package com.welrafen.me;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public  final class ViewHolder5{
		TextView nameView = null;
		TextView timeView = null;
		ImageView photoView = null;
		ImageView avatarView = null;
		LinearLayout clickArea = null;

		public ViewHolder5(RequestListAdapter adapter) {}
	}
