package com.welrafen.group;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

/**
 * Holds the views of one supply list row; every field starts null and is filled in by the caller.
 */
final class GroupSupplyViewHolder {
	RelativeLayout rootLayout;				//根布局
	
	ImageView avatarImage;			//用户头像
	ImageView picImage;
	TextView nameText;				//用户名
	TextView timeText;				//发布时间
	TextView contentText;			//供应信息内容
	UnscrollableGridView picGrid;		//供应信息图片
	TextView commentCountText;		//评论数
	FrameLayout likeLayout, commentLayout;			//点赞FrameLayout， 评论FrameLayout
	TextView favourText, collectText;
	FrameLayout actionLayout;
	TextView contactText;
	
	private GroupSupplyViewHolder(GroupSupplyAdapter adapter){
		rootLayout = null;
		
		avatarImage = null;
		picImage = null;
		nameText = null;
		timeText = null;
		contentText = null;
		picGrid = null;
		commentCountText = null;
		likeLayout = null;
		commentLayout = null;
		favourText = null;
		collectText = null;
		actionLayout = null;
		contactText = null;
	}

	/**
	 * The byte argument is unused; this only exposes the private constructor to the package.
	 */
	GroupSupplyViewHolder(GroupSupplyAdapter adapter, byte b) {
		this(adapter);
	}
}
