/*
 * Opens OtherBusinessCardActivity for the user id given at construction, passed in the other_id
 * extra, whenever the attached view is clicked.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OpenBusinessCardListener2 implements OnClickListener {
  private MyDemandInfoActivity activity = null;

  /**
   * Id of the user whose card is opened; stored as given, null included.
   */
  private String otherId = null;

  public OpenBusinessCardListener2(MyDemandInfoActivity activity, String otherId) {
    this.activity = activity;
    this.otherId = otherId;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent();
    intent.putExtra("other_id", otherId);
    intent.setClass(activity, OtherBusinessCardActivity.class);
    activity.startActivity(intent);
  }

}
