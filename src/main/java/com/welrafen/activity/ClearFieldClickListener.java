/*
 * Clears one photo field of the form when its delete button is tapped. It empties the field's
 * links and tags, blanks the thumbnail at the same index and resets its overlay. It then disables
 * and hides the delete button and deletes the stored file on a background thread.
 */
package com.welrafen.activity;

import android.view.View;

import com.welrafen.data.StoragePaths;
import com.welrafen.data2.ShareInfo;

final class ClearFieldClickListener implements View.OnClickListener {
	private ActivityRegFormActivity activity = null;
	private int index = - 1;
	private ShareInfo field = null;
	
	public ClearFieldClickListener(ActivityRegFormActivity activity, int index, ShareInfo field) {
		super();
		this.activity = activity;
		this.index = index;
		this.field = field;
	}

	@Override
	public final void onClick(View view) {
		String[] links = field.getLinks();
		String path = null;
		// Only the first link is used, as a file name under formDir.
		if (links != null) path = StoragePaths.formDir + "/" + links[0];
		else path = "";
		
		field.setLinks(null);
		field.setTags(null);
		
		// index selects the same slot in photoViews, photoOverlays and deleteButtons, so the three
		// arrays must stay aligned.
		activity.photoViews[index].setImageBitmap(null);
		activity.photoOverlays[index].setBackgroundResource(2130837974);
		activity.deleteButtons[index].setEnabled(false);
		activity.deleteButtons[index].setVisibility(View.INVISIBLE);
		
		new FileDeleteThread(activity, path).start();
	}
}
