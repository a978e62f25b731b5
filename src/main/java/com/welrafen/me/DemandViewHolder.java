/*
 * Holds the child views of one row of the demand list; MyDemandInfoAdapter.getView fills it once
 * when it inflates a row and keeps it as the row's tag, so recycled rows skip the findViewById
 * lookups.
 */
package com.welrafen.me;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

/**
 * Holder for ListView
 */
final class DemandViewHolder {
	RelativeLayout rowLayout = null; // 主布局
	ImageView picture = null; // 头像图片
	ImageView authorAvatar = null; // 头像
	TextView authorName = null; // 用户名
	TextView publishTime = null; // 发布时间
	TextView content = null; // 需求描述
	UnscrollableGridView pictureGrid = null; // 配图
	TextView label = null; // 标签
	
	FrameLayout commentLayout = null;
	FrameLayout favourLayout = null;
	
	TextView commentCount = null; // 评论个数
	TextView favourCount = null; // 点赞个数
	
	FrameLayout contactLayout = null;
	TextView collectedText = null; // 收藏状态
}
