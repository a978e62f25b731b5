/*
 * Animation listener that, when a tab animation ends, shows the arrow of the tab given by tabIndex
 * and hides the other two; start and repeat events do nothing.
 */
package com.welrafen.group;

import android.view.View;
import android.view.animation.Animation;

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
        // An index outside 1 to 3 leaves all three arrows as they were.
        if (tabIndex==1) {
            fragment.dynamicArrow.setVisibility(View.VISIBLE);
            fragment.activityArrow.setVisibility(View.INVISIBLE);
            fragment.memberArrow.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 2) {
            fragment.activityArrow.setVisibility(View.VISIBLE);
            fragment.dynamicArrow.setVisibility(View.INVISIBLE);
            fragment.memberArrow.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 3) {
            fragment.memberArrow.setVisibility(View.VISIBLE);
            fragment.dynamicArrow.setVisibility(View.INVISIBLE);
            fragment.activityArrow.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override  
    public final void onAnimationRepeat(Animation animation) {
    	
    }
}
