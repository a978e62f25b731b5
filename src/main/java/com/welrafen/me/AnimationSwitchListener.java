/*
 * Listens for an animation to finish and then swaps which of two indicator views on
 * MeetDakaActivity is shown, using a type code fixed at construction.
 */
package com.welrafen.me;

import android.view.View;
import android.view.animation.Animation;

final class AnimationSwitchListener implements Animation.AnimationListener {
    private MeetDakaActivity activity;
    private final int animationType;

    public AnimationSwitchListener(MeetDakaActivity activity, int ani_type) {
        this.activity = activity;
        animationType = ani_type;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Type 1 shows replyIndicator and hides requestIndicator, and type 2 does the reverse. Any
        // other type leaves both views as they were. INVISIBLE is used rather than GONE, so the
        // hidden indicator keeps its layout space.
        switch (animationType) {
            case 1:
                activity.replyIndicator.setVisibility(View.VISIBLE);
                activity.requestIndicator.setVisibility(View.INVISIBLE);

                break;
            case 2:
                activity.requestIndicator.setVisibility(View.VISIBLE);
                activity.replyIndicator.setVisibility(View.INVISIBLE);

                break;
            default:
                break;
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
