/*
 * Builds the third guide page, using the same proportional layout as the other guide pages with
 * scene 03 drawables. A title image is horizontally centered under a top margin, and a body image
 * is centered in the container. Both are sized once from the display metrics. The body height is
 * limited so that the margin, the title and 92 × density pixels remain free.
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
public class Guide03Fragment extends Fragment {
	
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
		
		ImageView guide3TitleImage = new ImageView(getActivity());

		guide3TitleImage.setBackgroundResource(R.drawable.guide_scene_03_title);
		// Width, height and margin scale by 560/640 and 108/640 of the width and 112/1136 of the
		// height. On 1080×1920 this gives 945 × 182 with a margin of 189.
		int guide3TitleWidth = screenWidth * 560 / 640;
		int guide3TitleHeight = screenWidth * 108 / 640;
		int guide3TitleMarginTop = screenHeight * 112 / 1136;

		RelativeLayout.LayoutParams guide3TitleLp = new RelativeLayout.LayoutParams(guide3TitleWidth, guide3TitleHeight);
		guide3TitleLp.setMargins(0, guide3TitleMarginTop, 0, 0);
		guide3TitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		guideContainer.addView(guide3TitleImage, guide3TitleLp);
		
		ImageView guide3BodyImage = new ImageView(getActivity());

		guide3BodyImage.setBackgroundResource(R.drawable.guide_scene_03_body);
		
		int guide3BodyHeight = screenWidth * 600 / 640;
		// On 1080×1920 at density 3, the body starts at 1012 and the limit is 1920 − 189 − 182 −
		// 276 = 1273. No clamp applies, and the width stays 945.
		if(guide3BodyHeight > screenHeight - guide3TitleMarginTop - guide3TitleHeight - (int)(dm.density * 92)){
			
			guide3BodyHeight = screenHeight - guide3TitleMarginTop - guide3TitleHeight - (int)(dm.density * 92);
			guide3TitleWidth = guide3BodyHeight * 560 / 600;
		}
		
		// The body width follows guide3TitleWidth, which differs from the title's actual width
		// only when the clamp ran.
		int guide3BodyWidth = guide3TitleWidth;
		RelativeLayout.LayoutParams guide3BodyLp = new RelativeLayout.LayoutParams(guide3BodyWidth, guide3BodyHeight);
		guide3BodyLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		guideContainer.addView(guide3BodyImage, guide3BodyLp);
		
		return guideView;
	}

}
