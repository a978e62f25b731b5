/*
 * Opens OccupationInfoActivity on click, passing the six occupation fields captured at
 * construction as string extras under fixed keys. The CardInfoLoadTask holder supplies the
 * activity that serves as the intent's context and starts the screen, so it must still hold that
 * activity when the click arrives.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OccupationClickListener3 implements View.OnClickListener
{
	private CardInfoLoadTask holder = null;
	private final String industry;
	private final String company;
	private final String position;
	private final String mainBusiness;
	private final String workingTimeStart;
	private final String workingTimeEnd;
	
	OccupationClickListener3(CardInfoLoadTask holder, final String industry, final String company,
			final String position, final String mainBusiness, final String workingTimeStart, final String workingTimeEnd)
	{
		this.holder = holder;
		this.industry = industry;
		this.company = company;
		this.position = position;
		this.mainBusiness = mainBusiness;
		this.workingTimeStart = workingTimeStart;
		this.workingTimeEnd = workingTimeEnd;
	}

	public final void onClick(View view)
	{
		Intent intent = new Intent();

		intent.putExtra("industry", this.industry);
		intent.putExtra("company", this.company);
		intent.putExtra("position", this.position);
		intent.putExtra("main_business", this.mainBusiness);
		intent.putExtra("working_time_start", this.workingTimeStart);
		intent.putExtra("working_time_end", this.workingTimeEnd);
		intent.setClass(this.holder.activity, OccupationInfoActivity.class);
		this.holder.activity.startActivity(intent);
	}
}
