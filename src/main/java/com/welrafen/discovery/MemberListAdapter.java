/*
 * Binds activity.members to list rows, reading the activity's list, image cache and density live
 * on each call. Rows reuse a MemberViewHolder stored as the view tag. Avatars come first from the
 * soft-reference cache, then from a decode of the downloaded file, falling back to a default
 * drawable. Text is normalised so that empty, blank or "null" values never show. Each row opens
 * the member's card on click.
 */
package com.welrafen.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.discovery.R;
import com.welrafen.model.MemberInfo;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;

final class MemberListAdapter extends BaseAdapter {
	
	private EventJoinMemberActivity activity = null;
	private LayoutInflater inflater = null;
	
	private int imageWidth;
	private int imageHeight;
	
	public MemberListAdapter(EventJoinMemberActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatar size is half of 60dp in pixels, e.g. density 2.0 gives 120 / 2 = 60 px per side.
		this.imageWidth = (int) (60 * activity.density) / 2;
		this.imageHeight = (int) (60 * activity.density) / 2;
	}

	@Override
	public final int getCount() {
		return activity.members.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.members.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder = null;
		// A new row gets its holder filled once; recycled rows get it back from the tag and are
		// fully re-set below.
		if (convertView == null) {
			holder = new MemberViewHolder(this);
			convertView = inflater.inflate(R.layout.join_member_item, null);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.member_container);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.contact_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.card_name);
			holder.tagView = (TextView) convertView.findViewById(R.id.message_tag);
			holder.companyView = (TextView) convertView.findViewById(R.id.company_text);
			holder.hintView = (TextView) convertView.findViewById(R.id.ivb_hint);
			holder.actionButton = (Button) convertView.findViewById(R.id.invite_btn);
			holder.companyLayout = (LinearLayout) convertView.findViewById(R.id.company_container);
			holder.emptyLayout = (LinearLayout) convertView.findViewById(R.id.empty_company_container);
			holder.emptyNameView = (TextView) convertView.findViewById(R.id.empty_card_name);
			holder.friendTagView = (TextView) convertView.findViewById(R.id.message_tag2);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		// A single-row list gets shape_panes, a longer list gets shape_panes_top on its first row
		// and shape_panes_bottom on its last, and all other rows get shape_contact.
		if (position == 0) {
			if (activity.members.size() == 1) {
				holder.rootLayout.setBackgroundResource(R.drawable.shape_panes);
			} else {
				holder.rootLayout.setBackgroundResource(R.drawable.shape_panes_top);
			}
		} else if (position == activity.members.size() - 1) {
			holder.rootLayout.setBackgroundResource(R.drawable.shape_panes_bottom);
		} else {
			holder.rootLayout.setBackgroundResource(R.drawable.shape_contact);
		}
		MemberInfo member = (MemberInfo) activity.members.get(position);
		//设置头像
		if (member.getAvatar() != null && !member.getAvatar().equals("") && !member.getAvatar().equals("null")) {
			// A cache hit needs an entry, a referent not yet cleared by the GC and a bitmap not
			// recycled; otherwise the file is decoded again.
			if (activity.imageCache.get(member.getAvatar()) != null
					&& ((SoftReference) activity.imageCache.get(member.getAvatar())).get() != null
					&& !((Bitmap) ((SoftReference) activity.imageCache.get(member.getAvatar())).get()).isRecycled()) {
				holder.avatarView.setImageBitmap(((Bitmap) ((SoftReference) activity.imageCache.get(member.getAvatar())).get()));
			} else {
				// The avatar string is used as a file name under the pictures directory, and a
				// null or empty decode is cached too, which the check above treats as a miss next
				// time.
				String path = StoragePaths.picturesDir + member.getAvatar();
				SoftReference reference = ImageUtils.decodeCenterCroppedPadded(path, imageWidth, imageHeight);
				activity.imageCache.put(member.getAvatar(), reference);
				if (reference != null && reference.get() != null && !((Bitmap) reference.get()).isRecycled()) {
					holder.avatarView.setImageBitmap(((Bitmap) reference.get()));
				} else {
					holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_card_03));
				}
			}
		} else {
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_card_03));
		}
		//设置姓名
		String name = member.getName();
		if (name == null || name.equals("") || name.equals(" ") || name.equals("null")) {
			name = "";
		}
		//设置公司和职位
		String company = member.getCompany();
		String jobTitle = member.getOccupPosition();
		if (company == null || company.equals("") || company.equals(" ") || company.equals("null")) {
			company = "";
		}
		if (jobTitle == null || jobTitle.equals("") || jobTitle.equals(" ") || jobTitle.equals("null")) {
			jobTitle = "";
		}
		if (jobTitle.equals("") && company.equals("")) {
			holder.companyView.setText("");
			holder.companyLayout.setVisibility(View.GONE);
			holder.nameView.setText("");
			holder.tagView.setVisibility(View.GONE);
			holder.emptyNameView.setText(name);
			// Values other than "Y" or "N" leave the tag as the recycled row had it.
			if (member.getIsFriend().equals("Y")) {
				holder.friendTagView.setVisibility(View.VISIBLE);
			} else if (member.getIsFriend().equals("N")) {
				holder.friendTagView.setVisibility(View.GONE);
			}
			holder.emptyLayout.setVisibility(View.VISIBLE);
		} else {
			holder.emptyLayout.setVisibility(View.GONE);
			holder.emptyNameView.setText("");
			holder.friendTagView.setVisibility(View.GONE);
			holder.nameView.setText(name);
			if (member.getIsFriend().equals("Y")) {
				holder.tagView.setVisibility(View.VISIBLE);
			} else if (member.getIsFriend().equals("N")) {
				holder.tagView.setVisibility(View.GONE);
			}
			holder.companyLayout.setVisibility(View.VISIBLE);
			// Job title and company are joined with a space only when both are present, e.g.
			// "Engineer" and "Acme" give "Engineer Acme".
			if (jobTitle.equals("")) {
				holder.companyView.setText(company);
			} else if (company.equals("")) {
				holder.companyView.setText(jobTitle);
			} else {
				holder.companyView.setText(jobTitle + " " + company);
			}
		}
		// The invite button and hint are always hidden in this list.
		holder.actionButton.setVisibility(View.GONE);
		holder.hintView.setVisibility(View.GONE);
		holder.hintView.setText("");
		// A fresh listener is set on each bind so recycled rows open the current member's card.
		holder.rootLayout.setOnClickListener(new OpenCardClickListener(activity, member.getUserId()));
		return convertView;
	}
	
}
