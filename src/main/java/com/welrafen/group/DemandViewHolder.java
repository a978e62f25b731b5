/*
 * Holds the views of one demand row, so DemandListAdapter looks them up only when the row is
 * inflated and reuses them through the view tag when the row is recycled.
 */
package com.welrafen.group;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class DemandViewHolder {

	RelativeLayout root = null;		//点击调转的根容器
	
	ImageView avatarView = null;	//头像图片
	ImageView shareIcon = null;		//分享图标
	TextView titleView = null;		//标题
	TextView timeView = null;		//时间
	TextView contentView = null;	//内容
	UnscrollableGridView imageGrid = null;	//图片的九宫格
	
	TextView tagView = null;		//标签
	
	FrameLayout likeFrame = null;	//喜欢框
	FrameLayout commentFrame = null;//评论框
	TextView likeCountView = null;	//喜欢数
	TextView commentCountView = null;//评论数
	
	FrameLayout shareFrame = null;	//分享框
	TextView shareCountView = null;	//分享数
	
	DemandViewHolder() {}
	
}
