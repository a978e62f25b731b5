/*
 * When the end-year wheel moves, it re-enables the confirm button and stores the picked entry of
 * endYears in activity.endYear.
 */
package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;

final class EndTimeListener implements OnWheelChangedListener{
    private EditWorkingTimeActivity activity = null;
    
    EndTimeListener(EditWorkingTimeActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onChanged(com.welrafen.definedview.OrientedScrollView ws) {
        activity.confirmText.setTextColor(activity.getResources().getColorStateList(R.color.button_text_color));
        activity.confirmText.setEnabled(true);
        
        // The wheel index is used directly into endYears, so both must list the same items.
        int value = ws.getCurrentItem();
        activity.endYear = (String) activity.endYears.get(value);
    }
}
