/*
 * Loads a contact's profile from the server on a worker thread and fills the owning activity's
 * views with it. onPreExecute shows a loading dialog, doInBackground runs requestData off the UI
 * thread, and onPostExecute, back on the UI thread, dismisses the dialog and parses the JSON
 * reply. A stale-session reply clears the login and returns to MainActivity, while a success reply
 * fills activity.contactInfo, shows only the sections whose fields carry a value, and starts an
 * ImageLoadThread for the avatar. The activity field is shared with the long-click listeners
 * created here, which read the contact data back through it.
 */
package com.welrafen.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.util.ImageBlur;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONObject;

final class LoginTask extends AsyncTask {
	/**
	 * Built in the constructor, shown in onPreExecute and dismissed at the start of onPostExecute.
	 */
	private LoadingDialog progressDialog = null;

	/**
	 * Package-visible so OfficeAddressLongClickListener and its dialog listener can reach
	 * contactInfo through task.activity.
	 */
	WelraFenXiaoMiInfoActivity activity;

	public LoginTask(WelraFenXiaoMiInfoActivity activity) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在加载...");
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Runs on the worker thread, and the cast needs execute to be called with a String array.
		return requestData((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object resultObject) {
		String result = (String) resultObject;
		super.onPostExecute(result);
		// Dismissed before any branch, so the dialog closes on every outcome, including a parse
		// failure.
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
		// requestData returns null when the request threw.
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				// login_state 0, 3 and 4 mean the session is no longer valid
				if (jsonResult.getString("login_state").equals("0")
						|| jsonResult.getString("login_state").equals("3")
						|| jsonResult.getString("login_state").equals("4")) {
					if (jsonResult.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT)
								.show();
					} else if (jsonResult.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT)
								.show();
					} else if (jsonResult.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT)
								.show();
					}
					// Login data is cleared before navigating, and CLEAR_TOP with finish removes
					// this screen and those above MainActivity from the back stack.
					activity.dataManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// login_state 2 means the server issued a new session id
					if (jsonResult.getString("login_state").equals("2")) {
						// Both the stored record and the in-memory user info get the new id, so
						// later requests from either source stay in step.
						activity.dataManager.updateSessionId(activity.userInfo.getUserId(), jsonResult.getString("session_id"));
						activity.userInfo.setSessionId(jsonResult.getString("session_id"));
					}
					// Code "1" fills the page, "0" shows the server's own message, and any other
					// code shows a generic failure toast.
					if (jsonResult.getString("return_code").equals("1")) {
						JSONObject data = new JSONObject(
								jsonResult.getString("return_data"));
						JSONObject info = new JSONObject(
								data.getString("xiaomi_info"));
						// Every getString here throws JSONException on a missing key, which sends
						// the whole reply to the catch below.
						activity.contactInfo
								.setUserId(info.getString("user_id"));
						activity.contactInfo.setAvatar(info.getString("avatar"));
						activity.contactInfo.setName(info.getString("name"));
						// these fields must be present but are not stored
						info.getString("summary");
						info.getString("current_province");
						info.getString("address_province");
						info.getString("address_city");
						activity.contactInfo.setAddressDetails(info.getString("address_details"));
						activity.contactInfo.setContactPhone(info.getString("contact_phone"));
						activity.contactInfo.setContactEmail(info.getString("contact_email"));
						activity.contactInfo.setContactWeixin(info.getString("contact_weixin"));
						activity.contactInfo.setContactSinaweibo(info.getString("contact_sinaweibo"));
						activity.contactInfo.setOccupWebsite(info.getString("occup_website"));
						String name = "", temp = "";
						String province = "", city = "";
						// A JSON null comes back from getString as the text "null", so that text
						// is treated like an empty value here and in the checks below.
						if (info.getString("name") != null
								&& !info.getString("name").equals("null")
								&& !info.getString("name").equals("")) {
							name = info.getString("name");
							activity.nameText.setText(name);
							activity.titleText.setText(name);
							activity.titleText.setVisibility(View.VISIBLE);
						} else {
							activity.nameText.setText("");
						}
						if (info.getString("address_province") != null
								&& !info.getString("address_province").equals("null")) {
							province = info.getString("address_province");
						}
						if (info.getString("address_city") != null
								&& !info.getString("address_city").equals("null")) {
							city = info.getString("address_city");
						}
						// Province "A" with city "B" gives "A B", equal values give just "A", and
						// a "null" province with city "B" gives " B".
						if (!province.equals("") || !city.equals("")) {
							if (province.equals(city)) {
								temp = province;
							} else {
								temp = province.concat(" ").concat(city);
							}
							activity.subtitleText.setText(temp);
							activity.subtitleText.setVisibility(View.VISIBLE);
						}
						activity.eventLayout.setVisibility(View.VISIBLE);
						activity.dynamicLayout.setVisibility(View.VISIBLE);
						// The summary is shown collapsed to two lines, and a lone space counts as
						// empty.
						if (info.getString("summary") != null
								&& !info.getString("summary").equals("null")
								&& !info.getString("summary").equals("")
								&& !info.getString("summary").equals(" ")) {
							activity.introText.setText(info
									.getString("summary"));
							activity.countText.setVisibility(View.VISIBLE);
							activity.introText.setMaxLines(2);
							activity.introText.setVisibility(View.VISIBLE);
							activity.expandButton.setVisibility(View.VISIBLE);
							activity.expandChanged(false);
							activity.expandButton.setText("展开全部简介");
							activity.expandButton.setVisibility(View.VISIBLE);
							activity.introLayout.setVisibility(View.VISIBLE);
						}
						// Each flag is set only for a value that is neither empty nor "null", and
						// the flags then drive which rows are shown and which backgrounds they
						// get.
						boolean hasAddress = false, hasPhone = false, hasEmail = false, hasWeixin = false, hasWeibo = false, hasWebsite = false;
						String addressText = "", phoneText = "", emailText = "", weixinText = "", weiboText = "", websiteText = "";
						if (info.getString("address_details") != null
								&& !info.getString("address_details")
										.equals("null")
								&& !info.getString("address_details").equals("")) {
							hasAddress = true;
							addressText = info.getString("address_details");
						}
						if (info.getString("contact_phone") != null
								&& !info.getString("contact_phone")
										.equals("null")
								&& !info.getString("contact_phone").equals("")) {
							hasPhone = true;
							phoneText = info.getString("contact_phone");
						}
						if (info.getString("contact_email") != null
								&& !info.getString("contact_email")
										.equals("null")
								&& !info.getString("contact_email").equals("")) {
							hasEmail = true;
							emailText = info.getString("contact_email");
						}
						if (info.getString("contact_weixin") != null
								&& !info.getString("contact_weixin")
										.equals("null")
								&& !info.getString("contact_weixin").equals("")) {
							hasWeixin = true;
							weixinText = info.getString("contact_weixin");
						}
						if (info.getString("contact_sinaweibo") != null
								&& !info.getString("contact_sinaweibo")
										.equals("null")
								&& !info.getString("contact_sinaweibo").equals(
										"")) {
							hasWeibo = true;
							weiboText = info.getString("contact_sinaweibo");
						}
						if (info.getString("occup_website") != null
								&& !info.getString("occup_website").equals(
										"null")
								&& !info.getString("occup_website").equals("")) {
							hasWebsite = true;
							websiteText = info.getString("occup_website");
						}
						// The address copy goes through OfficeAddressLongClickListener, which
						// rereads contactInfo, while the other rows get FieldCopyLongClickListener
						// with a label and the value read here.
						if (hasAddress) {
							activity.tagText.setText(addressText);
							activity.tagLayout.setVisibility(View.VISIBLE);
							activity.tagText
									.setOnLongClickListener(new OfficeAddressLongClickListener(this));
						}
						if (hasEmail) {
							activity.emailText.setText(emailText);
							activity.emailLayout.setVisibility(View.VISIBLE);
							activity.emailText
									.setOnLongClickListener(new FieldCopyLongClickListener(activity, "邮箱", emailText));
						}
						if (hasWeixin) {
							activity.companyText.setText(weixinText);
							activity.companyLayout.setVisibility(View.VISIBLE);
							activity.companyText
									.setOnLongClickListener(new FieldCopyLongClickListener(activity, "微信", weixinText));
						}
						if (hasWeibo) {
							activity.addressText.setText(weiboText);
							activity.addressLayout.setVisibility(View.VISIBLE);
							activity.addressText
									.setOnLongClickListener(new FieldCopyLongClickListener(activity, "微博", weiboText));
						}
						// The website row uses a different background when a phone row also
						// follows it.
						if (hasWebsite) {
							if (hasPhone)
								activity.websiteLayout
										.setBackgroundResource(R.drawable.welrafen_extra_cell_selects);
							else
								activity.websiteLayout
										.setBackgroundResource(R.drawable.welrafen_extra_cell_selects_only);
							activity.websiteText.setText(websiteText);
							activity.websiteLayout.setVisibility(View.VISIBLE);
							activity.websiteLayout
									.setOnLongClickListener(new WebsiteLongClickListener(this));
						}
						if (hasPhone) {
							activity.phoneText.setText(phoneText);
							activity.phoneText.setVisibility(View.VISIBLE);
							activity.phoneLayout.setVisibility(View.VISIBLE);
							activity.phoneLayout
									.setOnLongClickListener(new FieldCopyLongClickListener(activity, "电话", phoneText));
						}
						// The extra block's background depends on whether a phone or website row
						// sits below it.
						if (!hasPhone && !hasWebsite)
							activity.extraLayout
									.setBackgroundResource(R.drawable.welrafen_extra_cell_selects_only_half);
						else
							activity.extraLayout
									.setBackgroundResource(R.drawable.welrafen_extra_cell_top);
						// A phone alone does not reveal this block, because phoneLayout is made
						// visible on its own above.
						if (hasAddress || hasEmail || hasWeixin || hasWeibo
								|| hasWebsite) {
							activity.extraText.setVisibility(View.VISIBLE);
							activity.extraLayout.setVisibility(View.VISIBLE);
						}
						activity.sendLayout.setVisibility(View.VISIBLE);
						activity.qrImage.setVisibility(View.VISIBLE);
						// The avatar is read back from contactInfo, which was filled earlier in
						// this same branch.
						if (activity.contactInfo.getAvatar() != null
								&& !activity.contactInfo.getAvatar()
										.equals("null")
								&& !activity.contactInfo.getAvatar().equals("")) {
							String photoFileName = activity.contactInfo.getAvatar();
							SoftReference<Bitmap> cache = null;
							File photoFile = new File(StoragePaths.picturesDir + photoFileName);
							// show the locally cached picture first, then refresh it in the background
							if (photoFile.exists()) {
								// Both the rounded avatar and the blurred header are decoded from
								// the same local file at the activity's target sizes.
								cache = ImageUtils.decodeRoundedBitmap(StoragePaths.picturesDir + photoFileName, activity.avatarWidth, activity.avatarHeight);
								if (cache != null && cache.get() != null && !cache.get().isRecycled())
									activity.avatarImage.setImageBitmap(cache.get());
								Drawable blur = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + photoFileName, activity.photoWidth, activity.photoHeight);
								if (blur != null)
									activity.headerLayout.setBackgroundDrawable(blur);
							}
							// The load thread starts whether or not a local file existed, and its
							// reference is kept on the activity.
							activity.pictureLoadTask = new ImageLoadThread(activity, 
									activity.contactInfo.getAvatar(), activity.avatarWidth, activity.avatarHeight, activity.photoWidth, activity.photoHeight);
							activity.pictureLoadTask.start();
						} else {
							// With no avatar name, the default picture is shown and no load thread
							// starts.
							activity.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.welrafen_default_avatar));
						}
					} else if (jsonResult.getString("return_code").equals("0")) {
						Toast.makeText(activity,
								jsonResult.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parse errors and missing keys end here with a toast, leaving any views already
				// filled as they are.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs on the worker thread, and any exception from the request is logged and turned into a
	 * null result, which onPostExecute reports as a network failure.
	 */
	private static String requestData(String... params) {
		String result = null;
		try {
			result = HttpUtil.getXiaomi(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground starts.
		this.progressDialog.show();
	}
}
