/*
 * Opens FansDetailActivity for the tapped fan, passing its id, name, city and meet flag, plus the
 * activity's subject id, as extras.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {

	private DakaThemeActivity activity;

	ThemeItemClickListener (DakaThemeActivity act) {
		activity = act;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses id rather than position: id comes from the adapter's getItemId, which ThemeAdapter
		// returns as the index into items, so any header rows in front of the list do not shift
		// it.
		final String fansId = activity.items.get((int) id).getId();
        final Intent intent = new Intent(activity.context, FansDetailActivity.class);
        intent.putExtra("fans_id", fansId);
        intent.putExtra("name", activity.items.get((int) id).getName());
        intent.putExtra("city", activity.items.get((int) id).getCity());
        intent.putExtra("theme_id", activity.subjectId);
        intent.putExtra("meet_flag", activity.items.get((int) id).getMeetFlag());
		activity.startActivity(intent);
	}
}
