/*
 * Fetches the next page of a group's content list in the background and appends it to the
 * fragment's dynamic list. requestData returns null on any exception, and onPostExecute ignores
 * the result while the FlagHolder flag is false. It handles login_state as a forced re-login for
 * 0, 3 or 4 and as a session refresh for 2. Each entry is parsed into a ProfileData with a nested
 * UserInfo and GroupInfo. Items reach dynamicItems only after the whole page parses, and then the
 * adapter is notified and the footer is set from the page size. Each failure path leaves the
 * footer idle and enabled with dynamicHasMore true, so loading can be tried again.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.data2.ProfileData;
import com.welrafen.model.UserInfo;
import com.welrafen.label.FlagHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The {@code AsyncTask} sub class to load the next page of the group's content list in background thread
 */
final class NewsListLoader extends AsyncTask<String, Integer, String> {

	/**
	 * The fragment the task updates
	 */
	private GroupFragment fragment;
	//the parameter determine whether to load data in background task
	private FlagHolder taskState = null;
	/**
	 * The constructor of {@code NewsListLoader} class
	 * @param context GroupFragment<br> The fragment the task updates
	 * @param taskState FlagHolder<br> determine whether to load data in background task
	 */
	public NewsListLoader(GroupFragment context, FlagHolder taskState){
		// The fragment's fields and views are changed directly from onPostExecute.
		this.fragment = context;
		// Only the reference is kept, so a flag change made through the same holder later still
		// decides whether the result is applied.
		this.taskState = taskState;
	}

	/**
	 * Requests the content list from the server.
	 *
	 * @return the response, or null if the request failed
	 */
	private static String requestData(String... urls) {
		// Null stays the result when HttpUtil.getIndexContentByGroup throws, which onPostExecute
		// reports as a failed connection.
		String content = null;

		try {
			content = HttpUtil.getIndexContentByGroup(urls);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

    @Override
    protected final String doInBackground(String... urls) {
        // Only the fetch runs off the UI thread; parsing and view updates happen in onPostExecute.
        return requestData(urls);
    }

	@Override
	protected final void onPostExecute(String content) {

		super.onPostExecute(content);
		// With the flag false, nothing is appended and none of the footer resets below run.
		if(!taskState.getFlag()) {
			return;
		}
		//show different toast message according to loading result
		if (content == null) {
			// Nothing is appended here. The footer returns to its idle text with the spinner
			// hidden and dynamicHasMore true, so the next page can be requested again.
			Toast toast = Toast.makeText(fragment.getActivity(), "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT);
			toast.show();
			//reset the load more footer
			fragment.dynamicLoadMoreProgress.setVisibility(View.GONE);
			fragment.dynamicLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
			fragment.dynamicLoadMoreContainer.setEnabled(true);
			fragment.dynamicHasMore = true;
		} else {
			JSONObject json;
			try {
				json = new JSONObject(content);
				// States 0, 3 and 4 each show their own toast, clear the stored login users, start
				// MainActivity with CLEAR_TOP and finish the current activity.
				if(json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")){
					if(json.getString("login_state").equals("0"))
					{
						Toast toast = Toast.makeText(fragment.getActivity(),"未登录或登录超时，请重新登录", Toast.LENGTH_SHORT);
						toast.show();
					}
					else if(json.getString("login_state").equals("3"))
					{
						Toast toast = Toast.makeText(fragment.getActivity(),"密码已修改，请重新登录", Toast.LENGTH_SHORT);
						toast.show();
					}
					else if(json.getString("login_state").equals("4"))
					{
						Toast toast = Toast.makeText(fragment.getActivity(),"已在其他设备登录，请重新登录", Toast.LENGTH_SHORT);
						toast.show();
					}
					fragment.databaseHelper.clearLoginUsers();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(fragment.getActivity(), MainActivity.class);
					fragment.startActivity(intent);
					fragment.getActivity().finish();
				}
				else
				{
					// State 2 carries a new session id. It is saved to the database and to
					// userInfo before the page is used.
					if(json.getString("login_state").equals("2")){
						fragment.databaseHelper.updateSessionToken(fragment.userInfo.getUserId(), json.getString("session_id"));
						fragment.userInfo.setSessionId(json.getString("session_id"));
					}
					if (json.getString("return_code").equals("1")) {
						JSONObject object = new JSONObject(json.getString("return_data"));
						ArrayList<String> picUrls = new ArrayList<String>();
						// The list arrives as a JSON string inside return_data, so it is parsed a
						// second time here.
						JSONArray jArray = new JSONArray(object.getString("list"));
						// Any missing key throws and skips to the catch. Items parsed from this
						// page are collected first, so none of them reach the list in that case.
						ArrayList<ProfileData> pageItems = new ArrayList<ProfileData>();
						for (int i=0; i<jArray.length(); i++) {
							ProfileData profileData = new ProfileData();
							// User fields go into the ProfileData property each setter names: for
							// example, user_id goes through setBirthday and name through
							// setProvince.
							profileData.setBirthday(jArray.getJSONObject(i).getString("user_id"));
							profileData.setProvince(jArray.getJSONObject(i).getString("name"));
							profileData.setCity(jArray.getJSONObject(i).getString("avatar"));
							profileData.setCompany(jArray.getJSONObject(i).getString("user_type"));
							profileData.setSignature(jArray.getJSONObject(i).getString("summary"));
							profileData.setSchool(jArray.getJSONObject(i).getString("group_id"));
							profileData.setJob(jArray.getJSONObject(i).getString("occup_company"));
							profileData.setHobby(jArray.getJSONObject(i).getString("occup_position"));
							profileData.setName(jArray.getJSONObject(i).getString("id"));
							profileData.setGender(jArray.getJSONObject(i).getString("type"));
							profileData.setWebsite(jArray.getJSONObject(i).getString("create_time"));
							profileData.setQq(jArray.getJSONObject(i).getString("content"));
							profileData.setNewsTitle(jArray.getJSONObject(i).getString("news_title"));
							profileData.setNewsSummary(jArray.getJSONObject(i).getString("news_summary"));
							profileData.setNewsTitlePic(jArray.getJSONObject(i).getString("news_title_pic"));
							//用户标签
							jArray.getJSONObject(i).getString("label");
							// The label text is split on spaces by HttpUtil.splitBySpace into the
							// item's labels.
							profileData.setLabels(HttpUtil.splitBySpace(jArray.getJSONObject(i).getString("label")));
							// picUrls gathers each item's avatar, news title picture, non-empty
							// small pictures and big_title_pic for the thumbnail loader. Full-size
							// pictures are not included.
							picUrls.add(jArray.getJSONObject(i).getString("avatar"));
							picUrls.add(jArray.getJSONObject(i).getString("news_title_pic"));
							ArrayList<String> smallPics = new ArrayList<String>();
							// Small-picture slots 1 to 6 are checked in order. A slot is kept only
							// if it is neither empty nor the text null, which is how a JSON null
							// reads back through getString. For example, pic_1_s "a", pic_2_s ""
							// and pic_3_s "b" give smallPics [a, b]. Every key must still be
							// present.
							if (jArray.getJSONObject(i).getString("pic_1_s") != null && !jArray.getJSONObject(i).getString("pic_1_s").equals("") && !jArray.getJSONObject(i).getString("pic_1_s").equals("null"))
							{
								smallPics.add(jArray.getJSONObject(i).getString("pic_1_s"));
								picUrls.add(jArray.getJSONObject(i).getString("pic_1_s"));
							}
							if (jArray.getJSONObject(i).getString("pic_2_s") != null && !jArray.getJSONObject(i).getString("pic_2_s").equals("") && !jArray.getJSONObject(i).getString("pic_2_s").equals("null"))
							{
								smallPics.add(jArray.getJSONObject(i).getString("pic_2_s"));
								picUrls.add(jArray.getJSONObject(i).getString("pic_2_s"));
							}
							if (jArray.getJSONObject(i).getString("pic_3_s") != null && !jArray.getJSONObject(i).getString("pic_3_s").equals("") && !jArray.getJSONObject(i).getString("pic_3_s").equals("null"))
							{
								smallPics.add(jArray.getJSONObject(i).getString("pic_3_s"));
								picUrls.add(jArray.getJSONObject(i).getString("pic_3_s"));
							}
							if (jArray.getJSONObject(i).getString("pic_4_s") != null && !jArray.getJSONObject(i).getString("pic_4_s").equals("") && !jArray.getJSONObject(i).getString("pic_4_s").equals("null"))
							{
								smallPics.add(jArray.getJSONObject(i).getString("pic_4_s"));
								picUrls.add(jArray.getJSONObject(i).getString("pic_4_s"));
							}
							if (jArray.getJSONObject(i).getString("pic_5_s") != null && !jArray.getJSONObject(i).getString("pic_5_s").equals("") && !jArray.getJSONObject(i).getString("pic_5_s").equals("null"))
							{
								smallPics.add(jArray.getJSONObject(i).getString("pic_5_s"));
								picUrls.add(jArray.getJSONObject(i).getString("pic_5_s"));
							}
							if (jArray.getJSONObject(i).getString("pic_6_s") != null && !jArray.getJSONObject(i).getString("pic_6_s").equals("") && !jArray.getJSONObject(i).getString("pic_6_s").equals("null"))
							{
								smallPics.add(jArray.getJSONObject(i).getString("pic_6_s"));
								picUrls.add(jArray.getJSONObject(i).getString("pic_6_s"));
							}
							profileData.setSmallPics(smallPics);
							ArrayList<String> pics = new ArrayList<String>();
							// Full-size pictures use the same empty and "null" filter but are not
							// added to picUrls.
							if (jArray.getJSONObject(i).getString("pic_1") != null && !jArray.getJSONObject(i).getString("pic_1").equals("") && !jArray.getJSONObject(i).getString("pic_1").equals("null"))
								pics.add(jArray.getJSONObject(i).getString("pic_1"));
							if (jArray.getJSONObject(i).getString("pic_2") != null && !jArray.getJSONObject(i).getString("pic_2").equals("") && !jArray.getJSONObject(i).getString("pic_2").equals("null"))
								pics.add(jArray.getJSONObject(i).getString("pic_2"));
							if (jArray.getJSONObject(i).getString("pic_3") != null && !jArray.getJSONObject(i).getString("pic_3").equals("") && !jArray.getJSONObject(i).getString("pic_3").equals("null"))
								pics.add(jArray.getJSONObject(i).getString("pic_3"));
							if (jArray.getJSONObject(i).getString("pic_4") != null && !jArray.getJSONObject(i).getString("pic_4").equals("") && !jArray.getJSONObject(i).getString("pic_4").equals("null"))
								pics.add(jArray.getJSONObject(i).getString("pic_4"));
							if (jArray.getJSONObject(i).getString("pic_5") != null && !jArray.getJSONObject(i).getString("pic_5").equals("") && !jArray.getJSONObject(i).getString("pic_5").equals("null"))
								pics.add(jArray.getJSONObject(i).getString("pic_5"));
							if (jArray.getJSONObject(i).getString("pic_6") != null && !jArray.getJSONObject(i).getString("pic_6").equals("") && !jArray.getJSONObject(i).getString("pic_6").equals("null"))
								pics.add(jArray.getJSONObject(i).getString("pic_6"));
							profileData.setPics(pics);
							profileData.setCommentCounts(jArray.getJSONObject(i).getString("comment_counts"));
							profileData.setFavourCounts(jArray.getJSONObject(i).getString("favour_counts"));
							profileData.setFavour(jArray.getJSONObject(i).getString("favour"));
							profileData.setCollected(jArray.getJSONObject(i).getString("collected"));
							UserInfo profile = new UserInfo();
							// The nested UserInfo holds the entry's activity fields in the
							// properties its setters name, for example title through
							// setEncryptPwd. It is attached to the item through setUserProfile.
							profile.setAccount(jArray.getJSONObject(i).getString("activity_id"));
							profile.setEncryptPwd(jArray.getJSONObject(i).getString("title"));
							profile.setSessionId(jArray.getJSONObject(i).getString("big_title_pic"));
							profile.setAndroidToken(jArray.getJSONObject(i).getString("start_time"));
							profile.setAvatar(jArray.getJSONObject(i).getString("address"));
							profile.setAccount(jArray.getJSONObject(i).getString("activity_id"));
							jArray.getJSONObject(i).getString("province");
							jArray.getJSONObject(i).getString("city");
							jArray.getJSONObject(i).getString("group_id");
							profile.setPhone(jArray.getJSONObject(i).getString("activity_group_name"));
							profileData.setUserProfile(profile);
							picUrls.add(jArray.getJSONObject(i).getString("big_title_pic"));
							// comments_rights is itself a JSON string. Its rights value, with
							// "null" mapped to "", becomes the GroupInfo title.
							JSONObject rightsObject = new JSONObject(jArray.getJSONObject(i).getString("comments_rights"));
							String rightsString = rightsObject.getString("rights");
							GroupInfo info = new GroupInfo();
							if(rightsString == null || rightsString.equals("null")){
								rightsString = "";
							}
							info.setTitle(rightsString);
							// Any rights value other than "Y", including an empty one, also reads
							// msg as the subtitle and group_list as KeyValue pairs of group_id and
							// group_name. For "Y", the items list is left empty and no subtitle is
							// set.
							if(rightsString == null || !rightsString.equals("Y")){
								String msgString = rightsObject.getString("msg");
								JSONArray rightsArray = new JSONArray(rightsObject.getString("group_list"));
								ArrayList<KeyValue> values = new ArrayList<KeyValue>();
								for (int j=0; j<rightsArray.length(); j++) {
									KeyValue value = new KeyValue();
									value.setKey(rightsArray.getJSONObject(j).getString("group_id"));
									value.setValue(rightsArray.getJSONObject(j).getString("group_name"));
									values.add(value);
								}
								if(msgString == null || msgString.equals("null")){
									msgString = "";
								}
								info.setSubtitle(msgString);
								info.setItems(values);
							}else{
								info.setItems(new ArrayList<KeyValue>());
							}
							profileData.setGroup(info);
							//add to the data list
							pageItems.add(profileData);
						}
						// Existing items are kept, and the new page is appended only once every
						// entry has parsed.
						fragment.dynamicItems.addAll(pageItems);
						fragment.dynamicAdapter.notifyDataSetChanged();
				    /*
				     * judge whether load more news topics
				     */
						if (jArray.length() >= Integer.parseInt(object.getString("page_size"))) {
							fragment.dynamicLoadMoreProgress.setVisibility(View.GONE);
							fragment.dynamicLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
							fragment.dynamicLoadMoreContainer.setEnabled(true);
							fragment.dynamicLoadMoreContainer.setVisibility(View.VISIBLE);
							fragment.dynamicHasMore = true;
						} else {
							fragment.dynamicHasMore = false;
							fragment.dynamicLoadMoreContainer.setVisibility(View.GONE);
							fragment.dynamicLoadMoreProgress.setVisibility(View.GONE);
							fragment.dynamicLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
							fragment.dynamicLoadMoreContainer.setOnClickListener(null);
							fragment.dynamicLoadMoreContainer.setEnabled(true);
							fragment.activityListView.removeFooterView(fragment.dynamicFooterView);
						}
						// All collected picture urls for this page are passed to thumbLoader
						// together.
						fragment.thumbLoader.loadImages(picUrls);
				    } else if (json.getString("return_code").equals("0")) {
						// Code 0 shows the server's return_msg, and any other code shows a generic
						// failure toast. In both cases nothing is appended and the footer returns
						// to idle for a retry.
						Toast toast = Toast.makeText(fragment.getActivity(), json.getString("return_msg"), Toast.LENGTH_SHORT);
						toast.show();
						fragment.dynamicLoadMoreProgress.setVisibility(View.GONE);
						fragment.dynamicLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
						fragment.dynamicLoadMoreContainer.setEnabled(true);
						fragment.dynamicHasMore = true;
				     } else {
						Toast toast = Toast.makeText(fragment.getActivity(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT);
						toast.show();
						fragment.dynamicLoadMoreProgress.setVisibility(View.GONE);
						fragment.dynamicLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
						fragment.dynamicLoadMoreContainer.setEnabled(true);
						fragment.dynamicHasMore = true;
				     }
				}

			} catch (Exception e) {
				// A missing key or malformed JSON inside the loop discards the whole page. A
				// non-numeric page_size throws after addAll, though, so that page stays appended
				// while the footer is reset for another try.
				e.printStackTrace();
				Toast toast = Toast.makeText(fragment.getActivity(), "网络访问失败，请稍后重试", Toast.LENGTH_SHORT);
				toast.show();
				fragment.dynamicLoadMoreProgress.setVisibility(View.GONE);
				fragment.dynamicLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
				fragment.dynamicLoadMoreContainer.setEnabled(true);
				fragment.dynamicHasMore = true;
			}
		}
	}

    @Override
    protected final void onPreExecute() {
        // No preparation happens before the request beyond the superclass call.
        super.onPreExecute();
    }
}
