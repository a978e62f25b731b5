/*
 * Loads a group's card from the server on a background thread and fills the owning
 * GroupInfoActivity with it. The constructor prepares a loading dialog, onPreExecute shows it,
 * doInBackground calls WelraFenApi.group_card_info with the session and the execute arguments, and
 * onPostExecute closes the dialog and parses the JSON reply on the main thread. Login states 0, 3
 * and 4 clear the stored login, state 2 refreshes the session id first, and return_code 1 writes
 * every group field into activity.groupInfo, shows the matching sections, builds the member avatar
 * grid and starts AvatarLoaderThread. The long-click listeners reach back through this task's
 * activity field to copy values from groupInfo.
 */
package com.welrafen.group;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.SessionInfo;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A raw AsyncTask: the result passed from doInBackground to onPostExecute is the reply text, or
 * null when the request threw.
 */
final class GroupInfoLoadTask extends AsyncTask
{
    /**
     * Created in the constructor, shown in onPreExecute and dismissed at the start of
     * onPostExecute.
     */
    private LoadingDialog progressDialog = null;
    /**
     * Session handed to every group_card_info call.
     */
    private SessionInfo params = null;
    
    /**
     * Package-visible so the long-click listeners can read groupInfo and get the clipboard service
     * through it.
     */
    GroupInfoActivity activity;

    public GroupInfoLoadTask(final GroupInfoActivity activity, final SessionInfo params)
    {
        this.activity = activity;
        (this.progressDialog = new LoadingDialog(activity)).setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
        this.params = params;
    }
    
    /**
     * Any exception from the call is printed and swallowed, so the caller sees null, which
     * onPostExecute reports as a network failure.
     */
    private String requestGroupCardInfo(final String... args)
    {
        String group_card_info = null;
        try
        {
            group_card_info = WelraFenApi.group_card_info(this.params, args);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return group_card_info;
    }

    /**
     * Runs off the main thread; only the network call happens here, all view work waits for
     * onPostExecute.
     */
    @Override
    protected final Object doInBackground(Object... args)
    {
        return this.requestGroupCardInfo((String[])args);
    }

    /**
     * Runs on the main thread, which is why every view of the activity is updated directly below.
     */
    @Override
    protected final void onPostExecute(Object group_card_info)
    {
        String group_new_members_auth_char = (String)group_card_info;
        super.onPostExecute(group_new_members_auth_char);
        // Closed before any parsing, so the dialog goes away on every outcome, including the
        // exceptions caught at the end.
        if (this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
        if (group_new_members_auth_char == null)
        {
            Toast.makeText(this.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e", Toast.LENGTH_SHORT).show();
        }
        else
        {
            try
            {
                JSONObject jsonResponse = new JSONObject(group_new_members_auth_char);
                // getString throws if login_state is absent, which drops to the catch block and
                // its generic toast.
                if (jsonResponse.getString("login_state").equals("0") || jsonResponse.getString("login_state").equals("3") || jsonResponse.getString("login_state").equals("4"))
                {
                    // The session is no longer valid: sign out
                    Toast.makeText(this.activity, jsonResponse.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    this.activity.accountManager.clearLoginInfo();
                    // After the login is cleared the activity hands over to
                    // ImageUtils.startMainActivity and none of the group data is used.
                    ImageUtils.startMainActivity(this.activity);
                }
                else
                {
                    if (jsonResponse.getString("login_state").equals("2"))
                    {
                        // The user id is read from the old currentUser before it is replaced, and
                        // currentUser is reloaded so later reads in this method use the new
                        // session.
                        this.activity.accountManager.updateSessionId(this.activity.currentUser.getUserId(), jsonResponse.getString("session_id"));
                        this.activity.currentUser = this.activity.accountManager.getLoginAccount();}
                    // Only return_code 1 fills the screen; 0 shows the server's return_msg and any
                    // other value a fixed toast.
                    if (jsonResponse.getString("return_code").equals("1"))
                    {
                        // return_data and group_info arrive as JSON text inside strings, so each
                        // is parsed again.
                        JSONObject jsonGroupCard = new JSONObject(jsonResponse.getString("return_data"));
                        JSONObject jsonGroup = new JSONObject(jsonGroupCard.getString("group_info"));
                        this.activity.groupInfo.setUserId(jsonGroup.getString("user_id"));
                        // The forbidden settings are saved for this user and group first and then
                        // read back, so the activity gets them in the stored form.
                        this.activity.accountManager.saveGroupSwitchJson(this.activity.currentUser.getUserId(), jsonGroup.getString("group_id"), jsonGroup.getString("forbidden_info"));
                        com.welrafen.bean.ForbiddenInfo forbidden = this.activity.accountManager.getGroupForbidSettings(this.activity.currentUser.getUserId(), jsonGroup.getString("group_id"));
                        GroupInfoActivity.onForbiddenInfoLoaded(this.activity, forbidden);
                        // The setters store raw strings, including the text null, and the copy
                        // listeners filter that text out later.
                        this.activity.groupInfo.setGroupId(jsonGroup.getString("group_id"));
                        this.activity.groupInfo.setGroupType(jsonGroup.getString("type"));
                        this.activity.groupInfo.setGroupTypeName(jsonGroup.getString("group_type_name"));
                        this.activity.groupInfo.setGroupName(jsonGroup.getString("group_name"));
                        this.activity.groupInfo.setGroupLogo(jsonGroup.getString("group_logo"));
                        this.activity.groupInfo.setGroupSummary(jsonGroup.getString("group_summary"));
                        this.activity.groupInfo.setGroupProvince(jsonGroup.getString("group_province"));
                        this.activity.groupInfo.setGroupCity(jsonGroup.getString("group_city"));
                        this.activity.groupInfo.setGroupAddress(jsonGroup.getString("group_address"));
                        this.activity.groupInfo.setGroupScale(jsonGroup.getString("group_scale"));
                        this.activity.groupInfo.setGroupPhone(jsonGroup.getString("group_phone"));
                        this.activity.groupInfo.setGroupEmail(jsonGroup.getString("group_email"));
                        this.activity.groupInfo.setGroupWeixin(jsonGroup.getString("group_weixin"));
                        this.activity.groupInfo.setGroupSinaweibo(jsonGroup.getString("group_sinaweibo"));
                        this.activity.groupInfo.setGroupWebsite(jsonGroup.getString("group_website"));
                        this.activity.groupInfo.setFollowState(jsonGroup.getString("follow_state"));
                        this.activity.groupInfo.setJoinState(jsonGroup.getString("join_state"));
                        this.activity.groupInfo.setCsId(jsonGroup.getString("cs_id"));
                        // With Android's org.json a JSON null reads back as the text null, so that
                        // text and the empty string both count as no name and leave the title
                        // blank.
                        if (jsonGroup.getString("group_name") != null && !jsonGroup.getString("group_name").equals("null") && !jsonGroup.getString("group_name").equals(""))
                        {
                            this.activity.titleText.setText(jsonGroup.getString("group_name"));
                            this.activity.nameText.setText(jsonGroup.getString("group_name"));
                            this.activity.nameText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            this.activity.titleText.setText("");
                        }
                        // Province and city become one line: for example province A and city A
                        // show just A, province A and city B show A B, and province A with no city
                        // shows A followed by a space.
                        String group_province_char = "";
                        String group_city_char = "";
                        if (jsonGroup.getString("group_province") != null && !jsonGroup.getString("group_province").equals("null"))
                        {
                            group_province_char = jsonGroup.getString("group_province");
                        }
                        if (jsonGroup.getString("group_city") != null && !jsonGroup.getString("group_city").equals("null"))
                        {
                            group_city_char = jsonGroup.getString("group_city");
                        }
                        // When both are empty the location line keeps its previous visibility.
                        if (!group_province_char.equals("") || !group_city_char.equals(""))
                        {
                            if (group_province_char.equals(group_city_char))
                            {
                                this.activity.noticeText.setText(group_province_char);
                            }
                            else
                            {
                                this.activity.noticeText.setText(new StringBuilder(String.valueOf(group_province_char)).append(" ").append(group_city_char).toString());
                            }
                            this.activity.noticeText.setVisibility(View.VISIBLE);
                        }
                        this.activity.activityEntry.setVisibility(View.VISIBLE);
                        this.activity.dynamicEntry.setVisibility(View.VISIBLE);
                        // branch_counts is compared as text, so any value other than 0, for
                        // example 3, shows the branch row with that count placed between two fixed
                        // strings.
                        if (!jsonGroup.getString("branch_counts").equals("0"))
                        {
                            this.activity.joinHintText.setVisibility(View.VISIBLE);
                            this.activity.childText.setText("\u5171" + jsonGroup.getString("branch_counts") + "\u4e2a\u5206\u4f1a");
                            this.activity.childText.setVisibility(View.VISIBLE);
                            this.activity.childLayout.setVisibility(View.VISIBLE);
                        }
                        if (jsonGroup.getString("group_summary") != null && !jsonGroup.getString("group_summary").equals("null") && !jsonGroup.getString("group_summary").equals(""))
                        {
                            this.activity.introText.setText(jsonGroup.getString("group_summary"));
                            this.activity.introLabel.setVisibility(View.VISIBLE);
                            // The summary starts collapsed to two lines with the expand state
                            // reset, whatever state a previous load left.
                            this.activity.introText.setMaxLines(2);
                            this.activity.introText.setVisibility(View.VISIBLE);
                            GroupInfoActivity.resetIntroExpanded(this.activity, false);
                            this.activity.expandButton.setText("\u5c55\u5f00");
                            Drawable icon = this.activity.getResources().getDrawable(R.drawable.ic_details_collect_normal_24);
                            // setCompoundDrawables uses the drawable's bounds as given, so they
                            // must be set first or the icon would not show.
                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                            this.activity.expandButton.setCompoundDrawables(null, null, icon, null);
                            this.activity.expandButton.setVisibility(View.VISIBLE);
                            this.activity.introLayout.setVisibility(View.VISIBLE);
                        }
                        // count adds one for the type-name row and one for the member row, and
                        // gridCount one for the member row; together with the has flags they pick
                        // the row backgrounds below.
                        boolean hasOwner = false;
                        boolean hasMembers = false;
                        String group_type_name_char = null;
                        int count = 0;
                        int gridCount = 0;
                        boolean hasAddress = false;
                        boolean hasPhone = false;
                        boolean hasEmail = false;
                        boolean hasWeixin = false;
                        boolean hasWeibo = false;
                        boolean hasWebsite = false;
                        if (jsonGroup.getString("group_type_name") != null && !jsonGroup.getString("group_type_name").equals("null") && !jsonGroup.getString("group_type_name").equals(""))
                        {
                            group_type_name_char = jsonGroup.getString("group_type_name");
                            count++;
                            hasOwner = true;
                        }
                        // These three values come from the card level, not from group_info, and
                        // groupType equal to Y is what turns on the member section.
                        this.activity.groupType = jsonGroupCard.getString("group_new_members_visible");
                        this.activity.joinState = jsonGroupCard.getString("group_new_members_auth");
                        this.activity.permissionHint = jsonGroupCard.getString("group_new_members_notice");
                        if (this.activity.groupType != null && this.activity.groupType.equals("Y"))
                        {
                            hasMembers = true;
                            count++;
                            gridCount++;
                            // group_new_members_avatar is itself JSON text holding an array of
                            // member objects.
                            JSONArray jsonAvatar = new JSONArray(jsonGroupCard.getString("group_new_members_avatar"));
                            if (jsonAvatar.length() > 0)
                            {
                                // At most the first four members are taken, so a reply with ten
                                // entries still yields four grid columns.
                                for (int i = 0; i < jsonAvatar.length() && i < 4; i++)
                                {
                                    String avatarFile = null;
                                    String wechatFile = null;
                                    if (jsonAvatar.getJSONObject(i).isNull("avatar"))
                                    {
                                        avatarFile = null;
                                    }
                                    else
                                    {
                                        avatarFile = jsonAvatar.getJSONObject(i).getString("avatar");
                                    }
                                    if (jsonAvatar.getJSONObject(i).isNull("wx_avatar"))
                                    {
                                        wechatFile = null;
                                    }
                                    else
                                    {
                                        wechatFile = jsonAvatar.getJSONObject(i).getString("wx_avatar");
                                    }
                                    // Fall back to the WeChat avatar when no own avatar is set
                                    String name = null;
                                    // The own avatar is skipped when empty or equal to the default
                                    // image path; when neither avatar is usable null is still
                                    // added, so the member keeps a slot in the grid.
                                    if (avatarFile != null && !avatarFile.equals("") && !avatarFile.equals("/static/img/app/default_a.png"))
                                    {
                                        name = avatarFile;
                                    }
                                    else if (wechatFile != null && !wechatFile.equals(""))
                                    {
                                        name = wechatFile;
                                    }
                                    this.activity.memberList.add(name);
                                }
                                // The image loader receives the whole list, null entries included.
                                this.activity.imageLoader.addPictureUrls(this.activity.memberList);
                                this.activity.memberGrid = new UnscrollableGridView(this.activity);
                                // Columns share the width computed below.
                                this.activity.memberGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                // One column per list entry, so all members fit on a single row.
                                this.activity.memberGrid.setNumColumns(this.activity.memberList.size());
                                this.activity.memberGrid.setCacheColorHint(Color.TRANSPARENT);
                                this.activity.memberGrid.setHorizontalSpacing((int)(2.0f * this.activity.screenDensity));
                                this.activity.memberGrid.setGravity(Gravity.CENTER);
                                // Width in pixels is n avatars of 32dp, 6dp padding on each side
                                // and 2dp gaps between avatars: with density 2 and four members
                                // that is 4*64 + 12*2 + 3*4 = 292; each dp term is truncated to an
                                // int separately.
                                int width = this.activity.memberList.size() * (int)(32.0f * this.activity.screenDensity) + ((int)(6.0f * this.activity.screenDensity) << 1) + ((int)(2.0f * this.activity.screenDensity)) * (this.activity.memberList.size() - 1);
                                int height = (int) (32.0f * this.activity.screenDensity);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                // The grid sits at the right edge of memberLayout, vertically
                                // centered, 32dp tall.
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                                this.activity.memberLayout.addView(this.activity.memberGrid, layoutParams);
                                // The adapter is kept on the activity as loader as well as set on
                                // the grid.
                                this.activity.loader = new AvatarGridAdapter(this.activity);
                                this.activity.memberGrid.setAdapter(this.activity.loader);
                            }
                            else
                            {
                                // An empty array shows a text in place of the grid.
                                this.activity.memberCountText.setText("\u6682\u65e0\u6210\u5458");
                                this.activity.memberCountText.setVisibility(View.VISIBLE);
                            }
                        }
                        if (hasOwner)
                        {
                            this.activity.ownerText.setText(group_type_name_char);
                            this.activity.categoryText.setVisibility(View.VISIBLE);
                            // count above 1 means the member row is shown as well, which selects a
                            // different background for the type-name row.
                            if (count > 1)
                            {
                                this.activity.categoryLayout.setBackgroundResource(R.drawable.selector_oneline_01_120);
                            }
                            else
                            {
                                this.activity.categoryLayout.setBackgroundResource(R.drawable.selector_popup_window_item_01_78);
                            }
                            this.activity.categoryLayout.setVisibility(View.VISIBLE);
                        }
                        // The member row background depends on whether the type-name row is shown
                        // above it.
                        if (hasMembers)
                        {
                            this.activity.categoryText.setVisibility(View.VISIBLE);
                            if (gridCount > 1)
                            {
                                if (hasOwner)
                                {
                                    this.activity.memberLayout.setBackgroundResource(R.drawable.member_layout_bg_02e0);
                                }
                                else
                                {
                                    this.activity.memberLayout.setBackgroundResource(R.drawable.member_layout_bg_031d);
                                }
                            }
                            else if (hasOwner)
                            {
                                this.activity.memberLayout.setBackgroundResource(R.drawable.member_layout_bg_02e5);
                            }
                            else
                            {
                                this.activity.memberLayout.setBackgroundResource(R.drawable.member_layout_bg_0322);
                            }
                            this.activity.memberLayout.setVisibility(View.VISIBLE);
                        }
                        // Clears the member count text whenever the list holds entries.
                        if (this.activity.memberList.size() > 0)
                        {
                            this.activity.memberCountText.setText("");
                        }
                        String group_phone_char = null;
                        String group_address_char = null;
                        String group_email_char = null;
                        String group_weixin_char = null;
                        String group_sinaweibo_char = null;
                        String group_website_char = null;
                        // Each contact field counts as present only when it is neither empty nor
                        // the text null; the flags decide which rows appear.
                        if (jsonGroup.getString("group_phone") != null && !jsonGroup.getString("group_phone").equals("null") && !jsonGroup.getString("group_phone").equals(""))
                        {
                            group_phone_char = jsonGroup.getString("group_phone");
                            hasPhone = true;
                        }
                        if (jsonGroup.getString("group_address") != null && !jsonGroup.getString("group_address").equals("null") && !jsonGroup.getString("group_address").equals(""))
                        {
                            group_address_char = jsonGroup.getString("group_address");
                            hasAddress = true;
                        }
                        if (jsonGroup.getString("group_email") != null && !jsonGroup.getString("group_email").equals("null") && !jsonGroup.getString("group_email").equals(""))
                        {
                            group_email_char = jsonGroup.getString("group_email");
                            hasEmail = true;
                        }
                        if (jsonGroup.getString("group_weixin") != null && !jsonGroup.getString("group_weixin").equals("null") && !jsonGroup.getString("group_weixin").equals(""))
                        {
                            group_weixin_char = jsonGroup.getString("group_weixin");
                            hasWeixin = true;
                        }
                        if (jsonGroup.getString("group_sinaweibo") != null && !jsonGroup.getString("group_sinaweibo").equals("null") && !jsonGroup.getString("group_sinaweibo").equals(""))
                        {
                            group_sinaweibo_char = jsonGroup.getString("group_sinaweibo");
                            hasWeibo = true;
                        }
                        if (jsonGroup.getString("group_website") != null && !jsonGroup.getString("group_website").equals("null") && !jsonGroup.getString("group_website").equals(""))
                        {
                            group_website_char = jsonGroup.getString("group_website");
                            hasWebsite = true;
                        }
                        // Each value goes into the view pair below whatever the view's name, and
                        // the attached listener copies the value from groupInfo, not the text
                        // shown in the view.
                        if (hasAddress)
                        {
                            this.activity.noticeLabel.setText(group_address_char);
                            this.activity.noticeLayout.setVisibility(View.VISIBLE);
                            this.activity.noticeLabel.setOnLongClickListener(new AddressLongClickListener(this));
                        }
                        if (hasEmail)
                        {
                            this.activity.addressText.setText(group_email_char);
                            this.activity.addressLayout.setVisibility(View.VISIBLE);
                            this.activity.addressText.setOnLongClickListener(new EmailLongClickListener(this));
                        }
                        if (hasWeixin)
                        {
                            this.activity.emailText.setText(group_weixin_char);
                            this.activity.emailLayout.setVisibility(View.VISIBLE);
                            this.activity.emailText.setOnLongClickListener(new WeixinLongClickListener(this));
                        }
                        if (hasWeibo)
                        {
                            this.activity.qqText.setText(group_sinaweibo_char);
                            this.activity.qqLayout.setVisibility(View.VISIBLE);
                            this.activity.qqText.setOnLongClickListener(new WeiboLongClickListener(this));
                        }
                        if (hasWebsite)
                        {
                            // The website row background depends on whether the phone row is shown
                            // too.
                            if (hasPhone)
                            {
                                this.activity.websiteLayout.setBackgroundResource(R.drawable.website_layout_bg_02e1);
                            }
                            else
                            {
                                this.activity.websiteLayout.setBackgroundResource(R.drawable.website_layout_bg_02e6);
                            }
                            this.activity.websiteText.setText(group_website_char);
                            this.activity.websiteLayout.setVisibility(View.VISIBLE);
                            this.activity.websiteLayout.setOnLongClickListener(new WebsiteLongClickListener(this));
                        }
                        if (hasPhone)
                        {
                            this.activity.phoneText.setText(group_phone_char);
                            this.activity.phoneText.setVisibility(View.VISIBLE);
                            this.activity.phoneLayout.setVisibility(View.VISIBLE);
                            this.activity.phoneLayout.setOnLongClickListener(new PhoneLongClickListener(this));
                        }
                        // The extra section's background depends on whether a phone or website row
                        // is inside it.
                        if (hasPhone || hasWebsite)
                        {
                            this.activity.extraLayout.setBackgroundResource(R.drawable.selector_oneline_01_120);
                        }
                        else
                        {
                            this.activity.extraLayout.setBackgroundResource(R.drawable.selector_popup_window_item_01_78);
                        }
                        // The extra section and its label appear only if one of these five fields
                        // is present; a phone number alone does not make them visible.
                        if (hasAddress || hasEmail || hasWeixin || hasWeibo || hasWebsite)
                        {
                            this.activity.memberLabelText.setVisibility(View.VISIBLE);
                            this.activity.extraLayout.setVisibility(View.VISIBLE);
                        }
                        if (jsonGroup.getString("accept_state") != null && jsonGroup.getString("accept_state").equals("Y"))
                        {
                            // The checked state is set before the listener is attached, so setting
                            // the initial value does not reach the activity's change handler.
                            this.activity.subscribeCheck.setChecked(true);
                            this.activity.subscribeCheck.setOnCheckedChangeListener(this.activity);
                        }
                        else
                        {
                            this.activity.subscribeCheck.setChecked(false);
                            this.activity.subscribeCheck.setOnCheckedChangeListener(this.activity);
                        }
                        // join_state Y shows the member controls; otherwise W shows the pending
                        // row, any other value the apply row, and the follow or unfollow row is
                        // chosen from follow_state.
                        if (jsonGroup.getString("join_state") != null && jsonGroup.getString("join_state").equals("Y"))
                        {
                            this.activity.joinedLayout.setVisibility(View.VISIBLE);
                            this.activity.actionLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            if (jsonGroup.getString("join_state") != null && jsonGroup.getString("join_state").equals("W"))
                            {
                                this.activity.pendingLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                this.activity.applyLayout.setVisibility(View.VISIBLE);
                            }
                            if (jsonGroup.getString("follow_state") != null && jsonGroup.getString("follow_state").equals("Y"))
                            {
                                this.activity.unfollowLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                this.activity.followLayout.setVisibility(View.VISIBLE);
                            }
                            this.activity.joinLayout.setVisibility(View.VISIBLE);
                        }
                        this.activity.qrImage.setVisibility(View.VISIBLE);
                        this.activity.shareButton.setVisibility(View.VISIBLE);
                        // The logo is read from picturesDir when a file under that name already
                        // exists, so a cached avatar shows before the loader thread runs.
                        this.activity.avatarUrl = jsonGroup.getString("group_logo");
                        String filename = jsonGroup.getString("group_logo");
                        String abfilepath = new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(filename).toString();
                        if ((new File(abfilepath)).exists())
                        {
                            SoftReference<Bitmap> avatarBmp = WelraFenApi.decode_avatar_to_circle(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(filename).toString(), this.activity.avatarWidth, this.activity.avatarHeight);
                            // The SoftReference may already be cleared and the bitmap may be
                            // recycled, so both are checked before it is shown.
                            if (avatarBmp != null && avatarBmp.get() != null && !avatarBmp.get().isRecycled())
                            {
                                this.activity.avatarView.setImageBitmap(avatarBmp.get());
                            }
                        }
                        // Started after the views are set up; it receives the logo name, the
                        // avatar and icon sizes, two screen widths and the member list filled
                        // above.
                        this.activity.cardTask = new AvatarLoaderThread(this.activity, jsonGroup.getString("group_logo"), this.activity.avatarWidth, this.activity.avatarHeight, this.activity.halfScreenWidth, this.activity.halfScreenWidthAlt, this.activity.memberList, this.activity.iconWidth, this.activity.iconHeight);
                        this.activity.cardTask.start();
                    }
                    else if (jsonResponse.getString("return_code").equals("0"))
                    {
                        // return_code 0 shows the message the server sent.
                        Toast.makeText(this.activity, jsonResponse.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(this.activity, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e)
            {
                // Missing keys, bad JSON or any other error end here; views already updated before
                // the failure keep their new state.
                e.printStackTrace();
                Toast.makeText(this.activity, "\u7f51\u7edc\u8bbf\u95ee\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread before doInBackground, so the loading dialog is up for the whole
     * request.
     */
    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        this.progressDialog.show();
    }
}
