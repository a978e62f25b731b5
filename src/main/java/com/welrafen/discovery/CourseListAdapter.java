package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.CourseItem;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class CourseListAdapter extends BaseAdapter {
    private BosumCourseActivity activity = null;
    private LayoutInflater inflater = null;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public CourseListAdapter(BosumCourseActivity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        this.imageWidth = (activity.screenWidth - (int) (16 * activity.density * 2)) / 2;
        this.imageHeight = (int) (160 * activity.density) / 2;
    }
    
    public int getCount() {
        return activity.courseList.size();
    }

    public Object getItem(int position) {
        return activity.courseList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder = null;
        if (convertView == null) {
            holder = new CourseViewHolder();
            convertView = inflater.inflate(R.layout.course_list_item, null);
            
            holder.container = (LinearLayout) convertView.findViewById(R.id.course_list_item_container);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_cover);
            
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        
        final CourseItem item = (CourseItem) activity.courseList.get(position);
        
        if (item.getPicContent() != null && !item.getPicContent().equals("") && !item.getPicContent().equals("null")) {
            if (activity.cache.get(item.getPicContent()) != null && activity.cache.get(item.getPicContent()).get() != null && !activity.cache.get(item.getPicContent()).get().isRecycled()) {
                holder.imageView.setImageBitmap(activity.cache.get(item.getPicContent()).get());
            } else {
                SoftReference<Bitmap> temp = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getPicContent(), imageWidth, imageHeight);
                activity.cache.put(item.getPicContent(), temp);
                
                if (temp != null && temp.get() != null && !temp.get().isRecycled()) {
                    holder.imageView.setImageBitmap(temp.get());
                } else {
                    holder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_message_cover_image));
                }
            }
        } else {
            holder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_message_cover_image));
        }
        
        /* 设置信息标题 */
        holder.titleView.setText(item.getTitle());
        
        /* 设置信息项容器的监听器 */
        holder.container.setOnClickListener(new CourseClickListener(activity, item.getId()));
        
        return convertView;
    }
    
    public boolean isEnabled(int position) {
        return false;
    }
}
