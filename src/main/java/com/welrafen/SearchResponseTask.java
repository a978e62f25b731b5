/*
 * Sends a search request off the main thread and, back on the main thread, merges the JSON reply
 * into the activity's event list. doInBackground passes its string parameters, with the session
 * given at construction, to WelraFenApi.searchActivity and turns any exception into a null result.
 * onPostExecute does nothing unless its VisibilityFlag reports isEnabled. Otherwise it handles the
 * login state, appends the parsed events, sets the load-more footer from the page size, and
 * notifies the event adapter and image loader.
 */
package com.welrafen;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.EventItem2;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchResponseTask extends AsyncTask{
	private SearchActivity activity;
	private VisibilityFlag request   = null;
	private SessionInfo session = null;
	public SearchResponseTask(SearchActivity activity,VisibilityFlag request, SessionInfo session) {
		this.activity = activity;
		this.request = request;
		this.session = session;
	}
	  /**
	   * Any exception is logged and becomes null, which onPostExecute reports as a failed
	   * connection.
	   */
	  private String sendRequest(String... params)
	  {
	    String result = null;
	    try
	    {
	      result = WelraFenApi.searchActivity(this.session,params);
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return result;
	  }
	  @Override
	  protected final Object doInBackground(Object[] params)
	  {
	    // The cast needs the caller to have passed an actual String[] to execute, as
	    // SearchClickListener does.
	    return sendRequest((String[])params);
	  }

	  @Override
	  protected final void onPostExecute(Object resultObject)
	  {
	    String result = (String)resultObject;
	    super.onPostExecute(result);
	    // Without braces this test governs the whole block below; a disabled flag leaves the list
	    // and footer untouched.
	    if (this.request.isEnabled())
	      if (result == null)
	      {
	        Toast.makeText(this.activity,"网络连接失败，请检查网络配置", 0).show();
	        // Load-more is re-enabled after a failure so the user can retry.
	        this.activity.loadMoreFooter.enableLoadMore();
	      }else {
	    	  try
	    	  {
	    		  JSONObject response = new JSONObject(result);
	    		  // Login states "0", "3" and "4" clear the stored login and return to the main
	    		  // activity, and no list handling runs. A missing key makes getString throw,
	    		  // which the catch below handles.
	    		  if ((((JSONObject)response).getString("login_state").equals("0")) || (((JSONObject)response).getString("login_state").equals("3")) || (((JSONObject)response).getString("login_state").equals("4")))
	    		  {
	    			  Toast.makeText(this.activity, ((JSONObject)response).getString("login_msg"), 0).show();
	    			  this.activity.dbHelper.clearLoginInfo();
	    			  ImageUtils.startMainActivity(this.activity);
	    		  }else{
	    			  // State "2" stores the new session id for the current user and reloads
	    			  // sessionInfo, then processing goes on normally.
	    			  if (((JSONObject)response).getString("login_state").equals("2"))
	    			  {
	    				  this.activity.dbHelper.updateSessionId(this.activity.sessionInfo.getUserId(),((JSONObject)response).getString("session_id"));
	    				  this.activity.sessionInfo = this.activity.dbHelper.getSessionInfo();
	    			  }
	    			  if (((JSONObject)response).getString("return_code").equals("1"))
	    			  {
	    				  // return_data and list arrive as JSON text and are parsed a second time.
	    				  JSONObject returnData = new JSONObject(((JSONObject)response).getString("return_data"));	    				  

	    				  ArrayList picList = new ArrayList();
	    				  JSONArray eventArray = new JSONArray(((JSONObject) returnData).getString("list"));
	    				  for (int i = 0; i < eventArray.length(); i++)
	    				  {
	    					  EventItem2 eventItem = new EventItem2();
	    					  eventItem.setId(((JSONObject) eventArray.getJSONObject(i)).getString("id"));
	    					  ((JSONObject) eventArray.getJSONObject(i)).getString("group_id");
	    					  eventItem.setTitle(((JSONObject) eventArray.getJSONObject(i)).getString("title"));
	    					  eventItem.setStartTime(((JSONObject) eventArray.getJSONObject(i)).getString("start_time"));
	    					  eventItem.setEndTime(((JSONObject) eventArray.getJSONObject(i)).getString("end_time"));
	    					  // Every item gets the same server_time from the page, which
	    					  // EventListAdapter compares with start and end times to choose
	    					  // icons.
	    					  eventItem.setServerTime(((JSONObject) returnData).getString("server_time"));
	    					  eventItem.setAddress(((JSONObject) eventArray.getJSONObject(i)).getString("address"));
	    					  ((JSONObject) eventArray.getJSONObject(i)).getString("province");
	    					  ((JSONObject) eventArray.getJSONObject(i)).getString("city");
	    					  eventItem.setImage(((JSONObject) eventArray.getJSONObject(i)).getString("big_title_pic"));
	    					  eventItem.setReviewId(((JSONObject) eventArray.getJSONObject(i)).getString("review_id"));
	    					  eventItem.setGroupName(((JSONObject) eventArray.getJSONObject(i)).getString("group_name"));
	    					  ((JSONObject) eventArray.getJSONObject(i)).getString("order_flag");
	    					  // Items are appended, so earlier pages stay in the list.
	    					  this.activity.eventList.add(eventItem);
	    					  picList.add(((JSONObject)eventArray.getJSONObject(i)).getString("big_title_pic"));
	    				  }

	    				  // Fewer items than page_size marks the last page: with page_size 10, 7
	    				  // items disable load-more and 10 items keep it enabled.
	    				  if (eventArray.length() < Integer.parseInt(((JSONObject)returnData).getString("page_size")))
	    					  this.activity.loadMoreFooter.disableLoadMore();
	    				  else
	    					  this.activity.loadMoreFooter.enableLoadMore();
	    				  // The adapter reads eventList directly, so it is notified only after all
	    				  // the appends.
	    				  this.activity.eventAdapter.notifyDataSetChanged();
	    				  this.activity.imageLoader.addPictureUrls(picList);
	    			  }
	    			  else if (((JSONObject)response).getString("return_code").equals("0")) 
	    			  {
	    			  // return_code "0" shows the server's message; any other code shows a generic
	    			  // failure. Both re-enable load-more.
	    			  Toast.makeText(this.activity, ((JSONObject)response).getString("return_msg"), 0).show();
	    			  this.activity.loadMoreFooter.enableLoadMore();
	    			  }else{
	    				  Toast.makeText(this.activity, "加载失败，请稍后重试！", 0).show();
	    				  this.activity.loadMoreFooter.enableLoadMore();
	    	  }}}catch (Exception e)
	    	  {
	    		  // JSON and number-parsing errors land here, leading to a toast and re-enabled
	    		  // load-more.
	    		  e.printStackTrace();
	    		  Toast.makeText(this.activity, "网络访问失败，请稍后重试", 0).show();
	    		  this.activity.loadMoreFooter.enableLoadMore();
	    	  }
	      }
	}

	@Override
	protected final void onPreExecute()
	{
	    super.onPreExecute();
	}
}
