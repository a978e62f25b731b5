/*
 * Builds the fourth guide page from the scene 04 title and body drawables, using the same
 * proportional sizing as the other guide pages. The title is centered horizontally below a top
 * margin scaled to the height. The body is centered in the container at 600/640 of the width,
 * unless the screen is too short for that. In that case the body shrinks and its width follows at
 * a 560:600 ratio.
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
public class Guide04Fragment extends Fragment {
	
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
		
		ImageView guide4TitleImage = new ImageView(getActivity());

		guide4TitleImage.setBackgroundResource(R.drawable.guide_scene_04_title);
		// On 480×640 the title is 480 × 560 / 640 = 420 wide and 81 tall, with a margin of 640 ×
		// 112 / 1136 = 63.
		int guide4TitleWidth = screenWidth * 560 / 640;
		int guide4TitleHeight = screenWidth * 108 / 640;
		int guide4TitleMarginTop = screenHeight * 112 / 1136;

		RelativeLayout.LayoutParams guide4TitleLp = new RelativeLayout.LayoutParams(guide4TitleWidth, guide4TitleHeight);
		guide4TitleLp.setMargins(0, guide4TitleMarginTop, 0, 0);
		guide4TitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		guideContainer.addView(guide4TitleImage, guide4TitleLp);
		
		ImageView guide4BodyImage = new ImageView(getActivity());

		guide4BodyImage.setBackgroundResource(R.drawable.guide_scene_04_body);
		
		int guide4BodyHeight = screenWidth * 600 / 640;
		// On 480×640 at density 1.5, the reserve is 138 and the limit is 640 − 63 − 81 − 138 =
		// 358. The initial 450 exceeds it, so the body becomes 358 tall and 358 × 560 / 600 = 334
		// wide.
		if(guide4BodyHeight > screenHeight - guide4TitleMarginTop - guide4TitleHeight - (int)(dm.density * 92)){
			
			guide4BodyHeight = screenHeight - guide4TitleMarginTop - guide4TitleHeight - (int)(dm.density * 92);
			guide4TitleWidth = guide4BodyHeight * 560 / 600;
		}
		
		// The title was already added with its original width, so the recomputed value sizes only
		// the body.
		int guide4BodyWidth = guide4TitleWidth;
		RelativeLayout.LayoutParams guide4BodyLp = new RelativeLayout.LayoutParams(guide4BodyWidth, guide4BodyHeight);
		guide4BodyLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		guideContainer.addView(guide4BodyImage, guide4BodyLp);
		
		return guideView;
	}

}
