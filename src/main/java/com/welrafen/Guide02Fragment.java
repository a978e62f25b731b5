/*
 * Builds the second guide page with its own title and body drawables, sized from the screen
 * metrics read when the view is created. The title sits horizontally centered below a top margin,
 * and the body is centered in the container. The body height is capped so the margin, the title
 * and a reserve of 92 × density pixels all fit on screen.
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
public class Guide02Fragment extends Fragment {
	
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
		
		ImageView guide2TitleImage = new ImageView(getActivity());

		guide2TitleImage.setBackgroundResource(R.drawable.guide_scene_02_title);
		// The title is 560/640 of the width by 108/640 of it, with a margin of 112/1136 of the
		// height. On 720×1080 this gives 630 × 121 with a margin of 106.
		int guide2TitleWidth = screenWidth * 560 / 640;
		int guide2TitleHeight = screenWidth * 108 / 640;
		int guide2TitleMarginTop = screenHeight * 112 / 1136;

		RelativeLayout.LayoutParams guide2TitleLp = new RelativeLayout.LayoutParams(guide2TitleWidth, guide2TitleHeight);
		guide2TitleLp.setMargins(0, guide2TitleMarginTop, 0, 0);
		guide2TitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		guideContainer.addView(guide2TitleImage, guide2TitleLp);
		
		ImageView guide2BodyImage = new ImageView(getActivity());

		guide2BodyImage.setBackgroundResource(R.drawable.guide_scene_02_body);
		
		int guide2BodyHeight = screenWidth * 600 / 640;
		// On 720×1080 at density 2, the limit is 1080 − 106 − 121 − 184 = 669. That is below the
		// initial 675, so the body becomes 669 tall and 669 × 560 / 600 = 624 wide.
		if(guide2BodyHeight > screenHeight - guide2TitleMarginTop - guide2TitleHeight - (int)(dm.density * 92)){
			
			guide2BodyHeight = screenHeight - guide2TitleMarginTop - guide2TitleHeight - (int)(dm.density * 92);
			guide2TitleWidth = guide2BodyHeight * 560 / 600;
		}
		
		// The title view keeps its original width; only the body takes the possibly recomputed
		// value.
		int guide2BodyWidth = guide2TitleWidth;
		RelativeLayout.LayoutParams guide2BodyLp = new RelativeLayout.LayoutParams(guide2BodyWidth, guide2BodyHeight);
		guide2BodyLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		guideContainer.addView(guide2BodyImage, guide2BodyLp);
		
		return guideView;
	}

}
