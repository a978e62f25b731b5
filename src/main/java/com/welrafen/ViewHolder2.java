package com.welrafen;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder2 {
	
	RelativeLayout layout=null;
	ImageView avatar=null;
	TextView name=null;
	TextView info=null;
	CheckBox checkBox=null;

}
