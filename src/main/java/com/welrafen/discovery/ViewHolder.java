/*
 * Holds the child views of one list row, so an adapter looks them up once and later reuses them
 * through the row's tag. NearbyAdapter fills the first eleven fields, and the rest stay null
 * unless other code sets them.
 */
package com.welrafen.discovery;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder{
	RelativeLayout cardLayout = null;
	ImageView avatar = null;
	TextView nameView = null;
	TextView tagView = null;
	TextView addressView = null;
	TextView timeView = null;
	TextView distanceView = null;
	LinearLayout addressRow = null;
	LinearLayout statusRow = null;
	TextView statusText = null;
	TextView badgeView = null;
	RelativeLayout root = null;
	TextView friendTag = null;
	TextView occupationView = null;
	TextView locationView = null;
	LinearLayout occupationLayout = null;
	LinearLayout emptyLayout = null;
	TextView signatureView = null;
	
	ViewHolder(){
		super();
	}
}
