/*
 * Plain holder for the views of one supply list row; the constructor sets every field to null, so
 * each must be assigned before it is used.
 */
package com.welrafen.group;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class GroupSupplyViewHolder {
	RelativeLayout itemLayout;				//根布局
	
	ImageView groupLogo;			//组织logo
	ImageView logoIcon;
	TextView groupNameText;				//组织名称
	TextView createTimeText;				//发布时间
	TextView contentText;			//供应信息内容
	UnscrollableGridView photoGrid;		//供应信息图片
	TextView commentNumText;		//评论数
	FrameLayout likeLayout, commentLayout;			//点赞FrameLayout， 评论FrameLayout
	TextView likeNumText, collectText;
	FrameLayout collectLayout;
	TextView contactText;
	
	/**
	 * The adapter argument is neither stored nor used.
	 */
	GroupSupplyViewHolder(SupplyInfoListAdapter adapter){
		itemLayout = null;
		
		groupLogo = null;
		logoIcon = null;
		groupNameText = null;
		createTimeText = null;
		contentText = null;
		photoGrid = null;
		commentNumText = null;
		likeLayout = null;
		commentLayout = null;
		likeNumText = null;
		collectText = null;
		collectLayout = null;
		contactText = null;
	}
}
