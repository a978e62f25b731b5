/*
 * Fetches a batch of nearby people through HttpUtil.getUserNearby off the UI thread and appends
 * them to the activity's nearbyPersons list, which NearbyPersonAdapter reads. onPostExecute acts
 * only while the session reports a login. It handles session states as the message list task does,
 * adds members, notifies the adapter and sets the list's load-more state from the batch size.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.MemberInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>このクラスは、非同期で近くの人の取得処理を実行します</p>
 */
final class NearbyPersonLoadTask extends AsyncTask
{
	/**	人取得アクティビティ	*/
	private NearbySchoolPersonActivity activity = null;
	/**	ステータスオブジェクト	*/
	private UserSession session	= null;
	
	/**
	 * コンストラクター
	 * 
	 * @param activity	人取得アクティビティ
	 * @param session	ステータスオブジェクト
	 */
	public NearbyPersonLoadTask( NearbySchoolPersonActivity activity, UserSession session )
	{
		this.activity = activity;
		this.session  = session;
	}
	
	/**
	 * このメソッドは、サーバーにリクエストを送信し、応答を返します
	 * 
	 * @param params	リクエストパラメータ
	 * @return			リクエストの応答
	 */
	private static String fetchPersons( String[] params )
	{
		// Any exception from the request is swallowed and yields null, which onPostExecute reports
		// as a connection failure.
		String result = null;
		
		try
		{
			result = HttpUtil.getUserNearby( params );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * このメソッドは、非同期で情報取得のリクエストを行います
	 */
	@Override
	protected final Object doInBackground( Object... params )
	{
		// The cast needs execute to have been given a real String[]; its contents go to
		// HttpUtil.getUserNearby unchanged.
		return fetchPersons( ( String[] )params );
	}
	
	/**
	 * このメソッドは、非同期で情報取得の応答結果を定義します
	 */
	@Override
	protected final void onPostExecute( Object result )
	{
		String response = ( String )result;
		super.onPostExecute( response );
		
		// When the session is no longer logged in, the reply is dropped entirely: no toast, no
		// list change and no load-more update.
		if( session.isLoggedIn() )
		{
			if( response == null )
			{
		    	Toast.makeText( activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT ).show();
				activity.listView.enableLoadMore();
			}
			else
			{
				try
				{
					JSONObject json = new JSONObject( response );
					
					if( json.getString( "login_state" ).equals( "0" )		||		//トークンタイムアウト
							json.getString( "login_state" ).equals( "3" ) 			||		//パスワードが変更された
							json.getString( "login_state" ).equals( "4" ) )		//他のデバイスにログインされました
					{
						if( json.getString( "login_state" ).equals( "0" ) )
						{
							Toast.makeText( activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT ).show();
						}
						else if( json.getString( "login_state" ).equals( "3" ) )
						{
							Toast.makeText( activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT ).show();
						}
						else if( json.getString( "login_state" ).equals( "4" ) )
						{
							Toast.makeText( activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT ).show();
						}
						
						activity.sessionManager.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra( "come_from", "Home" );
						intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						intent.setClass( activity, MainActivity.class );
						activity.startActivity( intent );
						activity.finish();
					}
					else
					{
						if( json.getString( "login_state" ).equals( "2" ) )
						{
							// State 2 brings a fresh session ID, stored both through the session
							// manager and in the activity's userSession.
							activity.sessionManager.updateSessionId( activity.userSession.getUserId(), json.getString( "session_id" ) );
							activity.userSession.setSessionId( json.getString( "session_id" ) );
						}
						
						if( json.getString( "return_code" ).equals( "1" ) )			// 成功したメッセージデータを取得します
						{
							JSONObject  returnData 	=  new JSONObject( json.getString( "return_data" ) );
							JSONArray   array 	= null;
							List<String> avatars	= new ArrayList<String>();
							array = new JSONArray( returnData.getString( "list" ) );
							
							for( int i = 0; i < array.length(); i ++ )
							{
								MemberInfo member = new MemberInfo();
								member.setId( array.getJSONObject( i ).getString( "id" ) );
								member.setAvatar( array.getJSONObject( i ).getString( "avatar" ) );
								avatars.add( array.getJSONObject( i ).getString( "avatar" ) );
								member.setName( array.getJSONObject( i ).getString( "name" ) );
								member.setCompany( array.getJSONObject( i ).getString( "occup_company" ) );
								member.setOccupPosition( array.getJSONObject( i ).getString( "occup_position" ) );
								member.setIsFriend( array.getJSONObject( i ).getString( "is_friend" ) );
								member.setDistance( array.getJSONObject( i ).getString( "distance" ) );
								member.setLocationUpdateTime( array.getJSONObject( i ).getString( "location_update_time" ) );
								// server_time comes from the reply as a whole, so every member of
								// a batch shares it; the adapter passes it with the location
								// update time to DateUtils.timeAgo.
								member.setServerTime( returnData.getString( "server_time" ) );
								
								// Members are appended, not replacing earlier ones, so each
								// successful load extends the list the adapter shows.
								activity.nearbyPersons.add( member );
							}
							
							// A batch of fewer than 10 entries, say 7, turns load-more off; 10 or
							// more leave it on for another request.
							if( array.length() < 10 )
							{
								activity.listView.disableLoadMore();
							}
							else
							{
								activity.listView.enableLoadMore();
							}
							
							activity.adapter.notifyDataSetChanged();
							
				    		activity.settings.addPictureUrls( avatars ); 
						}
						else if( json.getString( "return_code" ).equals( "0" ) )
						{
							Toast.makeText( activity, json.getString( "return_msg" ), Toast.LENGTH_SHORT ).show();
							// The null-reply, server-error and exception paths all re-enable
							// load-more so another request can be made.
							activity.listView.enableLoadMore();
						}
						else
						{
							Toast.makeText( activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT ).show();
							activity.listView.enableLoadMore();
						}
					}
				}
				catch( Exception e )
				{
					e.printStackTrace();
					// 刷新列表
					activity.adapter.notifyDataSetChanged();
					Toast.makeText( activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT ).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}
	
	/**
	 * このメソッドは、非同期取得操作の前処理を定義します
	 */
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
