/*
 * Holds the views of one demand_list_item row. DemandListAdapter finds them once when it inflates
 * the row and keeps them as the row's tag, so recycled rows skip findViewById. The constructor
 * keeps nothing from the adapter.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class DemandViewHolder2
{
	RelativeLayout itemLayout = null;
	ImageView avatar = null;
	ImageView authorAvatar = null;
	TextView userName = null;
	TextView publishTime = null;
	TextView content = null;
	UnscrollableGridView imageGrid = null;
	TextView label = null;
	FrameLayout commentLayout = null;
	FrameLayout favourLayout = null;
	TextView commentCount = null;
	TextView favourCount = null;
	FrameLayout collectLayout = null;
	TextView collectIcon = null;
	
	DemandViewHolder2(DemandListAdapter adapter)
	{
		
	}
}
