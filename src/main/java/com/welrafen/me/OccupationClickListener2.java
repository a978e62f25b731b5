/*
 * Opens OccupationInfoActivity with the work details captured when the listener is built:
 * industry, company, position, main business and the working time span. The values are fixed at
 * construction, so card edits made after that reach the opened screen only through a newly set
 * listener.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OccupationClickListener2 implements
        View.OnClickListener {
    private final String industry;
    private final String company;
    private final String position;
    private final String mainBusiness;
    private MyBusinessCardActivity activity;
    private final String workingTimeStart;
    private final String workingTimeEnd;

    OccupationClickListener2(MyBusinessCardActivity activity,
                             final String industry, final String company,
                             final String position, final String mainBusiness,
                             final String workingTimeStart, final String workingTimeEnd) {
        this.activity = activity;
        this.industry = industry;
        this.company = company;
        this.position = position;
        this.mainBusiness = mainBusiness;
        this.workingTimeStart = workingTimeStart;
        this.workingTimeEnd = workingTimeEnd;
    }

    /**
     * Each extra key must match what OccupationInfoActivity reads, and null values are passed
     * through as they are.
     */
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("industry", industry);
        intent.putExtra("company", company);
        intent.putExtra("position", position);
        intent.putExtra("main_business", mainBusiness);
        intent.putExtra("working_time_start", workingTimeStart);
        intent.putExtra("working_time_end", workingTimeEnd);
        intent.setClass(this.activity, OccupationInfoActivity.class);
        activity.startActivity(intent);
    }
}
