/*
 * Reloads the first page of comment notices in the background and, on success, replaces the
 * CommentActivity's comments list and adapter instead of appending to them. onPostExecute first
 * dismisses the loading dialog, then handles login_state and return_code the same way the
 * load-more task does, and ends every non-null response with onRefreshComplete. A successful
 * refresh clears the UserSession flag it was given and disables load more. It turns load more back
 * on only when a full page arrived.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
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
 * 实现刷新评论通知 
 ************************************************************************/
final class CommentRefreshTask extends AsyncTask {
	private CommentActivity activity = null;
	/**
	 * Flag object cleared on a successful refresh.
	 */
	private UserSession loadState = null;

	public CommentRefreshTask(CommentActivity activity, UserSession loadState) {
		this.activity = activity;
		this.loadState = loadState;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);	
		// The dialog is dismissed before any outcome is handled, so it closes on success, failure
		// and logout alike.
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		
		// A null result calls onRefreshComplete here, because the call at the end runs only in the
		// else branch.
		if (result == null) { // 若无结果返回
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.commentList.onRefreshComplete();
		} else {
			try {
				JSONObject jsonObject = new JSONObject((String) result);// 定义json数据对象
				// login_state 0, 3 or 4 shows a re-login toast, clears the stored login and
				// returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP before finishing.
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
					// login_state 2 carries a new session_id, saved locally and in the in-memory
					// credentials before return_code is checked.
					if (jsonObject.getString("login_state").equals("2")) {
						// 保存新的会话ID
						activity.accountHelper.saveCredentials(activity.credentials.getUserId(),jsonObject.getString("session_id"));
						
						// 更新全局变量会话ID
						activity.credentials.setSessionId(jsonObject.getString("session_id"));
					}

					if (jsonObject.getString("return_code").equals("1")) {// 成功返回
						
						// 1.修改加载更多状态
						loadState.setLoggedIn(false);
						activity.commentList.disableLoadMore();
						
						// 2.解析数据
						JSONObject jsonObjectData = new JSONObject(jsonObject.getString("return_data"));// 返回的数据部分																
						ArrayList imageSet = new ArrayList(); // 创建用于下载的图片列表
						// The old list is replaced before parsing, so if a row throws,
						// activity.comments keeps only the rows parsed so far, while no new
						// adapter is built.
						activity.comments = new ArrayList(); // 定义对象列表，用于保存数据																			
						JSONArray jsonArray = new JSONArray(jsonObjectData.getString("list"));// 定义JSON数组对象 
						
						for (int i = 0; i < jsonArray.length(); ++i) { // 为评论列表赋值
							
							// 1.定义评论数据对象
							CommentItem item = new CommentItem(); 
							
							// 2.获取公共数据
							item.setId(jsonArray.getJSONObject(i).getString("id"));// 评论id
							item.setCreateTime(jsonArray.getJSONObject(i).getString("create_time"));// 创建时间						
							item.setType(jsonArray.getJSONObject(i).getString("type"));// 类型					
							// The value is discarded, but getString still throws if the key is
							// absent, sending the response to the catch block.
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
								item.setAuthorId(jsonArray.getJSONObject(i).getString("author_id"));// 作者id
								item.setAuthorName(jsonArray.getJSONObject(i).getString("author_name"));// 作者昵称							
								item.setAuthorAvatar(jsonArray.getJSONObject(i).getString("author_avatar"));// 作者头像
								item.setContentId(jsonArray.getJSONObject(i).getString("content_id"));// 内容id
								item.setContent(jsonArray.getJSONObject(i).getString("content"));								
							}		
							
							// 4.其他数据
							jsonArray.getJSONObject(i).getString("contacts");// 联系人							
							jsonArray.getJSONObject(i).getString("contact_information");// 联系方式	
							jsonArray.getJSONObject(i).getString("comment_counts");// 评论量							
							jsonArray.getJSONObject(i).getString("favour_counts");// 点赞量
							// favour, collected, user_type and group_id are read for every row
							// whatever its reply_status, so a row missing any of them fails the
							// whole refresh.
							item.setFavour(jsonArray.getJSONObject(i).getString("favour"));// 是否已点赞							
							item.setCollected(jsonArray.getJSONObject(i).getString("collected"));// 收藏状态
							
							// 5.用户类别和群id
							item.setUserType(jsonArray.getJSONObject(i).getString("user_type"));// 用户类别								
							item.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));// 群id							
							
							// 6.标题和摘要
							item.setNewsTitle(jsonArray.getJSONObject(i).getString("news_title"));// 标题							
							item.setNewsSummary(jsonArray.getJSONObject(i).getString("news_summary"));// 摘要
							
							// 7.构造成员列表为空的群组信息
							GroupInfo groupInfo = new GroupInfo();
							groupInfo.setItems(new ArrayList());
							item.setItemGroup(groupInfo);
							
							item.setCommentId(jsonArray.getJSONObject(i).getString("comment_id"));// 评论id
														
							activity.comments.add(item);// 保存评论
						}

						// A new adapter is bound through setAdapterWithTime only after the list is
						// filled, so it sees the complete new data.
						activity.commentAdapter = new CommentListAdapter(activity);
						activity.commentList.setAdapterWithTime(activity.commentAdapter);
						// 如果查询结果数量大于等于每页的数量，则可以继续获取下一页
						if(jsonArray.length() >= Integer.parseInt(jsonObjectData.getString("page_size"))){
							activity.commentList.enableLoadMore();
						}

						activity.imageLoader.loadImages(imageSet);
						
						// The empty view shows only when the server returned no rows.
						if (activity.comments.size() == 0) {
							activity.emptyView.setVisibility(View.VISIBLE);
						} else {
							activity.emptyView.setVisibility(View.GONE);
						}
					} else if (jsonObject.getString("return_code").equals("0")) { // 返回错误码，提示错误信息
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else { // 其他返回码
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parse errors, including missing keys or a non-numeric page_size, end here.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs for every non-null response, including the logout branch after finish has been
			// called.
			activity.commentList.onRefreshComplete();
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
