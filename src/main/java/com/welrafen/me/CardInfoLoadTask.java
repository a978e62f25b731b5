/*
 * Loads another user's business card from a remote endpoint and fills the calling
 * OtherBusinessCardActivity with it. The constructor builds a loading dialog and onPreExecute
 * shows it on the UI thread. doInBackground then posts six form fields through fetchCardInfo on a
 * worker thread, and onPostExecute dismisses the dialog and interprets the JSON reply back on the
 * UI thread. A null result means the request failed, a rejected login state logs the user out, and
 * a successful reply writes profile, contact, education, occupation and group data straight into
 * the activity's fields and views. The activity is the only state the task shares, and its views
 * and lists are used without null checks.
 */
package com.welrafen.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.customview.UnscrollableListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.OccupationInfo;
import com.welrafen.util.ImageBlur;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask, so params, progress and result are all Object. Callers pass Strings, and the
 * result is cast back to String in onPostExecute.
 */
final class CardInfoLoadTask extends AsyncTask
{
    /**
     * Created in the constructor, shown in onPreExecute and dismissed at the start of
     * onPostExecute, so it covers the whole request.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * The screen this task fills. It is held for the task's lifetime, and onPostExecute writes
     * many of its fields and views directly.
     */
    OtherBusinessCardActivity activity;
    
    public CardInfoLoadTask(final OtherBusinessCardActivity a)
    {
        super();
        activity = a;
        // The dialog is bound to the activity, so it must be built here on the thread that
        // constructs the task, before execute is called.
        loadingDialog = new LoadingDialog(activity);
        // Touching outside the dialog does not close it, so the user cannot dismiss it while the
        // request is pending.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在加载...");
    }

    /**
     * Posts the card request and returns the raw response body, or null. A non-200 status, a
     * thrown exception and too few arguments all end as null, which onPostExecute treats as a
     * connection failure.
     */
    private static String fetchCardInfo(final String... argv)
    {
        String returnData = null;
        try
        {
            // A new client is built on every call, so nothing is shared between requests.
            final HttpClient httpClient = new DefaultHttpClient();
            final HttpPost httpPost = new HttpPost("https://www.cardservice.example/index.php/app/fhappuser1_5/user_card_info");
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // argv must hold, in this order, the account, encrypted password, session id, token,
            // app flag and the other user's id. Fewer than six entries throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into a null result.
            params.add(new BasicNameValuePair("account", argv[0]));
            params.add(new BasicNameValuePair("encrypt_pwd", argv[1]));
            params.add(new BasicNameValuePair("session_id", argv[2]));
            params.add(new BasicNameValuePair("android_token", argv[3]));
            params.add(new BasicNameValuePair("app_flag", argv[4]));
            params.add(new BasicNameValuePair("other_id", argv[5]));
            // Form fields are URL-encoded as UTF-8 so non-ASCII values reach the server intact.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            final HttpResponse httpResponse = httpClient.execute(httpPost);
            // Only HTTP 200 reads the body. For example, a 500 response leaves returnData null and
            // is reported to the user exactly like a network failure.
            if(httpResponse.getStatusLine().getStatusCode() == 200)
            {
                returnData = EntityUtils.toString(httpResponse.getEntity());
            }
            return returnData;
        }
        catch (final Exception e)
        {
            // Any failure is only logged; the method falls through and returns the still-null
            // returnData.
            e.printStackTrace();
        }
        return returnData;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // The varargs array is cast to String[] and handed on, so the caller's arguments must be
        // Strings in the order fetchCardInfo expects.
        return fetchCardInfo((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String returnData = (String)result;
        // The base implementation receives the body string in place of the raw Object.
        super.onPostExecute(returnData);
        // Dismissed before any branching, so the dialog closes on every path, including the error
        // toasts and the JSON parse failure.
        loadingDialog.dismiss();
        // Null covers both a non-200 status and an exception inside fetchCardInfo.
        if (returnData == null)
        {
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        }
        else
        {
            try
            {
                final JSONObject all = new JSONObject(returnData);
                // login_state 0, 3 or 4 means the session was rejected. Stored login data is
                // cleared and nothing from the reply is shown. A missing login_state key throws
                // JSONException and lands in the catch below.
                if (all.getString("login_state").equals("0") || all.getString("login_state").equals("3") || all.getString("login_state").equals("4"))
                {
                    // Session rejected: log out and go back to the main screen
                    activity.userDataManager.clearLoginInfo();
                    final Intent intent = new Intent();
                    intent.putExtra("come_from", "Home");
                    // CLEAR_TOP together with finish() removes this screen, and any above
                    // MainActivity, from the back stack, so Back cannot return to the card.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                else
                {
                    // State 2 means the server issued a new session id. It is saved both in
                    // persistent user data and on the in-memory login user, then processing
                    // continues normally. Any other state besides 0, 3 and 4 also falls through to
                    // the return_code check.
                    if (all.getString("login_state").equals("2"))
                    {
                        activity.userDataManager.updateSessionId(activity.loginUser.getUserId(), all.getString("session_id"));
                        activity.loginUser.setSessionId(all.getString("session_id"));
                    }
                    // return_code 1 fills the card, 0 shows the server's own message, and anything
                    // else shows a generic failure toast.
                    if (all.getString("return_code").equals("1"))
                    {
                        // return_data and base_info are read with getString and re-parsed. This
                        // works whether the server sends them as nested objects or as JSON text.
                        final JSONObject returnDataJson = new JSONObject(all.getString("return_data"));
                        JSONObject baseInfo = new JSONObject(returnDataJson.getString("base_info"));
                        activity.otherUserName = baseInfo.getString("name");
                        activity.otherAvatarUrl = baseInfo.getString("avatar");
                        activity.otherUserType = baseInfo.getString("user_type");
                        // The three visibility flags are stored as raw strings on the activity,
                        // exactly as the server sent them.
                        activity.hasEventPermission = returnDataJson.getString("activity_visible");
                        activity.hasSupplyDemandPermission = returnDataJson.getString("source_visible");
                        activity.hasDynamicPermission = returnDataJson.getString("dynamic_visible");
                        // The branch is taken only when sex is exactly "F". Any other value, such
                        // as "M", "" or the text "null", takes the else branch.
                        if (baseInfo.getString("sex") != null && !baseInfo.getString("sex").equals("") && !baseInfo.getString("sex").equals("null") && baseInfo.getString("sex").equals("F"))
                        {
                            // Only the female branch replaces the title and the three section
                            // labels. In the other branch they keep whatever text they already
                            // had.
                            activity.titleText.setText(activity.getResources().getString(R.string.other_female_card));
                            activity.eventLabel.setText(activity.getResources().getString(R.string.her_event));
                            activity.supplyDemandLabel.setText(activity.getResources().getString(R.string.her_supply));
                            activity.dynamicLabel.setText(activity.getResources().getString(R.string.her_dynamic));
                            activity.displayName = "她的";
                            final Drawable leftDrawable = activity.getResources().getDrawable(R.drawable.name_female);
                            // setCompoundDrawables draws using the drawable's own bounds, so
                            // bounds are set to its minimum size first; without this the icon
                            // would not appear. The icon goes in the right-hand slot of nameText.
                            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                            activity.nameText.setCompoundDrawables(null, null, leftDrawable, null);
                        }
                        else
                        {
                            activity.displayName = "他的";
                            final Drawable leftDrawable2 = activity.getResources().getDrawable(R.drawable.name_otherprofile);
                            leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(), leftDrawable2.getMinimumHeight());
                            activity.nameText.setCompoundDrawables(null, null, leftDrawable2, null);
                        }
                        // The name and its icon are shown only when name is non-empty and not the
                        // text "null". Otherwise nameText's visibility is left unchanged.
                        if (baseInfo.getString("name") != null && !baseInfo.getString("name").equals("null") && !baseInfo.getString("name").equals(""))
                        {
                            activity.nameText.setText(baseInfo.getString("name"));
                            if (baseInfo.getString("sex") != null && !baseInfo.getString("sex").equals("") && !baseInfo.getString("sex").equals("null") && baseInfo.getString("sex").equals("F"))
                            {
                                final Drawable leftDrawable3 = activity.getResources().getDrawable(R.drawable.name_female);
                                leftDrawable3.setBounds(0, 0, leftDrawable3.getMinimumWidth(), leftDrawable3.getMinimumHeight());
                                activity.nameText.setCompoundDrawables(null, null, leftDrawable3, null);
                            }
                            else
                            {
                                final Drawable leftDrawable4 = activity.getResources().getDrawable(R.drawable.name_otherprofile);
                                leftDrawable4.setBounds(0, 0, leftDrawable4.getMinimumWidth(), leftDrawable4.getMinimumHeight());
                                activity.nameText.setCompoundDrawables(null, null, leftDrawable4, null);
                            }
                            activity.nameText.setVisibility(View.VISIBLE);
                        }
                        // isNull is true both for a missing key and for a JSON null, so either
                        // case skips the occupation list without throwing.
                        if (!returnDataJson.isNull("occup_list"))
                        {
                            final JSONArray jsonArray = new JSONArray(returnDataJson.getString("occup_list"));
                            for (int i = 0; i < jsonArray.length(); ++i)
                            {
                                final OccupationInfo occupationInfo = new OccupationInfo();
                                // Each entry must carry all seven occup_ keys. A missing one
                                // throws JSONException, and entries added before it stay in the
                                // list.
                                occupationInfo.setOccupId(jsonArray.getJSONObject(i).getString("occup_id"));
                                occupationInfo.setIndustry(jsonArray.getJSONObject(i).getString("occup_industry"));
                                occupationInfo.setCompany(jsonArray.getJSONObject(i).getString("occup_company"));
                                occupationInfo.setPosition(jsonArray.getJSONObject(i).getString("occup_position"));
                                occupationInfo.setOccupPservice(jsonArray.getJSONObject(i).getString("occup_pservice"));
                                occupationInfo.setWorkStart(jsonArray.getJSONObject(i).getString("occup_workstart"));
                                occupationInfo.setWorkEnd(jsonArray.getJSONObject(i).getString("occup_workend"));
                                // Entries are appended to whatever activity.educationList already
                                // holds; the list is not cleared here.
                                activity.educationList.add(occupationInfo);
                            }
                        }
                        // With no entries, both summary lines are hidden and emptied, so stale
                        // text cannot show.
                        if (activity.educationList.size() == 0)
                        {
                            activity.educationTextTwo.setVisibility(View.GONE);
                            activity.educationTextOne.setVisibility(View.GONE);
                            activity.educationTextTwo.setText("");
                            activity.educationTextOne.setText("");
                        }
                        else
                        {
                            // Only the first entry feeds the summary lines. A value counts as
                            // absent when it is null, "", "null" or exactly one space; for
                            // example, a company of " " hides educationTextOne.
                            if (((OccupationInfo)activity.educationList.get(0)).getCompany() != null && !((OccupationInfo)activity.educationList.get(0)).getCompany().equals("null") && !((OccupationInfo)activity.educationList.get(0)).getCompany().equals("") && !((OccupationInfo)activity.educationList.get(0)).getCompany().equals(" "))
                            {
                                activity.educationTextOne.setText(((OccupationInfo)activity.educationList.get(0)).getCompany());
                                activity.educationTextOne.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                activity.educationTextOne.setVisibility(View.GONE);
                                activity.educationTextOne.setText("");
                            }
                            if (((OccupationInfo)activity.educationList.get(0)).getPosition() != null && !((OccupationInfo)activity.educationList.get(0)).getPosition().equals("null") && !((OccupationInfo)activity.educationList.get(0)).getPosition().equals("") && !((OccupationInfo)activity.educationList.get(0)).getPosition().equals(" "))
                            {
                                activity.educationTextTwo.setText(((OccupationInfo)activity.educationList.get(0)).getPosition());
                                activity.educationTextTwo.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                activity.educationTextTwo.setVisibility(View.GONE);
                                activity.educationTextTwo.setText("");
                            }
                        }
                        // The summary is shown only when present. When absent, signatureLayout's
                        // visibility is left as it was.
                        if (baseInfo.getString("summary") != null && !baseInfo.getString("summary").equals("null") && !baseInfo.getString("summary").equals(""))
                        {
                            activity.signatureText.setText(baseInfo.getString("summary"));
                            activity.signatureLayout.setVisibility(View.VISIBLE);
                        }
                        // The section is made visible even when both summary lines were hidden
                        // above.
                        activity.educationLayout.setVisibility(View.VISIBLE);
                        boolean isPhoneExist = false;
                        boolean isEmailExist = false;
                        boolean isWeixinExist = false;
                        boolean isWeiboExist = false;
                        String phone = null;
                        String email = null;
                        String weixin = null;
                        String weibo = null;
                        // Each contact field must pass isNull, a null check, and not be the text
                        // "null" or "". Only then is its flag set and its value kept for the rows
                        // below.
                        if (!baseInfo.isNull("mobile") && baseInfo.getString("mobile") != null && !baseInfo.getString("mobile").equals("null") && !baseInfo.getString("mobile").equals(""))
                        {
                            isPhoneExist = true;
                            phone = baseInfo.getString("mobile");
                        }
                        if (!baseInfo.isNull("contact_email") && baseInfo.getString("contact_email") != null && !baseInfo.getString("contact_email").equals("null") && !baseInfo.getString("contact_email").equals(""))
                        {
                            isEmailExist = true;
                            email = baseInfo.getString("contact_email");
                        }
                        if (!baseInfo.isNull("contact_weixin") && baseInfo.getString("contact_weixin") != null && !baseInfo.getString("contact_weixin").equals("null") && !baseInfo.getString("contact_weixin").equals(""))
                        {
                            isWeixinExist = true;
                            weixin = baseInfo.getString("contact_weixin");
                        }
                        if (!baseInfo.isNull("contact_sinaweibo") && baseInfo.getString("contact_sinaweibo") != null && !baseInfo.getString("contact_sinaweibo").equals("null") && !baseInfo.getString("contact_sinaweibo").equals(""))
                        {
                            isWeiboExist = true;
                            weibo = baseInfo.getString("contact_sinaweibo");
                        }
                        if (isPhoneExist)
                        {
                            activity.contactSectionTitle.setVisibility(View.VISIBLE);
                            activity.phoneText.setText(phone);
                            activity.phoneNumber = phone;
                            activity.phoneRow.setVisibility(View.VISIBLE);
                            // The long-click listener receives this task and the phone number
                            // captured for this reply.
                            activity.phoneRow.setOnLongClickListener(new PhoneLongClickListener3(this, phone));
                            // The phone row uses a top-only frame when other contact rows follow,
                            // and a full frame when it stands alone. For example, a phone plus an
                            // email gives cell_up_frame; a phone alone gives cell_all_frame.
                            if (isEmailExist || isWeixinExist || isWeiboExist)
                            {
                                activity.phoneRow.setBackgroundResource(R.drawable.cell_up_frame);
                            }
                            else
                            {
                                activity.phoneRow.setBackgroundResource(R.drawable.cell_all_frame);
                            }
                        }
                        if (isEmailExist)
                        {
                            activity.infoTextTwo.setText(email);
                            activity.infoRowTwo.setVisibility(View.VISIBLE);
                            // Each of the three other contact rows gets its own long-click
                            // listener built with this task and its value.
                            activity.infoTextTwo.setOnLongClickListener(new EmailLongClickListener3(this, email));
                        }
                        if (isWeixinExist)
                        {
                            activity.infoTextThree.setText(weixin);
                            activity.infoRowThree.setVisibility(View.VISIBLE);
                            activity.infoTextThree.setOnLongClickListener(new WeixinLongClickListener2(this, weixin));
                        }
                        if (isWeiboExist)
                        {
                            activity.infoTextFour.setText(weibo);
                            activity.infoRowFour.setVisibility(View.VISIBLE);
                            activity.infoTextFour.setOnLongClickListener(new WeiboLongClickListener3(this, weibo));
                        }
                        // contactLayout is shown only for email, WeChat or Weibo. A phone alone
                        // shows the section title and phoneRow but leaves contactLayout's
                        // visibility unchanged.
                        if (isEmailExist || isWeixinExist || isWeiboExist)
						{
							activity.contactSectionTitle.setVisibility(View.VISIBLE);
							activity.contactLayout.setVisibility(View.VISIBLE);
						}
                        // When edu_school is present, edu_department, edu_start and edu_end must
                        // also exist, or getString throws and the catch below ends processing.
                        if (!baseInfo.isNull("edu_school"))
                        {
                        	boolean isEducationExist = false;
                            final String schoolName = baseInfo.getString("edu_school");
                            final String departmentName = baseInfo.getString("edu_department");
                            final String eduStart = baseInfo.getString("edu_start");
                            final String eduEnd = baseInfo.getString("edu_end");
                            // The raw education values are copied to the activity even when they
                            // are empty or the text "null".
                            activity.auxiliaryTextOne = schoolName;
                            activity.auxiliaryTextTwo = departmentName;
                            activity.auxiliaryTextThree = eduStart;
                            activity.auxiliaryTextFour = eduEnd;
                            // The school name is shown in companyText and the department in
                            // positionText, using the same absent-value rule as the summary lines.
                            if (schoolName != null && !schoolName.equals("") && !schoolName.equals("null") && !schoolName.equals(" "))
                            {
                            	isEducationExist = true;
                                activity.companyText.setText(schoolName);
                                activity.companyText.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                activity.companyText.setVisibility(View.GONE);
                                activity.companyText.setText("");
                            }
                            if (departmentName != null && !departmentName.equals("") && !departmentName.equals("null") && !departmentName.equals(" "))
                            {
                            	isEducationExist = true;
                                activity.positionText.setText(departmentName);
                                activity.positionText.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                activity.positionText.setVisibility(View.GONE);
                                activity.positionText.setText("");
                            }
                            // The period is shown when either end is present, joined with a
                            // hyphen. For example, start "2010" with end "" shows "2010-"; both
                            // blank hides the line.
                            if ((eduStart != null && !eduStart.equals("") && !eduStart.equals("null") && !eduStart.equals(" ")) || (eduEnd != null && !eduEnd.equals("") && !eduEnd.equals("null") && !eduEnd.equals(" ")))
                            {
                            	isEducationExist = true;
                                activity.periodText.setText(eduStart + "-" + eduEnd);
                                activity.periodText.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                activity.periodText.setVisibility(View.GONE);
                                activity.periodText.setText("");
                            }
                            // The section appears only if at least one of school, department or
                            // period was shown.
                            if (isEducationExist)
                            {
                            	activity.workSectionTitle.setVisibility(View.VISIBLE);
                            	activity.workLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                            	activity.workSectionTitle.setVisibility(View.GONE);
                            	activity.workLayout.setVisibility(View.GONE);
                            }
                        }
                        // Group logos are collected into experiencePictures alongside the
                        // GroupInfo objects, so index j of one list matches the logo of entry j in
                        // the other for this reply.
                        if (!returnDataJson.isNull("group_list"))
                        {
                            final JSONArray groupArray = new JSONArray(returnDataJson.getString("group_list"));
                            // experiencePictures is replaced with a new list, while workItemList
                            // is appended to.
                            activity.experiencePictures = new ArrayList<String>();
                            for (int j = 0; j < groupArray.length(); ++j)
                            {
                                final GroupInfo groupInfo = new GroupInfo();
                                groupInfo.setGroupId(groupArray.getJSONObject(j).getString("group_id"));
                                groupInfo.setGroupName(groupArray.getJSONObject(j).getString("group_name"));
                                groupInfo.setGroupLogo(groupArray.getJSONObject(j).getString("group_logo"));
                                activity.workItemList.add(groupInfo);
                                activity.experiencePictures.add(groupArray.getJSONObject(j).getString("group_logo"));
                            }
                        }
                        // The group list is built only when workItemList has entries. It is added
                        // to experienceContainer, which is not cleared here first.
                        if (activity.workItemList.size() != 0)
                        {
                            final UnscrollableListView groupList = new UnscrollableListView(activity);
                            groupList.setDivider(null);
                            // A cache colour hint of 0 is transparent, so the list has no solid
                            // background while scrolling.
                            groupList.setCacheColorHint(0);
                            // "layout_inflater" is the string value of
                            // Context.LAYOUT_INFLATER_SERVICE.
                            final LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
                            final View headerView = inflater.inflate(R.layout.item_list_other_business, null);
                            final TextView textView = (TextView)headerView.findViewById(R.id.groupListHeaderText);
                            final Drawable leftDrawable5 = activity.getResources().getDrawable(R.drawable.group_icon_wrap);
                            leftDrawable5.setBounds(0, 0, leftDrawable5.getMinimumWidth(), leftDrawable5.getMinimumHeight());
                            textView.setCompoundDrawables(leftDrawable5, null, null, null);
                            textView.setText(activity.getResources().getString(R.string.group_center));
                            // The header is added as not selectable, so taps on it are not treated
                            // as list item clicks. It is added before setAdapter, the order older
                            // ListView versions require.
                            groupList.addHeaderView(headerView, null, false);
                            // The adapter wraps activity.workItemList itself and is kept on the
                            // activity as experienceAdapter.
                            activity.experienceAdapter = new GroupListAdapter4(activity, activity, activity.workItemList);
                            groupList.setAdapter(activity.experienceAdapter);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            activity.experienceContainer.addView(groupList);
                            activity.experienceContainer.setVisibility(View.VISIBLE);
                        }
                        // Only the exact value "Y" counts as a friend. A friend gets the
                        // send-message button; anyone else gets the add-friend button. The header
                        // image is shown in both cases.
                        if (returnDataJson.getString("is_friend") != null && returnDataJson.getString("is_friend").equals("Y"))
                        {
                            activity.moreButton.setVisibility(View.VISIBLE);
                            activity.headerImage.setVisibility(View.VISIBLE);
                            activity.sendMessageButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            activity.headerImage.setVisibility(View.VISIBLE);
                            activity.addFriendButton.setVisibility(View.VISIBLE);
                            // For non-friends, the more button appears only when the screen was
                            // opened from ContactActivity.
                            if(activity.comeFrom!=null&&activity.comeFrom.equals("ContactActivity"))
                            {
                            	activity.moreButton.setVisibility(View.VISIBLE);
                            }
                        }
                        // The occupation rows are cleared first, so rebuilding them does not stack
                        // rows from an earlier run into this layout.
                        activity.experienceLayout.removeAllViews();
                        for (int k = 0; k < activity.educationList.size(); ++k)
                        {
                        	final String occupIndustry = ((OccupationInfo)activity.educationList.get(k)).getIndustry();
                            final String occupCompany = ((OccupationInfo)activity.educationList.get(k)).getCompany();
                            final String occupPosition = ((OccupationInfo)activity.educationList.get(k)).getPosition();
                            final String occupBusiness = ((OccupationInfo)activity.educationList.get(k)).getOccupPservice();
                            final String occupStart = ((OccupationInfo)activity.educationList.get(k)).getWorkStart();
                            final String occupEnd = ((OccupationInfo)activity.educationList.get(k)).getWorkEnd();
                            final LinearLayout row = new LinearLayout(activity);
                            row.setGravity(Gravity.CENTER_VERTICAL);
                            row.setOrientation(LinearLayout.VERTICAL);
                            // The last row, or a single row, gets the bottom frame and every other
                            // row gets the item frame. For example, three entries give item, item,
                            // down.
                            if (activity.educationList.size() < 2)
                            {
                                row.setBackgroundResource(R.drawable.cue_down_frame);
                            }
                            else if (k == activity.educationList.size() - 1)
                            {
                                row.setBackgroundResource(R.drawable.cue_down_frame);
                            }
                            else
                            {
                                row.setBackgroundResource(R.drawable.cue_item_frame);
                            }
                            final TextView companyText = new TextView(activity);
                            // Sizes are in sp, so they scale with the user's font setting: 16sp
                            // for the company and 14sp for position and period.
                            companyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                            companyText.setTextColor(activity.getResources().getColor(R.color.user_name));
                            companyText.setSingleLine(false);
                            final TextView positionText = new TextView(activity);
                            positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                            positionText.setTextColor(activity.getResources().getColor(R.color.status));
                            positionText.setSingleLine(false);
                            final TextView periodText = new TextView(activity);
                            periodText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                            periodText.setTextColor(activity.getResources().getColor(R.color.status));
                            periodText.setSingleLine(false);
                            final LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The 4dp gap is converted to pixels with the activity's density. At
                            // density 2.0 that is an 8px top margin.
                            params2.setMargins(0, (int)(activity.density * 4.0f), 0, 0);
                            final LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params3.setMargins(0, (int)(activity.density * 4.0f), 0, 0);
                            row.addView(companyText, params0);
                            row.addView(positionText, params2);
                            row.addView(periodText, params3);
                            final LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Each row is added before its texts are set, and its children are
                            // hidden or shown afterwards.
                            activity.experienceLayout.addView(row, params4);
                            // For the company, only null, "" and "null" count as absent. Unlike
                            // position and period, a single space is still shown.
                            if (occupCompany != null && !occupCompany.equals("") && !occupCompany.equals("null"))
                            {
                                companyText.setText(occupCompany);
                                companyText.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                companyText.setVisibility(View.GONE);
                                companyText.setText("");
                            }
                            if (occupPosition != null && !occupPosition.equals("") && !occupPosition.equals("null") && !occupPosition.equals(" "))
                            {
                                positionText.setText(occupPosition);
                                positionText.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                positionText.setVisibility(View.GONE);
                                positionText.setText("");
                            }
                            // The period follows the same rule as the education period: it is
                            // shown if either end is present. For example, start "2015" and end
                            // "2018" gives "2015-2018".
                            if ((occupStart != null && !occupStart.equals("") && !occupStart.equals("null") && !occupStart.equals(" ")) || (occupEnd != null && !occupEnd.equals("") && !occupEnd.equals("null") && !occupEnd.equals(" ")))
                            {
                                periodText.setText(occupStart + "-" + occupEnd);
                                periodText.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                periodText.setVisibility(View.GONE);
                                periodText.setText("");
                            }
                            // The row's click listener is given every field of this entry,
                            // including industry and service, which the row itself does not
                            // display.
                            row.setOnClickListener(new OccupationClickListener3(this, occupIndustry, occupCompany, occupPosition, occupBusiness, occupStart, occupEnd));
                        }
                        // The title and layout follow the entry count, so zero entries hide the
                        // whole experience section.
                        if (activity.educationList.size() > 0)
                        {
                            activity.experienceTitle.setVisibility(View.VISIBLE);
                            activity.experienceLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            activity.experienceTitle.setVisibility(View.GONE);
                            activity.experienceLayout.setVisibility(View.GONE);
                        }
                        final String avatarUrl = baseInfo.getString("avatar");
                        // The avatar value from the server is appended directly to the pictures
                        // directory to find a locally cached copy.
                        final File file = new File(StoragePaths.picturesDir + avatarUrl);
                        if (file.exists())
                        {
                            // The rounded thumbnail is decoded at the activity's thumbnail size.
                            final SoftReference softBitmap = ImageUtils.decodeRoundedBitmap(StoragePaths.picturesDir + avatarUrl, activity.thumbWidth, activity.thumbHeight);
                            // The SoftReference may already be cleared, or its bitmap recycled, so
                            // both are checked before the bitmap is used.
                            if (softBitmap != null && softBitmap.get() != null && !((Bitmap)softBitmap.get()).isRecycled())
                            {
                                activity.avatarView.setImageBitmap((Bitmap)softBitmap.get());
                            }
                            // The blurred background is decoded at half-screen size from the same
                            // cached file, and is applied only if the call returns a drawable.
                            final Drawable drawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + avatarUrl, activity.screenHalfWidth, activity.screenHalfHeight);
                            if (drawable != null)
                            {
                                activity.avatarBackground.setBackgroundDrawable(drawable);
                            }
                        }
                        // The loader thread is created and started whether or not a cached avatar
                        // was found. It is stored on the activity as avatarLoaderThread and
                        // receives the avatar value, three size pairs and the group logo list.
                        activity.avatarLoaderThread = new ImageLoadThread3(activity, baseInfo.getString("avatar"), activity.thumbWidth, activity.thumbHeight, activity.screenHalfWidth, activity.screenHalfHeight, activity.experiencePictures, activity.smallWidth, activity.smallHeight);
                        activity.avatarLoaderThread.start();
                    }
                    else if (all.getString("return_code").equals("0"))
                    {
                        // return_code 0 shows the server's own return_msg to the user.
                        Toast.makeText(activity, all.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Any return_code other than 1 or 0 gets a generic retry message.
                        Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e)
            {
                // A JSON error anywhere above stops processing at that point. Views and fields
                // already updated stay as they are, and a generic failure toast is shown.
                e.printStackTrace();
                Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so the dialog is visible for the
        // whole request.
        loadingDialog.show();
    }
}
