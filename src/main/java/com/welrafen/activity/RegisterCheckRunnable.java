/*
 * Acts on a registration-permission result: status "Y" opens ActivityTempActivity for a result,
 * passing the activity and its registration forms, while any other value, including null, shows a
 * dialog saying the event is limited to certain community members. That dialog's button goes to
 * RegisterDialogListener, which reloads the details.
 */
package com.welrafen.activity;

import android.app.AlertDialog;
import android.content.Intent;

final class RegisterCheckRunnable implements Runnable {

    /**
     * Package-visible so RegisterDialogListener can reach the activity through this runnable.
     */
    ActivityDetailsActivity activity;
    private final String status;

    RegisterCheckRunnable(ActivityDetailsActivity activity, String status) {

        this.activity = activity;
        this.status = status;
    }

    @Override
    public final void run() {

        // Checking for null first sends a null status to the dialog branch instead of throwing.
        if (status != null && status.equals("Y")) {

            // You can register.
            if (activity.activity != null) {

                Intent intent = new Intent();
                intent.putExtra("come_from", "ActivityDetails");
                intent.putExtra("activity", activity.activity);
                intent.putExtra("activity", activity.activity);
                intent.putExtra("activity", activity.activity);
                // isLoaded travels as has_reg_form and items as reg_forms.
                intent.putExtra("has_reg_form", activity.isLoaded);
                intent.putExtra("reg_forms", activity.items);
                intent.setClass(activity, ActivityTempActivity.class);
                // Request code 1 is what the activity's onActivityResult receives when the started
                // screen returns.
                activity.startActivityForResult(intent, 1);
            }
        }
        else {

            // You don't have the authority.
            new AlertDialog.Builder(activity).setTitle("还差一步就能报名啦")
                                             .setMessage("该活动限指定社群成员参加，联系主办方修改你的社群身份后即可报名")
                                             .setPositiveButton("知道了", new RegisterDialogListener(this))
                                             .show();
        }
    }
}
