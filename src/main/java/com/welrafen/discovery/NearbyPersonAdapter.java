/*
 * Supplies rows for the nearby-person list, reading straight from the activity's nearbyPersons
 * list so it reflects whatever the load tasks add. getView reuses row views through a ViewHolder
 * kept in the view tag. It takes each avatar from the activity's bitmap cache or decodes it from
 * the pictures directory. It then lays out name, company and job in one of two layouts and shows
 * distance and location age. Rows are not selectable; taps go through a listener set on each row's
 * root.
 */
package com.welrafen.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.MemberInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;

/**
 * <p>このクラスは、カスタムアダプター「人」取得をカスタマイズ</p>
 * 
 * @see NearbySchoolPersonActivity
 * @see ViewHolder
 * @see NearbyPersonLoadTask
 * @see NearbyPersonRefreshTask
 * @see MemberInfo
 */
final class NearbyPersonAdapter extends BaseAdapter
{
	/**	人取得アクティビティ	*/
	private NearbySchoolPersonActivity activity = null;
	/**	XMLファイルを読み込むのためのレイアウトインフレータ	*/
	private LayoutInflater inflater = null;
	/**	イメージの幅	*/
	private int imageWidth = 0;
	/**	イメージの高さ	*/
	private int imageHeight = 0;

	/**
	 * コンストラクター
	 * 
	 * @param activity	人取得アクティビティ
	 */
	public NearbyPersonAdapter( NearbySchoolPersonActivity activity )
	{
		this.activity = activity;
		inflater = ( LayoutInflater )activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		// The int cast comes before the halving, so this is integer division: density 2.0 gives
		// 120 / 2 = 60 pixels, and 1.5 gives 90 / 2 = 45.
		imageWidth  = ( int )( activity.screenDensity * 60f ) / 2; 		// 画面密度から頭像の幅を計算
		imageHeight = ( int )( activity.screenDensity * 60f ) / 2;		// 画面密度から頭像の高さを計算
	}

	/**
	 * このクラスは、リストアイテムの総数を取得します
	 * 
	 * @return リストアイテムの総数
	 */
	@Override
	public final int getCount() 
	{
		return activity.nearbyPersons.size();
	}

	/**
	 * このメソッドは、リストアイテムを取得します
	 */
	@Override
	public final Object getItem( int position ) 
	{
		return activity.nearbyPersons.get( position );
	}

	/**
	 * このメソッドは、リストアイテムの位置を返します
	 */
	@Override
	public final long getItemId( int pos ) 
	{
		return pos;
	}

	/**
	 * このメソッドは、リストアイテムを作成します
	 */
	@Override
	public final View getView( int pos, View view, ViewGroup parent ) 
	{
		ViewHolder viewHolder = null;
		String name 	= "";
		String company 	= "";
		String job 		= "";
		
		// A null view means no recycled row is available, so the layout is inflated and its child
		// views stored in a ViewHolder on the tag; recycled rows reuse those lookups.
		if( view == null )
		{
			viewHolder = new ViewHolder();
			view = inflater.inflate( R.layout.near_person_item, null );
			viewHolder.root = ( RelativeLayout )view.findViewById( R.id.activity_near_pesron_listitem_root );
			viewHolder.avatar = ( ImageView )view.findViewById( R.id.activity_near_pesron_listitem_imageview_avatar );
			viewHolder.nameView = ( TextView )view.findViewById( R.id.activity_near_pesron_listitem_textview_name );
			viewHolder.friendTag = ( TextView )view.findViewById( R.id.activity_near_pesron_listitem_textview_tag );
			viewHolder.occupationView = ( TextView )view.findViewById( R.id.activity_near_pesron_listitem_textview_occupation );
			viewHolder.locationView = ( TextView )view.findViewById( R.id.activity_near_pesron_listitem_textview_locationUpdateTime );
			viewHolder.distanceView = ( TextView )view.findViewById( R.id.activity_near_pesron_listitem_comeOn );
			viewHolder.occupationLayout = ( LinearLayout )view.findViewById( R.id.activity_near_pesron_listitem_layout_occupation );
			viewHolder.emptyLayout = ( LinearLayout )view.findViewById( R.id.activity_near_pesron_listitem_layout_empty );
			viewHolder.signatureView = ( TextView )view.findViewById( R.id.activity_near_pesron_listitem_textview_signature );
			viewHolder.tagView = ( TextView )view.findViewById( R.id.activity_near_pesron_listitem_textview_tag_plus_signature );
			view.setTag( viewHolder );
		}
		else
		{
			viewHolder = ( ViewHolder )view.getTag();
		}
		
		// Only the first row gets the top background; all others get the middle card background.
		if( pos == 0 )
		{
			viewHolder.root.setBackgroundResource( R.drawable.cell_bg_top );
		}
		else
		{
			viewHolder.root.setBackgroundResource( R.drawable.cell_bg_middle_card );
		}
		
		MemberInfo ni = ( MemberInfo )activity.nearbyPersons.get( pos );
		// A null, empty or literal "null" avatar path shows the default image without touching the
		// cache.
		if( ni.getAvatar() == null || ni.getAvatar().equals( "" ) || ni.getAvatar().equals( "null" ) )
		{
			viewHolder.avatar.setImageDrawable( activity.getResources().getDrawable( R.drawable.default_man ) );
		}
		else
		{
			// The cache holds soft references, so the avatar is decoded again when the entry is
			// absent, its bitmap was cleared by the collector, or the bitmap was recycled.
			if( activity.cache.get( ni.getAvatar() ) == null || activity.cache.get( ni.getAvatar() ).get() == null || activity.cache.get( ni.getAvatar() ).get().isRecycled() )
			{
				SoftReference<Bitmap> bitmapRef = ImageUtils.decodeCenterCroppedPadded( StoragePaths.picturesDir + ni.getAvatar(), imageWidth, imageHeight );
				// The result is cached even when decoding returned null, so the next call for this
				// path finds a null entry and decodes again.
				activity.cache.put( ni.getAvatar(), bitmapRef );
				if( bitmapRef == null || bitmapRef.get() == null || bitmapRef.get().isRecycled() )
				{
					viewHolder.avatar.setImageDrawable( activity.getResources().getDrawable( R.drawable.default_man ) );
				}
				else
				{
					viewHolder.avatar.setImageBitmap( bitmapRef.get() );
				}
			}
			else
			{
				viewHolder.avatar.setImageBitmap( activity.cache.get( ni.getAvatar() ).get() );
			}
		}

		name = ni.getName();
		
		// Blank, single-space and literal "null" values are treated as missing and become empty
		// strings, as are job and company below, which the layout choice relies on.
		if( name == null || name.equals( "" ) || name.equals( " " )  || name.equals( "null" ) )
		{
			name = "";
		}
		
		job = ni.getOccupPosition();
		company = ni.getCompany();
		
		if( job == null || job.equals( "" ) || job.equals( " " ) || job.equals( "null" ) )
		{
			job = "";
		}
		
		if( company == null || company.equals( "" ) || company.equals( " " ) || company.equals( "null" ) )
		{
			company = "";
		}
		
		// With neither company nor job, the name moves to the signature text and the friend marker
		// to tagView inside the empty layout; otherwise the name goes in nameView with friendTag
		// and the occupation row.
		if( company.equals( "" ) && job.equals( "" ) )
		{
			viewHolder.occupationView.setText( "" );
			viewHolder.occupationLayout.setVisibility( View.GONE );
			
			viewHolder.nameView.setText( "" );
			viewHolder.friendTag.setVisibility( View.GONE );
			
			viewHolder.signatureView.setText( name );
			
			// An is-friend value other than Y or N leaves the tag's visibility as the recycled row
			// had it.
			if( ni.getIsFriend().equals( "Y" ) )
			{
				viewHolder.tagView.setVisibility( View.VISIBLE );
			}
			else if( ni.getIsFriend().equals( "N" ) )
			{
				viewHolder.tagView.setVisibility( View.GONE );
			}
			
			viewHolder.emptyLayout.setVisibility( View.VISIBLE );
		}
		else
		{	
			viewHolder.emptyLayout.setVisibility( View.GONE );
			viewHolder.signatureView.setText( "" );
			viewHolder.tagView.setVisibility( View.GONE );
			
			viewHolder.nameView.setText( name );
			
			if( ni.getIsFriend().equals( "Y" ) )
			{
				viewHolder.friendTag.setVisibility( View.VISIBLE );
			}
			else if( ni.getIsFriend().equals( "N" ) )
			{
				viewHolder.friendTag.setVisibility( View.GONE );
			}
			
			viewHolder.occupationLayout.setVisibility( View.VISIBLE );
			if( company.equals( "" ) )
			{
				viewHolder.occupationView.setText( job );
			}
			else if( job.equals( "" ) )
			{	
				viewHolder.occupationView.setText( company );
			}
			else
			{
				// When both exist they are joined with one space, e.g. company "A" and job "B"
				// show "A B".
				viewHolder.occupationView.setText( company + " " + job );
			}
		}
		
		// Distance is read as whole meters and shown in kilometers: "2500" becomes 2.5. A
		// non-integer string throws NumberFormatException out of getView.
		float distance = Long.parseLong( ni.getDistance() ) / 1000f;
		viewHolder.distanceView.setText( distance + "公里内" );
		viewHolder.locationView.setText( DateUtils.timeAgo( ni.getServerTime(), ni.getLocationUpdateTime() ) );
		
		// 「人」の名刺リストでのクリックイベント処理
		viewHolder.root.setOnClickListener( new OtherCardClickListener( activity, ni.getId() ) );
		
		return view;
	}

	/**
	 * このメソッドは、リストアイテムを選択不可にします 
	 */
	@Override
	public final boolean isEnabled( int position ) 
	{
		// Returning false for every position keeps rows from being selectable, so clicks reach
		// only the root's listener.
		return false;
	}
}
