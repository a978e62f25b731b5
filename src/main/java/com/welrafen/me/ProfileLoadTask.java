/*
 * Loads one request's detail for MyRequestActivity and fills the screen with it. onPreExecute
 * shows a loading dialog, doInBackground calls the API with the execute() arguments, and
 * onPostExecute, on the UI thread, dismisses the dialog, passes the response to ImageUtils for
 * login handling, then parses the JSON into text views, group logos and avatar images. The
 * constructor writes the image sizes into the activity that the avatar code later reads.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.api.ApiClient;
import com.welrafen.util.ImageBlur;
import com.welrafen.model.GroupInfo;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人页面加载Task
 *
 */
final class ProfileLoadTask extends AsyncTask{

	

	@Override
	protected final void onPreExecute() {
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		
		
		return request((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		int len;
		String dataStr = (String)result;
		dialog.dismiss();
		// A null result means request() caught an exception, so only a network-failure toast
		// appears.
		if(dataStr == null){
			Toast.makeText(activity.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else{
			ImageUtils.handleLoginResponse(activity.context, dataStr, activity.accountHelper, activity.userInfo);
			
			try {
				JSONObject reponseJson = new JSONObject(dataStr);
				JSONObject returnData = new JSONObject(reponseJson.getString("return_data"));
				
				JSONObject info = new JSONObject(returnData.getString("detail"));
				String avatarUrl;
				// isNull is checked first because getString on a JSON null returns the text
				// "null".
				if(info.isNull("avatar")){
					avatarUrl = null;
				}else{
					avatarUrl = info.getString("avatar");
				}
				String wx_avatarUrl;
				if(info.isNull("wx_avatar")){
					wx_avatarUrl = null;
				}else{
					wx_avatarUrl = info.getString("wx_avatar");
				}
				
				// The own avatar is kept unless it is empty or the default image path; then
				// wx_avatar is used if present, else null, which selects the built-in drawables.
				if(avatarUrl == null || avatarUrl.equals("") || avatarUrl.equals("/static/img/app/default_a.png")){
					if(wx_avatarUrl == null || wx_avatarUrl.equals("")){
						avatarUrl = null;
					}else{
						avatarUrl = wx_avatarUrl;
					}
				}
				
				activity.titleView.setText(info.getString("user_name"));
				activity.subtitleView.setText(info.getString("city"));
				activity.statusView.setText(info.getString("position"));
				// Appending "000" scales the timestamp by 1000, e.g. 1500000000 becomes
				// 1500000000000, before it is formatted as month-day.
				activity.dateView.setText(ImageUtils.formatDateMillis(info.getString("update_time")+"000", "MM-dd"));
				activity.priceView.setText(info.getString("company"));
				activity.amountView.setText("失约" + info.getString("miss_bigka_num") + "次");
				activity.timeView.setText(info.getString("alternating_subject"));
				activity.countView.setText(info.getString("share_personal_connection"));
				
				JSONArray groupsArray = new JSONArray(returnData.getString("groups"));
				len = groupsArray.length();
				for (int i = 0; i < len; i++) {
					GroupInfo groupItem = new GroupInfo();
					groupItem.setGroupId(groupsArray.getJSONObject(i).getString("group_id"));
					groupItem.setGroupLogo(groupsArray.getJSONObject(i).getString("logo"));
					activity.groupList.add(groupItem);
					activity.logoUrls.add(groupsArray.getJSONObject(i).getString("logo"));
				}
				activity.adapter.notifyDataSetChanged();
				activity.pauseHelper.addPictureUrls(activity.logoUrls);
				
				//加载头像
				if(avatarUrl != null && !avatarUrl.equals("") && !avatarUrl.equals("null")){
					String avatarPath;
					if(avatarUrl.contains("://")){
						avatarPath= avatarUrl.substring(avatarUrl.indexOf("://") + 2);
					}else{
						avatarPath = avatarUrl;
					}
					// An avatar file already on disk is decoded here into a thumbnail and a
					// blurred screen-wide header; otherwise AvatarLoadThread4 fetches it with the
					// same sizes.
					if(new File(StoragePaths.picturesDir + avatarPath).exists()){
						SoftReference<Bitmap> bmpRef = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + avatarPath,thumbWidth, thumbHeight);
						// A null, cleared or recycled bitmap falls back to the default drawables.
						if(bmpRef != null && bmpRef.get() != null && !bmpRef.get().isRecycled()){
							activity.avatarView.setImageBitmap(bmpRef.get());
							Drawable drawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + avatarPath, activity.imageWidth, activity.imageHeight);
							activity.bigAvatarView.setImageDrawable(drawable);
						}else{
							activity.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
							activity.bigAvatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.photo_default));
						}
					}else{
						activity.avatarThread = new AvatarLoadThread4(activity,
								avatarUrl, thumbWidth, thumbHeight, activity.imageWidth, activity.imageHeight);
						activity.avatarThread.start();
					}
				}else{
					activity.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
					activity.bigAvatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.photo_default));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Exceptions from the API call become a null result, which onPostExecute reads as a connection
	 * failure.
	 */
	private String request(String... items){
		String entity = null;
		try {
			entity = ApiClient.getBigkaOrderDetailForUser(activity.userInfo, items);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	

	private LoadingDialog dialog = null;
	private MyRequestActivity activity;
	private int thumbWidth;
	private int thumbHeight;

	public ProfileLoadTask(MyRequestActivity activity){
		this.activity = activity;
		dialog = new LoadingDialog(activity.context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(activity.getResources().getString(R.string.loading));
		// The cast applies to density alone, so density 2.75 gives a 2 * 80 = 160 pixel square
		// thumbnail; the header is screen-wide and 144 density units tall.
		thumbWidth = (int)activity.density * 80;
		thumbHeight = thumbWidth;
		activity.imageWidth = activity.screenWidth;
		activity.imageHeight = (int)activity.density * 144;
	}

	

}
