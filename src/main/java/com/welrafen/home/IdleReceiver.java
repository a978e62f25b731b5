/*
 * Receives broadcasts and does nothing with them; its constructor ignores the activity it is
 * given.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IdleReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    IdleReceiver(EventActivity activity) {
    }
}
