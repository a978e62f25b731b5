/*
 * Caches the subviews of one inflated search row, so DynamicListAdapter.getView looks them up once
 * at inflation and reuses them through the row's tag on later binds. Fields are package-private
 * and stay null until getView fills them.
 */
package com.welrafen;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;

final class ViewHolder{
    //动态Item总布局
    RelativeLayout itemLayout=null;
    
    //头像
    ImageView avatarImage = null;
    //回复按钮
    ImageView shareButtonImage=null;
    
    //昵称
    TextView titleText = null;
    //用户信息
    TextView subtitleText = null;
    //当没有真实姓名和用户信息时，这里显示发布者
	TextView emptyText=null;
	//动态发表时间
	TextView timeText=null;
    
    //纯文本内容
    TextView summaryText = null;
    //动态里博文的所有图片
    UnscrollableGridView picGrid=null;
    //新闻图片
    ImageView newsImage = null;
    //动态的图片（包括图片的父布局）
    LinearLayout picsContainer=null;
    RelativeLayout picsLayout=null;
    
    //收藏评论喜欢等布局
    LinearLayout hiddenContainer=null;//收藏评论喜欢等容纳布局
    /**
     * Found in every row, but getView always hides these frames.
     */
    FrameLayout frameOne=null;
    FrameLayout frameTwo=null;
    FrameLayout frameThree=null;
    
    //活动类型信息栏
	RelativeLayout activityLayout=null;
	/**
	 * Filled only for activity shares; the other types reset them to the default background and
	 * empty text.
	 */
	ImageView activityImage=null;
	TextView activityTitle=null;
	TextView activityTime=null;
	TextView activityAddress=null;
	TextView activityOrganizer=null;
}
