/*
 * Click listener bound to one list row's item; it opens DakaThemeActivity with the item's id,
 * subject, time, address and both counts as extras.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrafen.model.DakaReplyItem;

final class ItemClickListener implements View.OnClickListener {

		private FansAdapter adapter;
		private final DakaReplyItem item;
		ItemClickListener(FansAdapter fansAdapter, DakaReplyItem dakaReplyItem) {
			adapter = fansAdapter;
			item = dakaReplyItem;
		}

		@Override
		public void onClick(View v) {
			String subjectId = item.getId();
			// An empty, null or literal "null" id shows a toast instead. The literal-first equals
			// calls let a null id reach the null test without throwing.
			if ("".equals(subjectId) || subjectId == null || "null".equals(subjectId)) {
				Toast.makeText(adapter.fragment.getActivity(), "\u6570\u636e\u5f02\u5e38\u9519\u8bef\uff01",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(adapter.fragment.getActivity(),
						DakaThemeActivity.class);
				intent.putExtra("subject_id", subjectId);
				intent.putExtra("theme", item.getSubjectName());
				intent.putExtra("time", item.getMeetTime());
				intent.putExtra("address", item.getMeetAddress());
				intent.putExtra("sure_num", item.getSureNum());
				intent.putExtra("new_sure_num", item.getNewNum());
				adapter.fragment.startActivity(intent);
			}
		}
	}
