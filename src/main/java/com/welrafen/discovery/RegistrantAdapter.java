/*
 * Feeds the event's avatar grid from EventDetails01Activity. The items are the recentMembers URLs,
 * and each cell shows the bitmap that imageCache holds for that URL, or a default user icon. Both
 * the list and the cache are read when a cell is drawn, so notifyDataSetChanged after a cache
 * update is enough to refresh the grid.
 */
package com.welrafen.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.R;

final class RegistrantAdapter extends BaseAdapter {

  private LayoutInflater inflater = null;
  private EventDetails01Activity activity = null;

  public RegistrantAdapter(EventDetails01Activity activity) {
    this.activity = activity;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final int getCount() {
    return activity.recentMembers.size();
  }

  @Override
  public final Object getItem(int position) {
    return activity.recentMembers.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View listItemView = null;
    ImageViewHolder holder = null;
    // A new cell is inflated and tagged with its ImageViewHolder. A recycled convertView reuses
    // that tag, which avoids another findViewById.
    if (convertView == null) {
      holder = new ImageViewHolder();
      listItemView = inflater.inflate(R.layout.item_options_list_member_avatar, null);
      holder.imageView = (ImageView) listItemView.findViewById(R.id.member_avatar);
      listItemView.setTag(holder);
    } else {
      listItemView = convertView;
      holder = (ImageViewHolder) listItemView.getTag();
    }
    // The cached bitmap is used only when the entry exists, has not been cleared and is not
    // recycled; in every other case the default icon is shown.
    if (activity.imageCache.get(activity.recentMembers.get(position)) != null
        && activity.imageCache.get(activity.recentMembers.get(position)).get() != null
        && !activity.imageCache.get(activity.recentMembers.get(position)).get().isRecycled()) {
      holder.imageView.setImageBitmap(activity.imageCache.get(
          activity.recentMembers.get(position)).get());
    } else {
      holder.imageView.setImageResource(R.drawable.ic_user_default_personal_center_normal);
    }
    return listItemView;
  }

  /**
   * Every cell is disabled, so the grid itself takes no clicks; the overlay frame added by
   * ActivityDetailsTask receives them instead.
   */
  @Override
  public final boolean isEnabled(int position) {
    return false;
  }
}
