/*
 * Holds one image request's fields: size, path, list position and three text fields. layoutTags
 * lays tag labels out in a RelativeLayout and wraps to a new row when the current one is full.
 */
package com.welrafen.imagecache;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;

import java.util.ArrayList;

public class TagLayout {
	
	/** 图片宽. */
	private int width = 0;
	/** 图片高. */
	private int height = 0;
	
	private String title = null;
	
	private String subtitle = null;
	
	private String summary = null;
	
	private String path = null;
	
	private int position = -1;
	
	/**
	 * 将标签逐个排入布局，放不下时换行.
	 * scale 未使用，边距按屏幕密度计算.
	 */
	public static void layoutTags(Context context, RelativeLayout target, int width, ArrayList tags, float scale)
	{
		// Walks the tags once, keeping leftWidth as the space left in the row, currentRelation as
		// the id of the row's first tag and topRelation as the id of the row above's first tag.
		// Example with width 300, density 1 (leftMargin 8) and tag widths 120, 150, 40: tag 1
		// opens the row, leaving 180. Tag 2 needs 158, fits, and leaves 22. Tag 3 needs 48, so it
		// goes below id 1 with a top margin of 2 and leaves 260.
		float density = context.getResources().getDisplayMetrics().density;
		String tag = null;
		int textWidth = 0;
		int leftWidth = width;
		
		TextView tagView = null;
		RelativeLayout.LayoutParams layoutParam = null;
		boolean newLine = true;
		
		int topRelation = 1;
		int currentRelation = 1;
		
		// Gaps are 8 dp between tags and 2 dp between rows, turned into pixels and truncated;
		// density 1.5 gives 12 and 3.
		int leftMargin = (int)(8 * density);
		int topMargin = (int)(2 * density);
		
		for (int i = 0; i < tags.size(); i++)
		{
			tag = (String)tags.get(i);
			
			textWidth = ImageUtils.measureTextWidth(context, tag, 13.0F);
			
			tagView = new TextView(context);
			// Ids start at 1, so id i names the previous tag and no anchor is 0, which
			// RelativeLayout reads as an unset rule.
			tagView.setId(i + 1);
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
			tagView.setTextColor(context.getResources().getColor(R.color.dark_gray));
			tagView.setText(tag);
			tagView.setOnClickListener(new LabelClickListener(tag, context));
			
			if (i == 0)
			{
				topRelation = i + 1;
				currentRelation = i + 1;
			}
			
			layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A row's first tag; after the first row it is placed below the first tag of the row
			// above.
			if (newLine)
			{
				if (i > 0)
				{
					layoutParam.addRule(RelativeLayout.BELOW, topRelation);
					layoutParam.topMargin = topMargin;
				}
				
				
				// A tag at least as wide as the whole row keeps newLine set, so the next tag also
				// opens a row.
				if (width - textWidth <= 0)
				{
					newLine = true;
				}
				else
				{
					newLine = false;
				}
				
				if (width - textWidth <= 0)
				{
					topRelation = currentRelation;
					currentRelation = i + 1;
				}
				
				// No margin is subtracted here because nothing sits to this tag's left; a tag too
				// wide for the row resets leftWidth to the full width.
				leftWidth = (width - textWidth) > 0 ? (width - textWidth) : width;
			}
			else
			{
				// Fits with room to spare: placed one leftMargin right of tag id i, the previous
				// tag, and top-aligned with it.
				if ((leftWidth - leftMargin - textWidth) > 0)
				{
					layoutParam.addRule(RelativeLayout.RIGHT_OF, i);
					layoutParam.leftMargin = leftMargin;
					layoutParam.addRule(RelativeLayout.ALIGN_TOP, i);
					newLine = false;
					leftWidth = leftWidth - leftMargin - textWidth;
				}
				else if ((leftWidth - leftMargin - textWidth) == 0)
				{
					layoutParam.addRule(RelativeLayout.RIGHT_OF, i);
					layoutParam.leftMargin = leftMargin;
					layoutParam.addRule(RelativeLayout.ALIGN_TOP, i);
					
					newLine = true;
					topRelation = currentRelation;
					currentRelation = i + 1 + 1;
					
					leftWidth = width;
				}
				else
				{
					// Too wide for the rest of the row: it opens a new row below the current row's
					// first tag, becomes that row's anchor, and leftWidth is reset from the full
					// width.
					if (i > 0)
					{
						layoutParam.addRule(RelativeLayout.BELOW, currentRelation);
						layoutParam.topMargin = topMargin;
					}
					
					topRelation = currentRelation;
					currentRelation = i + 1;
					
					if (width - textWidth <= 0)
					{
						newLine = true;
					}
					else
					{
						newLine = false;
					}
					
					leftWidth = (width - textWidth) > 0 ? (width - textWidth) : width;
				}
			}
			
			target.addView(tagView, layoutParam);
		}
	}
	
	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getTitle() {
		return title;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getPath() {
		return path;
	}

	public final int getPosition() {
		return position;
	}

	// An image request (activity/ETicketActivity, TicketLoadTask, ImageLoadRunnable) keeps its
	// server in title, its file name in subtitle and its directory in summary.
	public final String getUrl() {
		return title;
	}

	public final void setUrl(String url) {
		this.title = url;
	}

	public final String getFileName() {
		return subtitle;
	}

	public final void setFileName(String fileName) {
		this.subtitle = fileName;
	}

	public final String getDirectory() {
		return summary;
	}

	public final void setDirectory(String directory) {
		this.summary = directory;
	}
}
