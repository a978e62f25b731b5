package com.welrafen.group;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the switch animation ends, shows the indicator of the chosen tab and hides the other two.
 */
final class TabSwitchListener implements Animation.AnimationListener {
    private GroupFragment fragment;

	private final int tabIndex;  //tab from 1 to 3

    public TabSwitchListener(GroupFragment fragment, final int index) {
    	this.fragment = fragment;
        this.tabIndex = index;
    }
    
    @Override  
    public final void onAnimationStart(Animation animation) {
    	
    }
    
    @Override  
    public final void onAnimationEnd(Animation animation) {
        // Any index other than 1, 2 or 3 leaves all indicators unchanged.
        if (tabIndex==1) {
            fragment.firstTabIndicator.setVisibility(View.VISIBLE);
            fragment.secondTabIndicator.setVisibility(View.INVISIBLE);
            fragment.thirdTabIndicator.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 2) {
            fragment.secondTabIndicator.setVisibility(View.VISIBLE);
            fragment.firstTabIndicator.setVisibility(View.INVISIBLE);
            fragment.thirdTabIndicator.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 3) {
            fragment.thirdTabIndicator.setVisibility(View.VISIBLE);
            fragment.firstTabIndicator.setVisibility(View.INVISIBLE);
            fragment.secondTabIndicator.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override  
    public final void onAnimationRepeat(Animation animation) {
    	
    }
}
