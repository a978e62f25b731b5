/*
 * Flows tag strings into a RelativeLayout as clickable TextViews, left to right, and starts a new
 * row when the remaining width runs out. Each view gets id index + 1, so rules can refer to the
 * previous tag as id i and to a row's first tag by baseId. Widths come from
 * HttpUtil.measureTextWidth at 13 sp, and each tag's click starts a label search through
 * TagClickListener.
 */
package com.welrafen.label;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.HttpUtil;
import com.welrafen.R;

import java.util.ArrayList;

public class TagLayouter {

	/**
	 * 动态标签布局，按布局宽度依次排列标签，放不下时另起一行
	 * 
	 * @param tagLayout	标签布局
	 * @param layoutWidth	布局宽度
	 * @param tagArray	标签
	 * @param margin	未使用
	 */	
	public static void layoutLabels(Context context, RelativeLayout tagLayout,
			int layoutWidth, ArrayList tagArray, float margin) {

		float biliData = context.getResources().getDisplayMetrics().density;
		// Fixed gaps of 8 dp horizontally and 2 dp vertically, converted to pixels with the screen
		// density.
		int horzMargin = (int) (8.0F * biliData);
		int vertMargin = (int) (2.0f * biliData);
		// 下一个标签是否另起一行
		boolean newLine = true;
		// Width still free in the current row.
		int currentMargin = layoutWidth;
		// 上一行第一个标签的id
		int belowId = 1;
		// 当前行第一个标签的id
		int baseId = 1;
		int i = 0;
		for (; i < tagArray.size(); i++) {
			String tagName = (String) tagArray.get(i);
			int tagStrLen = HttpUtil.measureTextWidth(context, tagName, 13.0F);

			TextView tagTextView = new TextView(context);
			// Ids start at 1, so the previous tag is always id i when a RIGHT_OF rule is added.
			tagTextView.setId(i + 1);
			tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
			tagTextView.setTextColor(context.getResources().getColor(R.color.tag_text));
			tagTextView.setText(tagName);
			tagTextView.setOnClickListener(new TagClickListener(tagName, context));
			if (i == 0) {
				belowId = i + 1;
				baseId = i + 1;
			}
			android.widget.RelativeLayout.LayoutParams empLayoutParams
				= new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Row start: placed below belowId, the previous row's first tag. A tag at least as
			// wide as the layout fills its row alone and forces the next tag onto a new row.
			if (newLine) {
				if (i > 0) {
					empLayoutParams.addRule(RelativeLayout.BELOW, belowId);
					empLayoutParams.topMargin = vertMargin;
				}
				newLine = layoutWidth - tagStrLen <= 0;
				if (layoutWidth - tagStrLen <= 0) {
					belowId = baseId;
					baseId = i + 1;
				}
				currentMargin = layoutWidth - tagStrLen;
				if (currentMargin <= 0) {
					currentMargin = layoutWidth;
				}
			} else if (currentMargin - horzMargin - tagStrLen > 0) {
				empLayoutParams.addRule(RelativeLayout.RIGHT_OF, i);
				empLayoutParams.leftMargin = horzMargin;
				empLayoutParams.addRule(RelativeLayout.ALIGN_TOP, i);
				newLine = false;
				currentMargin = currentMargin - horzMargin - tagStrLen;
			} else if (currentMargin - horzMargin - tagStrLen == 0) {
				empLayoutParams.addRule(RelativeLayout.RIGHT_OF, i);
				empLayoutParams.leftMargin = horzMargin;
				empLayoutParams.addRule(RelativeLayout.ALIGN_TOP, i);
				newLine = true;
				belowId = baseId;
				currentMargin = layoutWidth;
				baseId = i + 2;
			} else {
				if (i > 0) {
					empLayoutParams.addRule(RelativeLayout.BELOW, baseId);
					empLayoutParams.topMargin = vertMargin;
				}
				newLine = layoutWidth - tagStrLen <= 0;
				currentMargin = layoutWidth - tagStrLen;
				if (currentMargin <= 0) {
					currentMargin = layoutWidth;
				}
				belowId = baseId;
				baseId = i + 1;
			}
			tagLayout.addView(tagTextView, empLayoutParams);
		}
	}
}
