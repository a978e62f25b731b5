/*
 * Binds a list of Membership objects to playplus_item rows, each with a poster image, title,
 * location and explanation line, price and buy button. The constructor reads the screen width
 * once. When a row is first inflated, its image and button are sized to that width, with a height
 * of nine-sixteenths of it. Posters are decoded from the local pictures directory and cached as
 * soft references keyed by poster path, so a row reuses a bitmap until it is reclaimed or
 * recycled. Each bind attaches a new MembershipClickListener for that row's membership.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.Membership;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员组权益列表适配器
 *
 */
public final class ItemListAdapter extends BaseAdapter
{
    // 应用上下文对象
    Context context = null;
    
    // 会员组权益列表视图数据项
    private ArrayList items = null;
    
    // 图片缓存映射
    private Map bitmapCache = null;
    
    // 列表项尺寸
    private int itemWidth = 0;
    private int itemHeight = 0;
    
    /**
     * 构造器
     */
    public ItemListAdapter(Context context, ArrayList items)
    {
        // The constructor casts context to Activity to reach the window manager, so the context
        // passed in must be an Activity.
        this.context = context;
        this.items = items;
        
        // 初始化映射
        this.bitmapCache = new HashMap();
        
        // 根据屏幕宽度计算行项尺寸，高度为屏幕宽度的9/16
        DisplayMetrics metrics = new DisplayMetrics();
        (( Activity )context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        density = metrics.density;
        itemWidth = metrics.widthPixels;
        // For a 1080-pixel-wide screen, 1080 * 9 / 16 = 607.5, which Math.round turns into 608
        // pixels of height.
        itemHeight = Math.round(metrics.widthPixels * 9F / 16F);
    }
    
    /**
     * 屏幕密度
     */
    private float density = 1F;
    
    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        
        // Sizing and view lookups happen only for a newly inflated row. A recycled row already
        // carries its ViewHolder and the same dimensions, because every row uses the same width
        // and height.
        if ( convertView == null )
        {
            // 新建之
            holder = new ViewHolder((byte) 0);
            convertView = View.inflate(context, R.layout.playplus_item, null);
            holder.image = ( ImageView )convertView.findViewById(R.id.image);
            holder.button = ( Button )convertView.findViewById(R.id.btn_buy);
            holder.titleView = ( TextView )convertView.findViewById(R.id.title);
            holder.layout = ( RelativeLayout )convertView.findViewById(R.id.layout);
            holder.nameView = ( TextView )convertView.findViewById(R.id.um);
            holder.dateView = ( TextView )convertView.findViewById(R.id.date);
            holder.timeView = ( TextView )convertView.findViewById(R.id.amount);
            
            // 调整图标尺寸
            holder.image.getLayoutParams().width = itemWidth;
            holder.image.getLayoutParams().height = itemHeight;
            
            // 调整按钮尺寸
            holder.button.getLayoutParams().width = itemWidth;
            holder.button.getLayoutParams().height = itemHeight;
            
            // 标记
            convertView.setTag(holder);
        }
        else
        {
            // 取得标记数据
            holder = ( ViewHolder )convertView.getTag();
        }
        
        // 取出对应的会员组权益
        Membership membership = ( Membership )items.get(position);
        
        // 设置标题
        if ( membership.getName() != null && !membership.getName().equals("") && 
                !membership.getName().equals("null") )
        {
            // A name counts as missing when it is null, empty or the literal text "null". A
            // missing title is hidden and its text cleared, so a recycled row does not show the
            // previous item's title.
            holder.titleView.setText(membership.getName());
            holder.titleView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.titleView.setVisibility(View.GONE);
            holder.titleView.setText("");
        }
        
        // 设置地区、说明、金额数据项
        boolean hasLocation = false;
        boolean showLayout = false;
        // The location is the first usable value among city, province and country, using the same
        // null, empty and "null" test. For example, an empty city and a province "X" give "X".
        String um = null;
        if ( membership.getCity() != null && !membership.getCity().equals("") && 
                !membership.getCity().equals("null") )
        {
            um = membership.getCity();
        }
        else if ( membership.getProvince() != null && !membership.getProvince().equals("") && 
                !membership.getProvince().equals("null") )
        {
            um = membership.getProvince();
        }
        else if ( membership.getCountry() != null && !membership.getCountry().equals("") && 
                !membership.getCountry().equals("null") )
        {
            um = membership.getCountry();
        }
        else
        {
            um = "";
        }
        if ( !um.equals("") )
        {
            hasLocation = true;
            holder.nameView.setText(um);
        }
        else
        {
            holder.nameView.setText(um);
        }
        // Only null is tested here, so an empty explanation still shows the explanation line and
        // the layout. When a location exists, it gets a separator, so "X" becomes "X  /  " ahead
        // of the explanation.
        if ( membership.getSimpleExplanation() != null )
        {
            showLayout = true;
            holder.nameView.setText(um.equals("") ? "" : um + "  /  ");
            holder.dateView.setText(membership.getSimpleExplanation());
            holder.dateView.setVisibility(View.VISIBLE);
        }
        else
        {
            // showLayout is always false on this branch, so the layout shows only if a location
            // was found.
            showLayout = showLayout ? showLayout : hasLocation;
            holder.dateView.setVisibility(View.GONE);
            holder.dateView.setText("");
        }
        // The unit price string is parsed to a long, split into two parts by formatMoneyParts, and
        // the two parts are joined with a space.
        String[] money = ImageUtils.formatMoneyParts(ImageUtils.parseLongSafe(membership.getUnitPrice()));
        holder.timeView.setText(money[0] + " " + money[1]);
        
        // 设置数据显示状态
        if ( showLayout )
        {
            holder.layout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.layout.setVisibility(View.GONE);
        }
        
        // 设置图标
        if ( membership.getPoster() != null && !membership.getPoster().equals("") && 
                !membership.getPoster().equals("null") )
        {
            // A cache hit needs three things: a stored reference, a bitmap it still holds, and
            // that bitmap not recycled. Anything else falls through to decoding again.
            if ( bitmapCache.get(membership.getPoster()) != null && 
                    (( SoftReference )(bitmapCache.get(membership.getPoster()))).get() != null && 
                        !(( Bitmap )((( SoftReference )(bitmapCache.get(membership.getPoster()))).get())).isRecycled() )
            {
                holder.image.setImageBitmap(( Bitmap )((( SoftReference )(bitmapCache.get(membership.getPoster()))).get()));
            }
            else
            {
                // On a miss, the poster is decoded from picturesDir plus the poster path at the
                // size fitSize480 returns. The result replaces any stale entry under the same key,
                // and it is checked again before use.
                int[] size = ImageUtils.fitSize480(itemWidth, itemHeight);
                SoftReference reference = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + membership.getPoster(), size[0], size[1]);
                bitmapCache.put(membership.getPoster(), reference);
                if ( bitmapCache.get(membership.getPoster()) != null && 
                        (( SoftReference )(bitmapCache.get(membership.getPoster()))).get() != null && 
                            !(( Bitmap )((( SoftReference )(bitmapCache.get(membership.getPoster()))).get())).isRecycled() )
                {
                    holder.image.setImageBitmap(( Bitmap )((( SoftReference )(bitmapCache.get(membership.getPoster()))).get()));
                }
                else
                {
                    // The default icon is shown when decoding produced no usable bitmap.
                    holder.image.setImageResource(R.drawable.ico);
                }
            }
        }
        else
        {
            // Rows without a usable poster path show the default icon. This also clears a bitmap
            // left behind by a recycled row.
            holder.image.setImageResource(R.drawable.ico);
        }
        
        // 设置数据项点击监听
        Button button = holder.button;
        // A new listener is attached on every bind so the click always refers to this position's
        // membership, even when the button belongs to a recycled row.
        button.setOnClickListener(new MembershipClickListener(this, membership));
        
        return convertView;
    }

}
