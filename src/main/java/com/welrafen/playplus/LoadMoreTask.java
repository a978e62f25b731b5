/*
 * Fetches the next page of memberships in the background and, back on the main thread, appends it
 * to the fragment's list. The response's login_state decides the path: some values clear stored
 * logins and restart the main activity, one value also stores a new session id, and the others
 * show the server's login message. After a successful page, the row count compared with page_size
 * decides whether load-more stays enabled. Each ending path except the login reset re-enables
 * load-more.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.Membership;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “加载更多”异步任务
 *
 */
final class LoadMoreTask extends AsyncTask
{
	/**
	 * 主界面会员组权益页面Fragment对象
	 */
	private MemberShipFragment fragment = null;
	
	/**
	 * 上下文对象
	 */
	private Context context = null;
	/**
	 * 会话请求对象
	 */
	private SessionInfo request = null;
	/**
	 * 状态对象
	 */
	private VisibilityFlag state = null;
	
	/**
	 * 构造方法
	 */
	public LoadMoreTask(MemberShipFragment fragment, 
			Context context, SessionInfo request, VisibilityFlag state)
	{
		super();
		this.fragment = fragment;
		this.context = context;
		this.request = request;
		this.state = state;
	}
	
	/**
	 * 请求数据
	 */
	@Override
	protected final Object doInBackground(Object... params) 
	{
		String response = null;
		try
		{
			// The params array is cast to String[], so callers must execute the task with a real
			// String array. Any exception here, including a failed cast or a network error,
			// returns null, which is reported as a connection failure.
			response = ApiClient.getPlayplusListByType(request, (String[])params);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return response;
	}

	/**
	 * “加载更多”后置方法
	 */
	@Override
	protected final void onPostExecute(Object result) 
	{
		String response = (String)result;
		super.onPostExecute(response);
		
		// When the shared flag is enabled, the result is dropped without a toast or any list
		// change. RefreshTask enables fragment.loadMoreState on success, so a load-more task given
		// that same flag discards its page.
		if ( state.isEnabled() ) return;
		
		// A failed request re-enables load-more so the user can try the same page again.
		if ( response == null )
		{
			// 弹出提示信息
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			
			// 结束加载更多
			fragment.listView.enableLoadMore();
		}
		else
		{
			try 
			{
				// 解析JSON数据
				JSONObject object = new JSONObject(response);
				
				// A login_state of 0, 3 or 4 goes to the final else, which clears stored logins
				// and opens the main activity. A value of 1 or 2 continues, and any other value
				// only shows login_msg. A missing key throws JSONException and lands in the catch
				// block.
				if ( !object.getString("login_state").equals("0") && !object.getString("login_state").equals("3") && 
						!object.getString("login_state").equals("4") )
				{
				    if ( object.getString("login_state").equals("1") || 
                            object.getString("login_state").equals("2") )
				    {
				        // State 2 stores the returned session_id for the current user, then
				        // reloads fragment.session from the data manager.
				        if ( object.getString("login_state").equals("2") )
                        {
                            // 保存新会话
                            fragment.dataManager.updateSessionToken(fragment.session.getUserId(), object.getString("session_id"));
                            
                            // 读取新会话信息
                            fragment.session = fragment.dataManager.getLoginAccount();
                        }
				        
			            // A return_code of 1 appends the page, 0 shows the server's return_msg,
			            // and any other value shows a generic failure. For example, with page_size
			            // 10, ten returned rows keep load-more enabled, while seven rows disable
			            // it because no further page is expected.
			            if ( object.getString("return_code").equals("1") )
	                    {
	                        // 获取数据
	                        JSONObject data = new JSONObject(object.getString("return_data"));
	                        
	                        // 获取页面尺寸
	                        int pageSize = Integer.parseInt(data.getString("page_size"));
	                        
	                        // 记录图片路径
		                    ArrayList paths = new ArrayList();
	                        
	                        // 遍历会员组玩法
	                        JSONArray subArray = new JSONArray(data.getString("list"));
	                        // Each row is added to fragment.items as soon as it parses. A JSON
	                        // error partway through therefore leaves the earlier rows of this page
	                        // in the list.
	                        for ( int i = 0; i < subArray.length(); i++ )
	                        {
	                            // 存储会员组玩法数据
	                            Membership membership = new Membership();
	                            membership.setId(subArray.getJSONObject(i).getString("id"));
	                            membership.setName(subArray.getJSONObject(i).getString("name"));
	                            membership.setPoster(subArray.getJSONObject(i).getString("poster"));
	                            membership.setCountry(subArray.getJSONObject(i).getString("country"));
	                            membership.setProvince(subArray.getJSONObject(i).getString("province"));
	                            membership.setCity(subArray.getJSONObject(i).getString("city"));
	                            membership.setSimpleExplanation(subArray.getJSONObject(i).getString("simple_explanation"));
	                            membership.setUnitPrice(subArray.getJSONObject(i).getString("unit_price"));
	                            fragment.items.add(membership);
	                            
	                            // Poster paths are collected in row order and passed to the image
	                            // loader only after the list has been refreshed.
	                            paths.add(subArray.getJSONObject(i).getString("poster"));
	                        }
	                        
	                        // 刷新列表
	                        fragment.adapter.notifyDataSetChanged();
	                        
	                        // 判断是否还有更多页数据
	                        if ( subArray.length() >= pageSize )
	                        {
	                            // 加载更多完成
	                            fragment.listView.enableLoadMore();
	                        }
	                        else
	                        {
	                            // 没有更多数据
	                            fragment.listView.disableLoadMore();
	                        }
	                        
	                        // 加载图片
	                        fragment.imageLoader.addPictureUrls(paths);
	                    }
	                    else if ( object.getString("return_code").equals("0") )
	                    {
	                        // 弹出提示信息
	                        Toast.makeText(context, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
	                        
	                        // 结束加载更多
	                        fragment.listView.enableLoadMore();
	                    }
	                    else
	                    {
	                        // 弹出提示信息
	                        Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	                        
	                        // 结束加载更多
	                        fragment.listView.enableLoadMore();
	                    }
				    }
				    else
				    {
				        // 弹出提示信息
                        Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
				    	
                        // 结束加载更多
                        fragment.listView.enableLoadMore();
				    }
				}
				else
				{
					// 弹出提示信息
                    Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
				    
                    // 清空用户会话
                    fragment.dataManager.clearLoginUsers();
                    
                    // The context is cast to Activity here, so the task must be built with an
                    // Activity context.
                    ImageUtils.startMainActivity((Activity)context);
				}
			} 
			catch (JSONException ex)
			{
				// The adapter is refreshed so that rows appended before the error are shown, and
				// load-more is re-enabled for a retry.
				ex.printStackTrace();
				
				// 刷新列表
				fragment.adapter.notifyDataSetChanged();
				
				// 弹出提示信息
                Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				
				// 结束加载更多
                fragment.listView.enableLoadMore();
			}
		}
	}

	/**
	 * “加载更多”前置方法
	 */
	@Override
	protected final void onPreExecute() 
	{
		// No preparation is done before the request beyond the base class call.
		super.onPreExecute();
	}
	
}
