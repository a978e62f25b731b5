/*
 * Fetches the next page of comment notices on a background thread through
 * HttpUtil.getUserCommentsNotice and appends the parsed rows to the CommentActivity's comments
 * list. The UserSession passed in acts as a gate: onPostExecute does nothing unless its flag is
 * true, so a caller can void an in-flight request by clearing it. The response is checked first
 * for login_state, which may force a logout and a return to MainActivity or carry a replacement
 * session id, and then for return_code. Every failure path except the forced logout re-enables
 * load more so the user can try again.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.data2.GroupInfo;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*************************************************************************
 * 异步加载更多评论通知 
 ************************************************************************/
final class CommentLoadMoreTask extends AsyncTask {
	private CommentActivity activity = null;
	/**
	 * Shared flag object whose isLoggedIn value decides whether onPostExecute handles the response
	 * at all.
	 */
	private UserSession loadState = null;

	public CommentLoadMoreTask(CommentActivity activity,UserSession loadState) {
		this.activity = activity;
		this.loadState = loadState;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Arrays.copyOf with String[].class throws ArrayStoreException if any argument is not a
		// String; the strings are passed on in the same order as request parameters.
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		// When the flag is false, the response is dropped and the list's load-more state is left
		// untouched.
		if (loadState.isLoggedIn()) {
			// requestData returns null only when the HTTP call threw.
			if (result == null) {		
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.commentList.enableLoadMore();  
			} else {
				try {
					JSONObject jsonObject = new JSONObject((String) result);// 定义json数据对象
					// Each of login_state 0, 3 and 4 shows its own re-login toast, then clears the
					// stored login and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP before
					// this activity finishes; load more is not re-enabled on this path.
					if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
						if (jsonObject.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getString("login_state").equals("4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						}
						
						// 1.清空本地登录状态
						activity.accountHelper.clearLogin();
						
						// 2.页面跳转
						Intent it = new Intent();
						it.putExtra("come_from", "Home");
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setClass(activity, MainActivity.class);
						activity.startActivity(it);
						activity.finish();
					} else {
						// login_state 2 carries a new session_id, which is stored locally and in
						// the in-memory credentials before return_code is checked; any other
						// login_state goes straight to the return_code check.
						if (jsonObject.getString("login_state").equals("2")) {
							// 保存新的会话ID
							activity.accountHelper.saveCredentials(activity.credentials.getUserId(),jsonObject.getString("session_id"));
							
							// 更新全局变量会话ID
							activity.credentials.setSessionId(jsonObject.getString("session_id"));
						}

						if (jsonObject.getString("return_code").equals("1")) {// 成功返回																		
							// return_data and list are read with getString and parsed again into a
							// JSON object and array.
							JSONObject JsonObjectData = new JSONObject(jsonObject.getString("return_data"));// 返回的数据部分
							ArrayList imageSet = new ArrayList(); // 创建用于下载的图片列表																				
							JSONArray jsonArray = new JSONArray(JsonObjectData.getString("list"));// 定义JSON数组对象 
							
							// Rows are appended one by one, so rows added before a row that throws
							// stay in activity.comments, while the adapter is not notified in that
							// case.
							for (int i = 0; i < jsonArray.length(); ++i) { // 为评论列表赋值
								
								// 1.定义评论数据对象
								CommentItem item = new CommentItem(); 
								
								// 2.获取公共数据
								item.setId(jsonArray.getJSONObject(i).getString("id"));// 评论id
								item.setCreateTime(jsonArray.getJSONObject(i).getString("create_time"));// 创建时间						
								item.setType(jsonArray.getJSONObject(i).getString("type"));// 类型					
								// The value is discarded, but getString still throws if the key is
								// absent, sending the whole response to the catch block.
								jsonArray.getJSONObject(i).getString("resources_type");// 资源类型
								item.setUserId(jsonArray.getJSONObject(i).getString("user_id"));// 评论用户id						
								item.setName(jsonArray.getJSONObject(i).getString("name"));// 昵称
								item.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));// 评论用户头像
								item.setCommentContent(jsonArray.getJSONObject(i).getString("comment_content"));// 评论内容							
								imageSet.add(jsonArray.getJSONObject(i).getString("avatar"));// 将头像下载路径添加入待下载列表
								
								item.setReplyStatus(jsonArray.getJSONObject(i).getString("reply_status"));// 该评论条数是否为回复
								
								// 3.私有数据
								if(jsonArray.getJSONObject(i).getString("reply_status").equals("comment")){// 评论
									
									item.setAuthorId(jsonArray.getJSONObject(i).getString("author_id"));// 作者id
									item.setAuthorName(jsonArray.getJSONObject(i).getString("author_name"));// 作者昵称							
									item.setAuthorAvatar(jsonArray.getJSONObject(i).getString("author_avatar"));// 作者头像							
									item.setContentId(jsonArray.getJSONObject(i).getString("content_id"));// 内容id								
									item.setContent(jsonArray.getJSONObject(i).getString("content"));								
								}else if(jsonArray.getJSONObject(i).getString("reply_status").equals("reply")){// 回复
									
									jsonArray.getJSONObject(i).getString("reply_id");// 被评论用户id								
									item.setReplyName(jsonArray.getJSONObject(i).getString("reply_name"));// 被评论用户昵称							
									jsonArray.getJSONObject(i).getString("reply_avatar");// 被评论用户头像
									item.setMyContent(jsonArray.getJSONObject(i).getString("mycontent"));// 评论内容								
									item.setCollected(jsonArray.getJSONObject(i).getString("collected"));// 收藏状态	
									item.setUserType(jsonArray.getJSONObject(i).getString("user_type"));
									item.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
								}		
																						
								// 4.标题和摘要
								item.setNewsTitle(jsonArray.getJSONObject(i).getString("news_title"));// 标题							
								item.setNewsSummary(jsonArray.getJSONObject(i).getString("news_summary"));// 摘要
								
								// 5.构造成员列表为空的群组信息
								GroupInfo groupInfo = new GroupInfo();
								// Each item gets its own GroupInfo with an empty member list.
								groupInfo.setItems(new ArrayList());
								item.setItemGroup(groupInfo);
								
								item.setCommentId(jsonArray.getJSONObject(i).getString("comment_id"));// 评论id
															
								activity.comments.add(item);// 保存评论
							}	

							// Fewer rows than page_size means the last page was reached: with
							// page_size 10, seven rows disable load more and ten rows keep it on.
							// A non-numeric page_size throws NumberFormatException and ends in the
							// catch below.
							if(jsonArray.length() < Integer.parseInt(JsonObjectData.getString("page_size"))){
								activity.commentList.disableLoadMore();
							}else{
								activity.commentList.enableLoadMore();
							}
							
							// The adapter is refreshed before the avatar downloads queued from
							// imageSet are started.
							activity.commentAdapter.notifyDataSetChanged();
							activity.imageLoader.loadImages(imageSet);
						} else if (jsonObject.getString("return_code").equals("0")) { // 返回错误码，提示错误信息
							Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.commentList.enableLoadMore();
						} else { // 其他返回码
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.commentList.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Any parse error, including a missing key or a non-object row, shows this
					// toast and re-enables load more.
					e.printStackTrace();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.commentList.enableLoadMore();
				}
			}
		}
	}

	/**
	 * Swallows any exception from the HTTP call and returns null, which onPostExecute reports as a
	 * connection failure.
	 */
	private static String requestData(String... params) {
		String result = null;
		try {
			result = HttpUtil.getUserCommentsNotice(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
