/*
 * Builds the first guide page from the screen metrics read when the view is created. A title image
 * is centered horizontally near the top, and a body image is centered in the container. Every size
 * is a proportion of the screen width or height. The body height is clamped so that the top
 * margin, the title and a reserve of 92 × density pixels still fit on screen.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("InflateParams")
public class Guide01Fragment extends Fragment {
	
	@Override
	public void onActivityCreated (@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		
		View guideView = inflater.inflate(R.layout.guide_view_layout, null);
		
		RelativeLayout guideContainer = (RelativeLayout) guideView.findViewById(R.id.guideContainer);
		
		DisplayMetrics dm = new DisplayMetrics();		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		ImageView guide1TitleImage = new ImageView(getActivity());

		guide1TitleImage.setBackgroundResource(R.drawable.guide_scene_01_title);
		// The title is 560/640 of the screen width wide and 108/640 of it tall, with a top margin
		// of 112/1136 of the height; integer division truncates. On 720×1280 this gives 630 × 121
		// with a margin of 126.
		int guide1TitleWidth = screenWidth * 560 / 640;
		int guide1TitleHeight = screenWidth * 108 / 640;
		int guide1TitleMarginTop = screenHeight * 112 / 1136;

		RelativeLayout.LayoutParams guide1TitleLp = new RelativeLayout.LayoutParams(guide1TitleWidth, guide1TitleHeight);
		guide1TitleLp.setMargins(0, guide1TitleMarginTop, 0, 0);
		guide1TitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		guideContainer.addView(guide1TitleImage, guide1TitleLp);
		
		ImageView guide1BodyImage = new ImageView(getActivity());

		guide1BodyImage.setBackgroundResource(R.drawable.guide_scene_01_body);
		
		int guide1BodyHeight = screenWidth * 600 / 640;
		// The body height starts at 600/640 of the width, which is 675 on 720×1280. At density 2
		// the limit is 1280 − 126 − 121 − 184 = 849, so no clamp applies. When clamped, the width
		// is rescaled to keep the 560:600 ratio.
		if(guide1BodyHeight > screenHeight - guide1TitleMarginTop - guide1TitleHeight - (int)(dm.density * 92)){
			
			guide1BodyHeight = screenHeight - guide1TitleMarginTop - guide1TitleHeight - (int)(dm.density * 92);
			guide1TitleWidth = guide1BodyHeight * 560 / 600;
		}
		
		// The title's layout params were built earlier, so a recomputed guide1TitleWidth changes
		// only the body width.
		int guide1BodyWidth = guide1TitleWidth;
		RelativeLayout.LayoutParams guide1BodyLp = new RelativeLayout.LayoutParams(guide1BodyWidth, guide1BodyHeight);
		guide1BodyLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		guideContainer.addView(guide1BodyImage, guide1BodyLp);
		
		return guideView;
	}

}
