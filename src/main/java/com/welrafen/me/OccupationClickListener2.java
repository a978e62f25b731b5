package com.welrafen.me;

import android.content.Intent;
import android.view.View;

/**
 * The occupation values are fixed when the listener is built. If the card data changes, a new
 * listener must be set to show the new values.
 */
final class OccupationClickListener2 implements
        View.OnClickListener {
    private final String industry;
    private final String company;
    private final String position;
    private final String mainBusiness;
    private MyBusinessCardActivity activity;
    private final String workingTimeStart;
    private final String workingTimeEnd;

    OccupationClickListener2(MyBusinessCardActivity paramMyBusinessCardActivity,
                             final String industry, final String company,
                             final String position, final String mainBusiness,
                             final String workingTimeStart, final String workingTimeEnd) {
        this.activity = paramMyBusinessCardActivity;
        this.industry = industry;
        this.company = company;
        this.position = position;
        this.mainBusiness = mainBusiness;
        this.workingTimeStart = workingTimeStart;
        this.workingTimeEnd = workingTimeEnd;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent();
        // These extra keys must match what OccupationInfoActivity reads. Null fields are passed as
        // null extras.
        localIntent.putExtra("industry", industry);
        localIntent.putExtra("company", company);
        localIntent.putExtra("position", position);
        localIntent.putExtra("main_business", mainBusiness);
        localIntent.putExtra("working_time_start", workingTimeStart);
        localIntent.putExtra("working_time_end", workingTimeEnd);
        localIntent.setClass(this.activity, OccupationInfoActivity.class);
        activity.startActivity(localIntent);
    }
}
