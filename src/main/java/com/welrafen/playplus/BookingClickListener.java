/*
 * Opens PlayPlusDetailsActivity for one list item when its booking button is tapped, passing the
 * Membership under "value" with "type" set to "booking".
 */
package com.welrafen.playplus;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.Membership;

final class BookingClickListener implements View.OnClickListener {
    private PlayPlusAdapter adapter;
    private Membership item;

    public BookingClickListener(PlayPlusAdapter playPlusAdapter, Membership membership) {
        adapter = playPlusAdapter;

        item = null;
        item = membership;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("type", "booking");
        intent.putExtra("value", item);
        // adapter.context is always an Activity, because the adapter casts it at construction, so
        // no new-task flag is needed to start the screen.
        intent.setClass(adapter.context, PlayPlusDetailsActivity.class);
        adapter.context.startActivity(intent);
    }
}
