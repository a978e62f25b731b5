/*
 * Loads a content item's comments from the server and rebuilds the activity's list, comment rights
 * and load-more state from the reply. requestComments posts seven form fields on the background
 * thread and returns the body of a 200 response, or null. onPostExecute dismisses the activity's
 * loading dialog and handles the login states. It then replaces activity.comments with a fresh
 * list, installs a new CommentListAdapter, and sets up the preview and shareData from
 * comments_rights. Every path ends by calling listView.onRefreshComplete.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class CommentsLoadTask extends AsyncTask {

	private DynamicCommentActivity activity = null;
	
	private UserSession draft = null;
	
	public CommentsLoadTask(DynamicCommentActivity _activity,UserSession _draft) {
		activity = _activity;
		draft = _draft;
	}
	
	//在后台线程请求评论列表
	static String requestComments(String ...params){
		String result = null;
		try {
			String urlPath = "https://www.api-host.example/index.php/app/fhappuser1_5/comments_list";
			HttpClient httpClient = new DefaultHttpClient();
	    	HttpPost httpPost = new HttpPost(urlPath);
	    	
	    	List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("account", params[0]));
			parameters.add(new BasicNameValuePair("encrypt_pwd",params[1]));
			parameters.add(new BasicNameValuePair("session_id",params[2]));
			parameters.add(new BasicNameValuePair("android_token",params[3]));
			parameters.add(new BasicNameValuePair("app_flag", params[4]));
			parameters.add(new BasicNameValuePair("content_id", params[5]));
			parameters.add(new BasicNameValuePair("last_id", params[6]));
			httpPost.setEntity(new UrlEncodedFormEntity(parameters,"UTF-8"));
			
			HttpResponse response = httpClient.execute(httpPost);
			// Any status other than 200 leaves result null, so the caller cannot tell an HTTP
			// error apart from a network failure.
			if(response.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	@Override
	protected Object doInBackground(Object... args) {
       
	  // execute must receive a String[] itself; separate String arguments arrive as an Object[]
	  // and this cast throws.
	  return requestComments((String[])args);
	        
	}

	//onPostExecute方法用于在执行完后台任务后更新UI,显示结果
	@Override
	protected final void onPostExecute(Object object) {
		String result = (String) object;
		super.onPostExecute(result);
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		// null comes from both exceptions and non-200 statuses. The refresh indicator is stopped
		// here because this branch skips the call at the end.
		if(result == null){			
		    Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		    activity.listView.onRefreshComplete();
		}else{
			try {
        		JSONObject json = new JSONObject(result);
				// States 0, 3 and 4 each show their own toast, then clear the stored login data
				// and return to MainActivity with CLEAR_TOP.
				if(json.getString("login_state").equals("0") || json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")){
					if(json.getString("login_state").equals("0")){
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}else if(json.getString("login_state").equals("3")){
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}else if(json.getString("login_state").equals("4")){
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					//清除登录信息
					activity.accountHelper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}else{
					if(json.getString("login_state").equals("2")){
			    		activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
			    		activity.userInfo.setSessionId(json.getString("session_id"));
			    	}
					if(json.getString("return_code").equals("1")){
						// Load-more is turned off first and turned back on below only for a full
						// page.
						draft.setLoggedIn(false);
						activity.listView.disableLoadMore();
							JSONObject returnJson = new JSONObject(json.getString("return_data"));
							ArrayList<String> urls = new ArrayList<String>();
							// activity.comments is replaced rather than cleared. The adapter reads
							// that field on every call, and a new adapter bound to it is installed
							// below.
							activity.comments = new ArrayList<CommentItem>();
							JSONArray comments = new JSONArray(returnJson.getString("comments"));							
							for (int i = 0; i < comments.length(); i++) {								
								CommentItem commentItem = new CommentItem();
								commentItem.setCommentId(comments.getJSONObject(i).getString("comment_id"));								
								commentItem.setUserId(comments.getJSONObject(i).getString("user_id"));
								commentItem.setName(comments.getJSONObject(i).getString("name"));
								comments.getJSONObject(i).getString("reply_id");
								commentItem.setReplyName(comments.getJSONObject(i).getString("reply_name"));
								commentItem.setReplyStatus(comments.getJSONObject(i).getString("reply_status"));
								commentItem.setContent(comments.getJSONObject(i).getString("content"));
								commentItem.setCreateTime(comments.getJSONObject(i).getString("create_time"));
								commentItem.setAvatar(comments.getJSONObject(i).getString("avatar"));
								commentItem.setType(comments.getJSONObject(i).getString("type"));
								commentItem.setGroupId(comments.getJSONObject(i).getString("group_id"));
								commentItem.setOccupCompany(comments.getJSONObject(i).getString("occup_company"));
								commentItem.setOccupPosition(comments.getJSONObject(i).getString("occup_position"));
						        activity.comments.add(commentItem);
								// Avatar names are collected alongside the items and passed to
								// pauseHelper after the rights are set up.
								urls.add(comments.getJSONObject(i).getString("avatar"));
							}
							
							activity.adapter = new CommentListAdapter(activity);
		        			activity.listView.setAdapterWithTime(activity.adapter);		   
		        			
		        			//评论权限
		        			JSONObject rightsJson = new JSONObject(returnJson.getString("comments_rights"));
		        			String rights = rightsJson.getString("rights");
		        			// A null or literal "null" rights value becomes "", and the result is
		        			// stored as the share title.
		        			if(rights == null || rights.equals("null")){
		        				rights = "";
		        			}
			        		activity.shareData.setTitle(rights);		        		
		        			// Only "Y" grants commenting. Any other value shows the preview with
		        			// the current input text and loads the server's message and group list
		        			// into shareData, each group as a KeyValue from group_id to
		        			// group_name.
		        			if(rights == null || !rights.equals("Y")){  //没有评论权限
		        				activity.previewView.setText(activity.commentInput.getText().toString());
					            activity.previewView.setVisibility(View.VISIBLE);
					            String msg = rightsJson.getString("msg");
					            JSONArray groupsArr = new JSONArray(rightsJson.getString("group_list"));
					            ArrayList<KeyValue> gList = new ArrayList<KeyValue>();
					            for (int p = 0; p < groupsArr.length(); p++) {
					            	KeyValue kv = new KeyValue();
					            	kv.setKey(groupsArr.getJSONObject(p).getString("group_id"));
					            	kv.setValue(groupsArr.getJSONObject(p).getString("group_name"));
					            	gList.add(kv);
								}
					            if(msg == null || msg.equals("null")){
					            	msg = "";
			        			}
				        		activity.shareData.setSubtitle(msg);
				        		activity.shareData.setItems(gList);
				        	}else{  //有评论权限
				        		// With rights, the preview is hidden but still receives the
				        		// current input text.
				        		activity.previewView.setVisibility(View.GONE);
				        		activity.previewView.setText(activity.commentInput.getText().toString());
				        	}
							
							// A page as large as comments_page_size suggests more comments remain:
							// with size "20", 20 comments turn load-more on and 7 leave it off. A
							// non-numeric size throws and ends in the catch block.
							if(comments.length()>=Integer.parseInt(returnJson.getString("comments_page_size"))){
								activity.listView.enableLoadMore();
							}
							activity.pauseHelper.addPictureUrls(urls);	
							// An empty page shows the empty layout in place of the list.
							if(activity.comments.size()==0){
		            			activity.emptyLayout.setVisibility(View.VISIBLE);
		            		}else{
		            			activity.emptyLayout.setVisibility(View.GONE);
		            		}
					}else if(json.getString("return_code").equals("0")){
						Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		    // Runs after success and after any exception, so the pull-to-refresh indicator stops
		    // whenever a body arrived.
		    activity.listView.onRefreshComplete();
		}
		
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	
}
