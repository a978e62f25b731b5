/*
 * Provides a vertical letter index strip. A touch maps its y position to an entry of the
 * letter_arrays resource and reports that entry to a LetterSelectListener. The pressed background
 * is shown from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and both of those also notify a
 * LetterHintListener. The letters are reloaded from resources on every down and move. Returning
 * true keeps the whole gesture for this view.
 */
package com.welrafen.definedview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.welrafen.R;

/**
 * 类说明：字母选择视图
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class SideBarLinearLayout extends LinearLayout {
	//所有字母
	private String[] letters = new String [] {};
	// 点击选择监听
	private LetterSelectListener letterSelectListener = null;
	// 释放事件监听
	private LetterHintListener releaseListener = null;
	
	public SideBarLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBarLinearLayout(Context context) {
		super(context);
	}

	// 设置释放事件监听
	public void setOnReleaseListener(LetterHintListener releaseListener) {
		this.releaseListener = releaseListener;
	}

	// 设置点击选监听
	public void setOnLetterSelectListener(
			LetterSelectListener letterSelectListener) {
		this.letterSelectListener = letterSelectListener;
	}

	// 滑动或点击抬起
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int position_index = 0;
		switch (event.getAction()) {
		// 点击
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.sidesectionbar_container_background);// 设置背景
			float clickY = event.getY();
   		    letters = this.getResources().getStringArray(R.array.letter_arrays);
	        // The height is split into letters.length slots, and the leftover pixels go one each
	        // to the last heightLast slots. Example: a height of 500 with 26 letters gives 19 px
	        // slots and a remainder of 6, so the first 20 slots are 19 px (0 to 379) and the last
	        // 6 are 20 px.
	        int oneHeight = this.getHeight()/letters.length;
	        int heightLast = this.getHeight()%letters.length;
	        // Example: y 385 falls in the taller tail slots, so (385 - 380) / 20 + 20 gives index
	        // 20.
	        if(clickY<(letters.length-heightLast)*oneHeight){
	        	position_index = (int)clickY/oneHeight;
	        }
	        else{
	        	clickY = (int)clickY - (letters.length-heightLast)*oneHeight;
	        	oneHeight = oneHeight+1;
	        	position_index = (int)clickY/oneHeight+(letters.length-heightLast);
	        }
                if(this.letterSelectListener!=null){
                	this.letterSelectListener.onLetterSelected(letters[position_index]);
                }
			break;
		case MotionEvent.ACTION_MOVE:
			// 滑动
			float moveY = event.getY();
			 letters = this.getResources().getStringArray(R.array.letter_arrays);
		        int oneHeightMove = this.getHeight()/letters.length;
		        int heightLastMove = this.getHeight()%letters.length;
		        if(moveY<(letters.length-heightLastMove)*oneHeightMove){
		        	position_index = (int)moveY/oneHeightMove;
		        }
		        else{
		        	moveY = (int)moveY - (letters.length-heightLastMove)*oneHeightMove;
		        	oneHeightMove = oneHeightMove+1;
		        	position_index = (int)moveY/oneHeightMove+(letters.length-heightLastMove);
		        }
		        // A move can pass above or below the strip, so the index is range-checked before
		        // it is used.
		        if(this.letterSelectListener!=null&&position_index>=0&&position_index<letters.length){
                   this.letterSelectListener.onLetterSelected(letters[position_index]);
                }
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			// Resource id 0 removes the background.
			setBackgroundResource(0);// 背景消失
			if (releaseListener != null) {
				releaseListener.onRelease();
			}
			break;
		// 取消
		case MotionEvent.ACTION_CANCEL:
			setBackgroundResource(0);// 背景消失
			if (releaseListener != null) {
				releaseListener.onRelease();
			}
			break;
		default:
			break;
		}
		return true;

	}

}
