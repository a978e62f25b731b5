/*
 * Binds a list of GroupInfo entries to rows showing each group's logo and name, reusing rows
 * through a GroupViewHolder stored in the row's tag. Logos come from the activity's avatarCache,
 * keyed by group logo. Tapping a row opens that group through GroupItemClickListener.
 */
package com.welrafen.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;

/**
 * 名片所在组列表适配器
 * 
 */
final class CardGroupListAdapter extends BaseAdapter {

	/**
	 * Read by getView for avatarCache and by GroupItemClickListener to start the group screen.
	 */
	MyBusinessCardActivity activity = null;
	Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList groups = null;

	public CardGroupListAdapter(MyBusinessCardActivity activity, Context ctx, ArrayList g) {
		super();
		this.activity = activity;
		context = ctx;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groups = g;
	}

	@Override
	public final int getCount() {
		return groups.size();
	}

	@Override
	public final Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the row position, not the group's own id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// A new row is inflated only when no recycled view is passed in; otherwise the holder
		// comes back from the tag set below.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(2130903288, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.ll);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		GroupInfo group = (GroupInfo) groups.get(position);
		
		// The last row, including the only row of a one-item list, gets a different background
		// from the rows above it.
		if (groups.size() < 2) {
			//列表项为空或只有一条
			holder.layout.setBackgroundResource(2130838246);
		}
		else if (position == groups.size() - 1) {
			 //最后一项
			holder.layout.setBackgroundResource(2130838246);
		} else {
			holder.layout.setBackgroundResource(2130838241);
		}
		
		// The cached bitmap is used only when the cache entry, its soft referent and an unrecycled
		// bitmap all exist; otherwise the default image replaces whatever a recycled row still
		// showed.
		if (activity.avatarCache.get(group.getGroupLogo()) != null && activity.avatarCache.get(group.getGroupLogo()).get() != null && !activity.avatarCache.get(group.getGroupLogo()).get().isRecycled()){
			holder.avatar.setImageBitmap(activity.avatarCache.get(group.getGroupLogo()).get());
		}else{
			holder.avatar.setImageResource(2130837542);
		}
		
		holder.nameText.setText(group.getGroupName());

		// A fresh listener on each bind keeps a recycled row pointing at the group it now shows.
		holder.layout.setOnClickListener(new GroupItemClickListener(this,
				group));

		return convertView;
	}

}
