/*
 * Binds a list of feed entries to card rows and fills every view of a row on each call, because
 * ListView recycles rows and anything left unset would still show the previous entry. getView
 * inflates a row or reuses one through a ViewHolder, then picks one of three layouts from the
 * entry's type string: "share_activity" shows an embedded event panel, "news" shows one large
 * image, and any other type shows only the picture grid. Images go through the shared BitmapCache:
 * on a miss they are decoded from the local pictures directory at a size computed in the
 * constructor. The click listeners it creates keep a reference to this adapter so they can reach
 * its context, session and task fields.
 */
package com.welrafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.data2.ProfileData;
import com.welrafen.label.BitmapCache;
import com.welrafen.label.TagLayouter;
import com.welrafen.model.UserInfo;
import com.welrafen.util.StoragePaths;
import com.welrafen.definedview.UnscrollableGridView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public final class FeedAdapter extends BaseAdapter
{
    /**
     * Package-visible so the click listeners in this package can start activities and load
     * resources through it.
     */
    Context context = null;
    private ArrayList items = null;
    /**
     * Current user whose account and session values LikeClickListener sends with each toggle.
     */
    UserInfo session = null;

    /**
     * Pixel sizes are computed once in the constructor from the display metrics, so getView never
     * recomputes them.
     */
    private int avatarSize = 0;
    private int avatarSizeSmall = 0;
    private int gridImageSize = 0;
    private int gridSpacing = 0;
    private int newsImageWidth = 0;
    private int newsImageHeight = 0;
    private int shareImageWidth = 0;
    private int shareImageHeight = 0;
    private int contentWidth = 0;

    FavourAddTask refreshTask = null;
    FavourRemoveTask fetchTask = null;
    /**
     * LikeClickListener assigns these two fields on each click, so each one only holds the most
     * recent task of its kind.
     */
    SettingsTask likeTask = null;
    UserInfoTask unlikeTask = null;

    public FeedAdapter(Context context, ArrayList items, UserInfo session)
    {
	this.context = context;
	this.items = items;
	this.session = session;

	// pixel sizes derived from the screen density and width
	float density = context.getResources().getDisplayMetrics().density;
	int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	// Avatars are decoded with the same width and height, both 40dp; at density 2 that is 80 by 80
	// pixels.
	this.avatarSize = Math.round(40 * density);
	this.avatarSizeSmall = Math.round(40 * density);
	this.gridImageSize = (int) (80 * density);
	this.gridSpacing = (int) (4 * density);
	// News image width is the screen width minus two 12dp margins, a 40dp avatar column and an 8dp
	// gap. For a 720px screen at density 2 that is 720 - 48 - 80 - 16 = 576.
	this.newsImageWidth = screenWidth - (((int) (12 * density)) << 1)
		- (int) (40 * density) - (int) (8 * density);
	this.newsImageHeight = (int) (136 * density);
	this.shareImageWidth = (int) (84 * density);
	this.shareImageHeight = (int) (84 * density);
	// Width available to the tag labels, which TagLayouter uses to wrap them. At density 2 on a
	// 720px screen it is 720 - 80 - 16 - 48 - 24 - 8 = 544.
	this.contentWidth = screenWidth - (int) (40 * density)
		- (int) (8 * density) - (((int) (12 * density)) << 1)
		- (int) (12 * density) - (int) (4 * density);
    }

    @Override
    public final int getCount()
    {
	return this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
	return this.items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
	// The position itself serves as the id, so ids are not stable when the list contents shift.
	return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
	ViewHolder holder = null;
	// A new row is inflated and its child views are looked up once, then kept in the tag. Recycled
	// rows get the holder back from the tag without calling findViewById again.
	if (convertView == null)
	{
	    holder = new ViewHolder();
	    convertView = View.inflate(this.context, R.layout.welrafen_feed_item,
		    null);
	    holder.rootLayout = (RelativeLayout) convertView
		    .findViewById(R.id.root_layout);
	    holder.avatarImage = (ImageView) convertView
		    .findViewById(R.id.avatar_image);
	    holder.nameText = (TextView) convertView
		    .findViewById(R.id.publish_time_text);
	    holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
	    holder.contentText = (TextView) convertView
		    .findViewById(R.id.content_text);
	    holder.titleText = (TextView) convertView.findViewById(R.id.desc_text);
	    holder.summaryText = (TextView) convertView
		    .findViewById(R.id.summary_text);
	    holder.pictureGrid = (UnscrollableGridView) convertView
		    .findViewById(R.id.feed_grid);
	    holder.favourIcon = (ImageView) convertView
		    .findViewById(R.id.favour_image);
	    holder.divider = (View) convertView.findViewById(R.id.divider);
	    // The counter and type views are looked up inside the divider view, so these ids resolve
	    // only within that subtree.
	    holder.favourCountText = (TextView) holder.divider
		    .findViewById(R.id.country_text);
	    holder.commentIcon = (ImageView) holder.divider
		    .findViewById(R.id.time_image);
	    holder.commentCountText = (TextView) holder.divider
		    .findViewById(R.id.right_text);
	    holder.typeText = (TextView) holder.divider
		    .findViewById(R.id.age_text);
	    holder.rightIcon = (ImageView) convertView
		    .findViewById(R.id.right_image);
	    holder.bottomLayout = (RelativeLayout) convertView
		    .findViewById(R.id.tag_layout);
	    holder.groupText = (TextView) convertView.findViewById(R.id.tag1);
	    holder.dateText = (TextView) convertView.findViewById(R.id.tag2);
	    holder.locationText = (TextView) convertView.findViewById(R.id.tag3);
	    convertView.setTag(holder);
	} else
	{
	    holder = (ViewHolder) convertView.getTag();
	}
	ProfileData feed = (ProfileData) this.items.get(position);
	// Every card but the last gets the middle background, and the last one gets the closing
	// background. A one-item list therefore uses only the last style.
	if (position < this.items.size() - 1)
	{
	    holder.rootLayout.setBackgroundResource(R.drawable.bg_card_middle);
	} else
	{
	    holder.rootLayout.setBackgroundResource(R.drawable.bg_card_last);
	}
	// The getCity value is both the cache key and the file name under the pictures directory. On a
	// miss the file is decoded at avatar size and stored in the cache. The cache is checked again
	// afterwards, and if it still has nothing for the key, the default avatar is shown.
	if (BitmapCache.getBitmap(feed.getCity()) == null)
	{
	    BitmapCache.putBitmap(feed.getCity(), HttpUtil.decodeSampledBitmap(
		    StoragePaths.picturesDir + feed.getCity(),
		    this.avatarSize, this.avatarSizeSmall));
	}
	if (BitmapCache.getBitmap(feed.getCity()) == null)
	{
	    holder.avatarImage.setImageResource(R.drawable.user_avatar);
	} else
	{
	    holder.avatarImage.setImageBitmap(BitmapCache.getBitmap(feed
		    .getCity()));
	}
	// null, the empty string and the literal text "null" all count as empty for both fields.
	String hobby = (feed.getHobby() == null || feed.getHobby().equals("") || feed
		.getHobby().equals("null")) ? "" : feed.getHobby();
	String signature = (feed.getSignature() == null
		|| feed.getSignature().equals("") || feed.getSignature()
		.equals("null")) ? "" : feed.getSignature();
	// With neither field set, the province goes into timeText and the two text lines are hidden.
	// Otherwise the province moves to contentText and the joined text goes into titleText.
	if (hobby.equals("") && signature.equals(""))
	{
	    holder.contentText.setText("");
	    holder.titleText.setText("");
	    holder.contentText.setVisibility(View.GONE);
	    holder.titleText.setVisibility(View.GONE);
	    holder.timeText.setText(feed.getProvince());
	    holder.timeText.setVisibility(View.VISIBLE);
	} else
	{
	    holder.timeText.setText("");
	    holder.timeText.setVisibility(View.GONE);
	    holder.contentText.setText(feed.getProvince());
	    holder.contentText.setVisibility(View.VISIBLE);
	    // Joins the two values with one space when both are present. For example, hobby "A" and
	    // signature "B" give "A B", hobby alone gives "A", and signature alone gives "B".
	    signature = hobby.equals("") ? signature : (String.valueOf(hobby) + (signature
		    .equals("") ? "" : " " + signature));
	    holder.titleText.setText(signature);
	    holder.titleText.setVisibility(View.VISIBLE);
	}
	// nameText shows the getWebsite value formatted as "MM-dd HH:mm".
	holder.nameText.setText(HttpUtil.formatTimestamp(feed.getWebsite(),
		"MM-dd HH:mm"));
	// News entries show their title unless it is null, empty or "null". Every other type shows its
	// content, which is hidden only when it equals the empty string.
	if (feed.getGender() != null && feed.getGender().equals("news"))
	{
	    if (feed.getTitle() == null || feed.getTitle().equals("")
		    || feed.getTitle().equals("null"))
	    {
		holder.summaryText.setText("");
		holder.summaryText.setVisibility(View.GONE);
	    } else
	    {
		holder.summaryText.setText(feed.getTitle());
		holder.summaryText.setVisibility(View.VISIBLE);
	    }
	} else
	{
	    if (feed.getContent().equals(""))
	    {
		holder.summaryText.setText("");
		holder.summaryText.setVisibility(View.GONE);
	    } else
	    {
		holder.summaryText.setText(feed.getContent());
		holder.summaryText.setVisibility(View.VISIBLE);
	    }
	}
	// Clears the adapter the recycled row's grid had before, so the empty case shows no stale
	// pictures.
	holder.pictureGrid.setAdapter(null);
	ArrayList pictures = feed.getPictures();
	ArrayList pictureUrls = feed.getPictureUrls();
	// Exactly four pictures use a 2x2 grid, and any other non-zero count uses three columns. At
	// density 2 the width is 2*160+8 = 328px for four pictures and 3*160+2*8 = 496px otherwise.
	if (pictures.size() <= 0)
	{
	    holder.pictureGrid.setNumColumns(0);
	    ViewGroup.LayoutParams layoutParams = holder.pictureGrid.getLayoutParams();
	    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    holder.pictureGrid.setVisibility(View.GONE);
	} else if (pictures.size() == 4)
	{
	    holder.pictureGrid.setNumColumns(2);
	    ViewGroup.LayoutParams layoutParams = holder.pictureGrid.getLayoutParams();
	    layoutParams.width = (this.gridImageSize << 1) + this.gridSpacing;
	    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    PictureGridAdapter adapter = new PictureGridAdapter(this.context,
		    pictures, pictureUrls);
	    holder.pictureGrid.setAdapter(adapter);
	    holder.pictureGrid.setVisibility(View.VISIBLE);
	} else
	{
	    holder.pictureGrid.setNumColumns(3);
	    ViewGroup.LayoutParams layoutParams = holder.pictureGrid.getLayoutParams();
	    layoutParams.width = (this.gridImageSize * 3)
		    + (this.gridSpacing << 1);
	    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    PictureGridAdapter adapter = new PictureGridAdapter(this.context,
		    pictures, pictureUrls);
	    holder.pictureGrid.setAdapter(adapter);
	    holder.pictureGrid.setVisibility(View.VISIBLE);
	}
	// Old labels are removed before a relayout, because a recycled row would otherwise pile new
	// labels on top of the previous entry's ones.
	if (feed.getTags().size() > 0)
	{
	    holder.rightIcon.setVisibility(View.VISIBLE);
	    holder.bottomLayout.removeAllViews();
	    TagLayouter.layoutLabels(this.context, holder.bottomLayout,
		    this.contentWidth, feed.getTags(), 13.0f);
	    holder.bottomLayout.setVisibility(View.VISIBLE);
	} else
	{
	    holder.rightIcon.setVisibility(View.GONE);
	    holder.bottomLayout.removeAllViews();
	    holder.bottomLayout.setVisibility(View.GONE);
	}
	if (feed.getGender() != null && feed.getGender().equals("share_activity"))
	{
	    // Share entries hide the large image and fill the divider panel from the embedded event: a
	    // cached picture keyed by its session id, then three optional lines. The arrow and tag
	    // area are then anchored below the divider. Each branch calls addRule(BELOW) with its own
	    // anchor, which replaces the rule the recycled row carried from another type.
	    UserInfo event = feed.getEvent();
	    holder.favourIcon.setVisibility(View.GONE);
	    holder.favourIcon.setImageBitmap(null);
	    if (BitmapCache.getBitmap(event.getSessionId()) == null)
	    {
		BitmapCache.putBitmap(event.getSessionId(),
			HttpUtil.decodeSampledBitmap(StoragePaths.picturesDir
				+ event.getSessionId(),
				this.shareImageWidth, this.shareImageHeight));
	    }
	    if (BitmapCache.getBitmap(event.getSessionId()) == null)
	    {
		holder.commentIcon.setImageResource(R.drawable.activity_image);
	    } else
	    {
		holder.commentIcon.setImageBitmap(BitmapCache.getBitmap(event
			.getSessionId()));
	    }
	    // Each optional line is hidden and cleared when its value is null, empty or "null".
	    // Otherwise it is filled and shown.
	    if (event.getEncryptPwd() == null
		    || event.getEncryptPwd().equals("")
		    || event.getEncryptPwd().equals("null"))
	    {
		holder.favourCountText.setVisibility(View.GONE);
		holder.favourCountText.setText("");
	    } else
	    {
		holder.favourCountText.setText(event.getEncryptPwd());
		holder.favourCountText.setVisibility(View.VISIBLE);
	    }
	    if (event.getAndroidToken() == null
		    || event.getAndroidToken().equals("")
		    || event.getAndroidToken().equals("null"))
	    {
		holder.commentCountText.setVisibility(View.GONE);
		holder.commentCountText.setText("");
	    } else
	    {
		// The time line takes a fixed label prefix followed by the event value formatted as "MM-dd
		// HH:mm".
		holder.commentCountText.setText("时间："
			+ HttpUtil.formatTimestamp(event.getAndroidToken(),
				"MM-dd HH:mm"));
		holder.commentCountText.setVisibility(View.VISIBLE);
	    }
	    if (event.getAvatar() == null || event.getAvatar().equals("")
		    || event.getAvatar().equals("null"))
	    {
		holder.typeText.setVisibility(View.GONE);
		holder.typeText.setText("");
	    } else
	    {
		holder.typeText.setText("地址：" + event.getAvatar());
		holder.typeText.setVisibility(View.VISIBLE);
	    }
	    // The listener is bound to this row's event; the other two branches remove it, so a
	    // recycled row never opens the wrong event.
	    holder.divider.setOnClickListener(new EventClickListener2(this,
		    event));
	    holder.divider.setVisibility(View.VISIBLE);
	    ((RelativeLayout.LayoutParams) holder.rightIcon.getLayoutParams())
		    .addRule(RelativeLayout.BELOW, holder.divider.getId());
	    ((RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams())
		    .addRule(RelativeLayout.BELOW, holder.divider.getId());
	} else if (feed.getGender() != null && feed.getGender().equals("news"))
	{
	    // News entries decode their image at the news size computed in the constructor, or fall
	    // back to the default activity image. They clear the share panel and anchor the arrow and
	    // tags below the image.
	    if (BitmapCache.getBitmap(feed.getImageUrl()) == null)
	    {
		BitmapCache.putBitmap(feed.getImageUrl(),
			HttpUtil.decodeSampledBitmap(StoragePaths.picturesDir
				+ feed.getImageUrl(), this.newsImageWidth,
				this.newsImageHeight));
	    }
	    if (BitmapCache.getBitmap(feed.getImageUrl()) == null)
	    {
		holder.favourIcon.setImageResource(R.drawable.activity_image);
	    } else
	    {
		holder.favourIcon.setImageBitmap(BitmapCache.getBitmap(feed
			.getImageUrl()));
	    }
	    holder.favourIcon.setVisibility(View.VISIBLE);
	    holder.commentIcon.setImageBitmap(null);
	    holder.favourCountText.setText("");
	    holder.favourCountText.setVisibility(View.GONE);
	    holder.commentCountText.setText("");
	    holder.commentCountText.setVisibility(View.GONE);
	    holder.typeText.setText("");
	    holder.typeText.setVisibility(View.GONE);
	    holder.divider.setOnClickListener(null);
	    holder.divider.setVisibility(View.GONE);
	    ((RelativeLayout.LayoutParams) holder.rightIcon.getLayoutParams())
		    .addRule(RelativeLayout.BELOW, holder.favourIcon.getId());
	    ((RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams())
		    .addRule(RelativeLayout.BELOW, holder.favourIcon.getId());
	} else
	{
	    // Plain entries hide both the image and the share panel and anchor the arrow and tags
	    // below the picture grid, which may itself be gone.
	    holder.favourIcon.setVisibility(View.GONE);
	    holder.favourIcon.setImageBitmap(null);
	    holder.commentIcon.setImageBitmap(null);
	    holder.favourCountText.setText("");
	    holder.favourCountText.setVisibility(View.GONE);
	    holder.commentCountText.setText("");
	    holder.commentCountText.setVisibility(View.GONE);
	    holder.typeText.setText("");
	    holder.typeText.setVisibility(View.GONE);
	    holder.divider.setOnClickListener(null);
	    holder.divider.setVisibility(View.GONE);
	    ((RelativeLayout.LayoutParams) holder.rightIcon.getLayoutParams())
		    .addRule(RelativeLayout.BELOW, holder.pictureGrid.getId());
	    ((RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams())
		    .addRule(RelativeLayout.BELOW, holder.pictureGrid.getId());
	}
	String groupName = feed.getGroupName();
	String collectedFlag = feed.getCollectedFlag();
	String date = feed.getDate();
	String favourFlag = feed.getFavourFlag();
	// Besides null, empty and "null", the value "0" also counts as missing for the group and date
	// texts.
	if (groupName == null || groupName.equals("")
		|| groupName.equals("null") || groupName.equals("0"))
	{
	    holder.groupText.setText("");
	} else
	{
	    holder.groupText.setText(groupName);
	}
	// Only the exact value "Y" selects the second icon; null or any other value gets the first.
	if (collectedFlag == null || !collectedFlag.equals("Y"))
	{
	    Drawable drawable = this.context.getResources().getDrawable(
		    R.drawable.group_list_feed_group_public);
	    // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
	    // its minimum size first.
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		    drawable.getMinimumHeight());
	    holder.dateText.setCompoundDrawables(drawable, null, null, null);
	} else
	{
	    Drawable drawable = this.context.getResources().getDrawable(
		    R.drawable.group_list_feed_group_private);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		    drawable.getMinimumHeight());
	    holder.dateText.setCompoundDrawables(drawable, null, null, null);
	}
	if (date == null || date.equals("") || date.equals("null")
		|| date.equals("0"))
	{
	    holder.dateText.setText("");
	} else
	{
	    holder.dateText.setText(date);
	}
	if (favourFlag == null || !favourFlag.equals("Y"))
	{
	    Drawable drawable = this.context.getResources().getDrawable(
		    R.drawable.group_list_favourite_top);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		    drawable.getMinimumHeight());
	    holder.locationText.setCompoundDrawables(drawable, null, null, null);
	} else
	{
	    Drawable drawable = this.context.getResources().getDrawable(
		    R.drawable.group_list_favourite_bottom);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		    drawable.getMinimumHeight());
	    holder.locationText.setCompoundDrawables(drawable, null, null, null);
	}
	// New listeners are created on every bind so that each one captures the entry now shown in
	// this row, not the one the recycled row held before.
	holder.rootLayout.setOnClickListener(new FeedDetailClickListener(this,
		feed));
	holder.avatarImage.setOnClickListener(new FeedAuthorClickListener(this,
		feed));
	holder.contentText
		.setOnClickListener(new CardClickListener(this, feed));
	holder.timeText.setOnClickListener(new CardClickListener(this, feed));
	holder.groupText
		.setOnClickListener(new PublishClickListener(this, feed));
	holder.dateText.setOnClickListener(new FavourClickListener(this, feed));
	holder.locationText.setOnClickListener(new LikeClickListener(this, feed));
	return convertView;
    }
}
