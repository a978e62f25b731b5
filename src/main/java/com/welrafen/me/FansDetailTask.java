/*
 * Loads one fan's detail from the server in the background while a loading dialog is shown, then
 * fills the activity's views from the JSON on the UI thread. The avatar comes from the local
 * pictures cache when the file exists. Otherwise an AvatarLoadThread downloads it and posts the
 * images back through the activity's handler. Groups are appended to the activity's groupItems for
 * its adapter, and the fan is added to fansList.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FansDetailTask extends AsyncTask {

	private FansDetailActivity activity;
	private LoadingDialog loadingDialog = null;
	private int avatarSize;
	private int wxAvatarSize;
	private int avatarWidth;
	private int avatarHeight;
	
	public FansDetailTask(FansDetailActivity activity) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity.context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(activity.getResources().getString(R.string.page_loading_text));
		
		// The density is truncated to an int before multiplying, so a density of 1.5 gives 80 px
		// and a density of 3.0 gives 240 px.
		avatarSize = 80 * (int)activity.density;
		wxAvatarSize = avatarSize;
		avatarWidth = activity.avatarScale * (int)activity.density;
		// At density 3.0 the blurred backdrop is decoded 432 px high, and its width scales
		// avatarScale the same way.
		avatarHeight = 144 * (int)activity.density;
	}
	
	private String requestFansDetail(String... params) {
		String responseStr = null;
		try {
			responseStr = ApiClient.getBigkaOrderDetailForBigka(activity.session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions are swallowed and become null, which is reported as a connection failure.
		return responseStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestFansDetail((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String jsonStr = (String)result;
		if (jsonStr == null) {
			loadingDialog.dismiss();
			Toast.makeText(activity.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			// The reply goes to handleLoginResponse with the app config and session before any of
			// its detail is read.
			ImageUtils.handleLoginResponse(activity.context, jsonStr, activity.appConfig, activity.session);
			
			JSONObject jObject;
			try {
				jObject = new JSONObject(jsonStr);
				// Both return_data and detail are parsed again from their string form.
				JSONObject rsObject = new JSONObject(jObject.getString("return_data"));
				JSONObject pdObject = new JSONObject(rsObject.getString("detail"));
				
				ArrayList avatarUrlArray = new ArrayList();
				
				//个人信息
				activity.companyText.setText(pdObject.getString("company"));
				activity.positionText.setText(pdObject.getString("position"));
				// update_time is in seconds, so appending "000" turns a value such as "1500000000"
				// into milliseconds before it is formatted as month-day.
				activity.updateTimeText.setText(ImageUtils.formatDateMillis(pdObject.getString("update_time") + "000", "MM-dd"));
				
				String userName = pdObject.getString("user_name");
				activity.nameText.setText(userName);
				
				String avatarUrl = pdObject.isNull("avatar") ? null : pdObject.getString("avatar");
				String wxAvatar = pdObject.isNull("wx_avatar") ? null : pdObject.getString("wx_avatar");
				
				//头像url
				if (avatarUrl == null || avatarUrl.equals("") || avatarUrl.equals("/static/img/app/default_a.png")) {
					if (wxAvatar == null || wxAvatar.equals("")) {
						wxAvatar = null;
					}
				}else {
					wxAvatar = avatarUrl;
				}
				
				avatarUrlArray.add(wxAvatar);
				
				activity.missCountText.setText("失约" + pdObject.getString("miss_bigka_num") + "次");
				
				String localUrlPath = null;
				if (wxAvatar != null && !wxAvatar.equals("") && !wxAvatar.equals("null")) {
					if (wxAvatar.contains("://")) {
						localUrlPath = wxAvatar.substring(wxAvatar.indexOf("://") + 2);
					}else {
						localUrlPath = wxAvatar;
					}
					
					File checkFile = new File(StoragePaths.picturesDir + localUrlPath);
					if (checkFile.exists()) {
						// The file is already local, so it is decoded here on the UI thread.
						SoftReference<Bitmap> bitmapSoftRef = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + localUrlPath, avatarSize, wxAvatarSize);
						if (bitmapSoftRef != null && bitmapSoftRef.get() != null && !bitmapSoftRef.get().isRecycled()) {
							activity.avatarImage.setImageBitmap(bitmapSoftRef.get());
							Drawable drawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + localUrlPath, avatarWidth, avatarHeight);
							activity.avatarDrawableView.setImageDrawable(drawable);
						}else {
							// If the decode failed or the bitmap was recycled, the default cover
							// and mask are shown.
							activity.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar_cover));
							activity.avatarDrawableView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar_mask));
						}
					}else {
						// The thread gets the same four sizes, so the images it posts match the
						// ones decoded here.
						activity.avatarThread = new AvatarLoadThread(activity, wxAvatar, avatarSize, wxAvatarSize, avatarWidth, avatarHeight);
						activity.avatarThread.start();
					}
					
				}else {
					activity.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar_cover));
					activity.avatarDrawableView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar_mask));
				}
				
				activity.subjectText.setText(pdObject.getString("alternating_subject"));
				activity.connectionText.setText(pdObject.getString("share_personal_connection"));
				
				//群组
				JSONArray groupsArray = new JSONArray(rsObject.getString("groups"));
				
				int count = groupsArray.length();
				// Groups are appended, and groupItems is not cleared here, so each run adds its
				// groups after any existing entries.
				for (int i = 0; i < count; i++) {
					GroupInfo group = new GroupInfo();
					group.setGroupId(groupsArray.getJSONObject(i).getString("group_id"));
					group.setGroupLogo(groupsArray.getJSONObject(i).getString("logo"));
					activity.groupItems.add(group);
				}
				// Reached only when every field parses. On a JSONException or a null response the
				// dialog is dismissed in those branches instead.
				loadingDialog.dismiss();
				activity.groupAdapter.notifyDataSetChanged();
				
				activity.fansItem.setUserId(activity.userId);
				// fansItem keeps the raw avatar field, not the wx_avatar fallback chosen above.
				activity.fansItem.setAvatarUrl(avatarUrl);
				activity.fansItem.setUserName(userName);
				activity.fansList.add(activity.fansItem);
				
			} catch (JSONException e) {
				// Groups parsed before the failure stay in groupItems, and the adapter is
				// refreshed so they show.
				loadingDialog.dismiss();
				e.printStackTrace();
				// 刷新列表
				activity.groupAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(jsonStr);
		}
	}

	@Override
	protected final void onPreExecute() {
		// The dialog is shown before the background work starts and is dismissed in onPostExecute.
		loadingDialog.show();
		super.onPreExecute();
	}
}
