/*
 * Loads the message list from the server off the UI thread and rebuilds the activity's list from
 * the reply. doInBackground posts five credential strings as a form and returns the body or null.
 * onPostExecute then dismisses the loading dialog and handles session states. On success it
 * refills activity.items, raises the shared unread counter, sends two unread broadcasts and
 * installs a fresh adapter. It writes into many fields of MessageActivity, which must be set up
 * before the task runs.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>このクラスは、ライン取得実行します</p>
 */
final class MessageListTask extends AsyncTask
{
	/**	メッセージ·アクティビティ	*/
	private MessageActivity activity = null;
	
	/**
	 * コンストラクター
	 * 
	 * @param activity	メッセージ·アクティビティ
	 */
	public MessageListTask( MessageActivity activity )
	{
		this.activity = activity;
	}
	
	/**
	 * このメソッドは、サーバーへライン取得リクエストを送信し、応答を取得します
	 * 
	 * @param params	リクエスト·パラメータ
	 * @return			応答結果
	 */
	private static String fetchMessageList( String[] params )
	{
		// Stays null unless the server answers with status 200, so a non-200 status and any thrown
		// exception both end in null, which onPostExecute reports as a connection failure.
		String result = null;
		
		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost( "https://www.app-server.example/index.php/app/fhappuser1_5/friend_message_list" );
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// params must hold at least five entries in this order; a shorter array throws
			// ArrayIndexOutOfBoundsException, which the catch below turns into a null result.
			list.add( new BasicNameValuePair( "account", 				params[0] ) );				// AC
			list.add( new BasicNameValuePair( "encrypt_pwd", 			params[1] ) );				// パスワード
			list.add( new BasicNameValuePair( "session_id", 			params[2] ) );				// セッションID
			list.add( new BasicNameValuePair( "android_token", 			params[3] ) );				// アンドロイドToken
			list.add( new BasicNameValuePair( "app_flag", 				params[4] ) );				// APPフラグ
			httpPost.setEntity( new UrlEncodedFormEntity( list, HTTP.UTF_8 ) );
			HttpResponse httpResp = httpClient.execute( httpPost );
			
			if( httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK )
			{
				result = EntityUtils.toString( httpResp.getEntity() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * このメソッドは、非同期ライン取得を定義します
	 */
	@Override
	protected final Object doInBackground( Object... params )
	{
		// The cast succeeds only when the caller passes a real String[] to execute; separate
		// string arguments would arrive as an Object[] and fail the cast.
		return fetchMessageList( ( String[] )params );
	}
	
	/**
	 * このメソッドは、非同期ライン取得結果を定義します
	 */
	@Override
	protected final void onPostExecute( Object result )
	{
		String response = ( String )result;
		super.onPostExecute( response );
		
		// Dismissed before any branch, so the loading dialog closes whether the reply is missing,
		// rejected or parsed.
		if( activity.loadingDialog != null && activity.loadingDialog.isShowing() )
		{
			activity.loadingDialog.dismiss();
		}
		
		if( response == null )
		{
	    	Toast.makeText( activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT ).show();
			activity.listView.onRefreshComplete();
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject( response );
				
				// States 0, 3 and 4 all end the session: a toast is shown, stored login info is
				// cleared, and MainActivity is started with CLEAR_TOP before this activity
				// finishes.
				if( json.getString( "login_state" ).equals( "0" )	||		//トークンタイムアウト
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
					// State 2 carries a new session ID, saved both through the session manager and
					// in userSession, whose getSessionId feeds later requests such as the delete
					// dialog's.
					if( json.getString( "login_state" ).equals( "2" ) )
					{
						activity.sessionManager.updateSessionId( activity.userSession.getUserId(), json.getString( "session_id" ) );
						activity.userSession.setSessionId( json.getString( "session_id" ) );
					}
					
					if( json.getString( "return_code" ).equals( "1" ) )
					{
						JSONObject returnData = new JSONObject( json.getString( "return_data" ) );
						JSONArray array		  =	null;
						List<String> avatars  = new ArrayList<String>();
						// items is replaced with a new list rather than appended to, so after a
						// refresh only this reply's entries are shown.
						activity.items		  = new ArrayList<MessageItem>();
						array = new JSONArray( returnData.getString( "list" ) );
						
						int totalUnread		  =	0;
						
						for( int i = 0; i < array.length(); i ++ )
						{
							MessageItem item 	  = new MessageItem();
							item.setOtherId( array.getJSONObject( i ).getString( "other_id" ) );
							item.setAvatar( array.getJSONObject( i ).getString( "avatar" ) );
							item.setName( array.getJSONObject( i ).getString( "name" ) );
							item.setContent( array.getJSONObject( i ).getString( "last_content" ) );
							item.setUnreadCount( array.getJSONObject( i ).getString( "unread" ) );
							item.setUpdateTime( array.getJSONObject( i ).getString( "update_time" ) );
							item.setUserType( array.getJSONObject( i ).getString( "user_type" ) );
							item.setGroupId( array.getJSONObject( i ).getString( "group_id" ) );
							
							activity.items.add( item );
							avatars.add( array.getJSONObject( i ).getString( "avatar" ) );
							
							// unread must be a decimal integer string; a non-numeric value throws
							// into the catch below, leaving items only partly filled.
							totalUnread += Integer.parseInt( array.getJSONObject( i ).getString( "unread" ) );
						}
							
						// The shared counter is only raised here: a total of 5 against a counter
						// of 3 sets it to 5, while a total of 2 leaves it at 3.
						if( totalUnread > MyPushMessageReceiver.tagListCount )
						{
							MyPushMessageReceiver.tagListCount = totalUnread;
						}
				    			
						Intent messageIntent = new Intent();
						messageIntent.setAction( "unread_count_message" );
						activity.sendBroadcast( messageIntent );	
						   					
						Intent broadCastIntent = new Intent();
						broadCastIntent.setAction( "unread_count_discovery" );
						activity.sendBroadcast( broadCastIntent );
							
						activity.adapter = new MessageListAdapter( activity );
						activity.listView.setAdapterWithTime( activity.adapter );
							
				   		activity.settings.addPictureUrls( avatars );
					}
					else if( json.getString( "return_code" ).equals( "0" ) )
					{
						Toast.makeText( activity, json.getString( "return_msg" ), Toast.LENGTH_SHORT ).show();
					}
					else
					{
						Toast.makeText( activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT ).show();
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
				Toast.makeText( activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT ).show();
			}
			
			// Runs after success, server error and exception alike to end the refresh state; the
			// null branch calls it on its own.
			activity.listView.onRefreshComplete();
		}
	}
	
	/**
	 * このメソッドは、非同期ライン取得の前処理を定義します
	 */
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
