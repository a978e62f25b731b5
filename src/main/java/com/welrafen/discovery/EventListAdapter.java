package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.EventItem2;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class EventListAdapter extends BaseAdapter {
    private EventBaseActivity activity = null;
    private LayoutInflater inflater = null;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public EventListAdapter(EventBaseActivity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        this.imageWidth = (int) (120 * activity.density) / 2;
        this.imageHeight = (int) (84 * activity.density) / 2;
    }
    
    public int getCount() {
        return activity.items.size();
    }

    public Object getItem(int position) {
        return activity.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventListViewHolder holder = null;
        if (convertView == null) {
            holder = new EventListViewHolder();
            convertView = inflater.inflate(R.layout.event_list_item, null);
            
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.event_list_item_container);
            holder.picture = (ImageView) convertView.findViewById(R.id.item_cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.themeView = (TextView) convertView.findViewById(R.id.event_list_item_theme);
            holder.cityView = (TextView) convertView.findViewById(R.id.event_list_item_city);
            
            convertView.setTag(holder);
        } else {
            holder = (EventListViewHolder) convertView.getTag();
        }
        
        if (position == 0) {
            holder.layout.setBackgroundResource(R.drawable.section_round_corner_background);
        } else {
            holder.layout.setBackgroundResource(R.drawable.content_background);
        }
        
        EventItem2 item = (EventItem2) activity.items.get(position);
        if (item.getImage() != null && !item.getImage().equals("") && !item.getImage().equals("null")) {
            if (activity.itemMap.get(item.getImage()) != null && activity.itemMap.get(item.getImage()).get() != null && !activity.itemMap.get(item.getImage()).get().isRecycled()) {
                holder.picture.setImageBitmap(activity.itemMap.get(item.getImage()).get());
            } else {
                SoftReference<Bitmap> temp = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getImage(), imageWidth, imageHeight);
                activity.itemMap.put(item.getImage(), temp);
                
                if (temp != null && temp.get() != null && !temp.get().isRecycled()) {
                    holder.picture.setImageBitmap(temp.get());
                } else {
                    holder.picture.setImageDrawable(activity.getResources().getDrawable(R.drawable.event_cover_image));
                }
            }
        } else {
            holder.picture.setImageDrawable(activity.getResources().getDrawable(R.drawable.event_cover_image));
        }
        
        holder.titleView.setText(item.getTitle());
        holder.themeView.setText(item.getTheme());
        
        String province = "";
        if (item.getProvince() != null && !item.getProvince().equals("null")) {
            province = item.getProvince();
        }
        String city = "";
        if (item.getCity() != null && !item.getCity().equals("null")) {
            city = item.getCity();
        }
        /* 省份与城市相同时只显示一次 */
        if (province.equals(city)) {
            province = "";
        }
        
        holder.cityView.setText(province + city + item.getAddress());
        
        holder.layout.setOnClickListener(new EventItemClickListener2(activity, item));
        
        return convertView;
    }
}
