/*
 * Most methods post a UTF-8 form to one fixed endpoint on the same server, reading session fields
 * from positions 0–4 of a varargs array and extra fields after them, and return the body on status
 * 200 or null otherwise; two upload methods instead hand-write multipart bodies that carry local
 * image files. Image helpers chain calcSampleSize, calcScaledSize and getCenterCropRect to decode,
 * shrink and centre-crop files. Other helpers convert bits, bytes, digests, timestamps, pinyin and
 * text weights. Only getTrafficStats carries its own state across calls: a counter baseline in
 * shared preferences, which a call finding none seeds while returning null.
 */
package com.welrafen;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.bL;
import b.a.ce;

import com.welrafen.data.StoragePaths;
import com.welrafen.data2.Record;
import com.welrafen.data2.ShareInfo;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Its only instance state is the five view references; every request and helper below is static
 * and can be called without an instance.
 */
public class HttpUtil {
    RelativeLayout mLayout = null;
    ImageView mImageView = null;
    TextView mTextView = null;
    TextView mTextViewSub = null;
    CheckBox mCheckBox = null;

    /**
     * Private, so instances come only through the two-argument constructor below; the owner
     * argument is not stored.
     */
    private HttpUtil(MobileContactsAdapter owner) {}

    // Package-level entry that forwards to the private constructor.
    HttpUtil(MobileContactsAdapter owner, byte unused) {
        this(owner);
    }

    /**
     * args needs at least seven entries: positions 0–4 are the session fields shared by most
     * request methods here (account, encrypt_pwd, session_id, android_token, app_flag), then
     * last_id and newest_id. A shorter array throws ArrayIndexOutOfBoundsException before any
     * network work. Transport failures surface as IOException, while a non-200 status gives null,
     * so callers must handle both outcomes.
     */
    public static String getGroupDemandList(String... args) throws IOException {
        // A fresh client per call means no connections or cookies carry over between requests. The
        // call blocks until the response arrives, so it must not run on Android's main thread,
        // where network access throws.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_demand_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        parameters.add(new BasicNameValuePair("newest_id", args[6]));
        // Form encoding in UTF-8 lets any text travel: a space becomes + and each non-ASCII char
        // becomes its UTF-8 bytes as %XX escapes.
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        // Only exactly 200 counts as success; any other status, including other 2xx codes such as
        // 204, returns null and discards the body.
        if (response.getStatusLine().getStatusCode() == 200) {
            // The body is decoded with the charset the response declares; when it declares none,
            // EntityUtils falls back to ISO-8859-1.
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Same seven-entry layout as getGroupDemandList (session fields, then last_id and newest_id)
     * against a different endpoint; body on status 200, null on any other status, IOException when
     * the request can't complete.
     */
    public static String getGroupSupplyList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_supply_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        parameters.add(new BasicNameValuePair("newest_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries again: session fields in 0–4, last_id in 5, newest_id in 6. A missing position
     * throws before the request is built.
     */
    public static String getGroupDynamicList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_dynamic_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        parameters.add(new BasicNameValuePair("newest_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Uses the same paging pair as the three list requests above it, last_id at position 5 and
     * newest_id at position 6, after the five session fields.
     */
    public static String getGroupNewsList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_news_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        parameters.add(new BasicNameValuePair("newest_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: the session fields, then content_id at position 5. Returns the raw reply text
     * on 200 and leaves its interpretation to the caller.
     */
    public static String addUserFavour(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_add_favour");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Mirrors addUserFavour field for field (session fields plus content_id) and differs only in
     * the endpoint it posts to.
     */
    public static String cancelUserFavour(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_cancel_favour");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: session fields, content_id, then the comment text at position 6, which form
     * encoding carries intact whatever characters it holds.
     */
    public static String postUserComments(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_post_comments");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        parameters.add(new BasicNameValuePair("content", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Needs nine entries, the longest layout here: session fields, content_id, content, then
     * reply_comment_id at 7 and reply_id at 8.
     */
    public static String replyUserComments(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_reply_comments");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        parameters.add(new BasicNameValuePair("content", args[6]));
        parameters.add(new BasicNameValuePair("reply_comment_id", args[7]));
        parameters.add(new BasicNameValuePair("reply_id", args[8]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries; position 5 is sent as comment_id, not content_id as in the neighbouring delete
     * requests.
     */
    public static String deleteOwnContentComment(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_delete_own_content_comment");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("comment_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries ending in content_id; body on 200, null otherwise.
     */
    public static String deleteUserDynamic(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/del_user_dynamic");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Nine entries: session fields, then start_id, city, group_id and activity_status at positions
     * 5–8, all sent as the caller's strings without checks.
     */
    public static String getAllGroupActivities(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/all_group_activities");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("start_id", args[5]));
        parameters.add(new BasicNameValuePair("city", args[6]));
        parameters.add(new BasicNameValuePair("group_id", args[7]));
        parameters.add(new BasicNameValuePair("activity_status", args[8]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Eight entries: session fields, latitude at 5, longitude at 6, start_id at 7. Coordinates are
     * sent exactly as the strings given, so their number format is up to the caller.
     */
    public static String getUserNearby(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_nearby");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("latitude", args[5]));
        parameters.add(new BasicNameValuePair("longitude", args[6]));
        parameters.add(new BasicNameValuePair("start_id", args[7]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: session fields plus last_id at position 5.
     */
    public static String getGroupBase(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_base");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Sends only the five session fields, so args needs exactly positions 0–4; extra entries are
     * ignored.
     */
    public static String getMyJoinedGroups(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/my_joined_groups");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Five session fields only, same as getMyJoinedGroups, posted to its own endpoint.
     */
    public static String getMyFollowedGroups(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/my_followed_groups");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Takes just the five session fields; the reply body is returned unparsed on 200.
     */
    public static String getXiaomi(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/app_xiaomi");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: session fields, group_id at 5, last_id at 6.
     */
    public static String getGroupSupplyResource(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_supply_resource");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("group_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Same seven-entry layout as getGroupSupplyResource (group_id, then last_id) for a different
     * endpoint.
     */
    public static String getGroupDemandResource(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_demand_resource");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("group_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries ending in content_id; returns the body on 200, null otherwise.
     */
    public static String resolveUserResource(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/resolve_user_resource");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: group_id at position 5 and last_id at 6 after the session fields.
     */
    public static String getGroupMemberList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_member_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("group_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Nine entries: after the session fields come city, type, update_time and start_id at
     * positions 5–8.
     */
    public static String getAllGroupsFilter(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/all_groups_filter");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("city", args[5]));
        parameters.add(new BasicNameValuePair("type", args[6]));
        parameters.add(new BasicNameValuePair("update_time", args[7]));
        parameters.add(new BasicNameValuePair("start_id", args[8]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: content_id at 5 and start_id at 6.
     */
    public static String getContentFavourList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/content_favour_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        parameters.add(new BasicNameValuePair("start_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: session fields and content_id at position 5.
     */
    public static String getUserCollectedContent(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_collected_content");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Same six-entry layout as getUserCollectedContent, posted to its own endpoint.
     */
    public static String cancelUserCollectedContent(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_cancel_collected_content");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven-position layout: session fields, start_id at 5, and an optional keyword at 6.
     */
    public static String getUserCollections(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_collections");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("start_id", args[5]));
        // keyword is sent only when args[6] is non-null and non-empty, yet args must still have
        // seven entries because args[6] is read either way; the literal text "null" is still sent.
        if(args[6] != null && !args[6].equals(""))
        	parameters.add(new BasicNameValuePair("keyword", args[6]));
        
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: session fields plus start_id at position 5.
     */
    public static String getGroupIndexActivityList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_index_activity_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("start_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Sets or clears one bit of a byte. Setting ORs in 1 << index; clearing ANDs with 255 minus
     * that bit, which also drops the sign-extended high bits before the cast back. Example: value
     * 5 (binary 101), index 1, bit true gives 7; value 5, index 0, bit false uses mask 254 and
     * gives 4. For index 8 to 31 both paths leave the byte unchanged, since the touched bit lies
     * outside the low eight.
     */
    public static byte setBit(byte value, int index, boolean bit) {
        if (bit) {
            return (byte) (value | 1 << index);
        } else {
            int bv = 1 << index;
            int mask = 255 - bv;
            return (byte) (value & mask);
        }
    }

    /**
     * Returns the pixel width of text drawn at textSize scaled pixels. The size is converted with
     * the display's scaledDensity, which includes the user's font scale, and rounded half up: 15
     * at density 1.5 gives 22.5 + 0.5 = 23 px. The measured float width is then truncated. Any
     * exception, such as one from a null argument, is printed and 0 is returned.
     */
    public static int measureTextWidth(Context context, String text, float textSize) {
        int width = 0;
        try {
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            int px = (int) ((textSize * scaledDensity) + 0.5);
            mPaint.setTextSize(px);
            width = (int) mPaint.measureText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Tests one bit after the byte is widened to int, so for a negative byte the sign-extended
     * positions 8–31 also read as set: isBitSet(-1, 12) is true, isBitSet(5, 2) is true and
     * isBitSet(5, 1) is false.
     */
    public static boolean isBitSet(byte value, int index) {
        int bv = 1 << index;
        if ((value & bv) != 0) return true;
        else return false;
    }

    /**
     * Maps the EXIF orientation tag to degrees: only the three pure rotation values give 90, 180
     * or 270. Normal, mirrored and transposed orientations, a missing tag and any read error all
     * give 0, and errors are swallowed without logging.
     */
    public static int getExifRotation(String filePath) {
        int exifRotation = 0;
        try {
            int exifOrientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                exifRotation = 90;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                exifRotation = 180;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                exifRotation = 270;
            }
        } catch (Exception e) {
        }
        return exifRotation;
    }

    /**
     * Opens the named preferences file in MODE_PRIVATE, so only this app's uid can read it; within
     * one process the same name returns the same shared instance.
     */
    public static SharedPreferences getPreferences(Context context, String fileName) {
        SharedPreferences p = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return p;
    }

    /**
     * Decodes an image file into a bitmap of at most desWidth × desHeight, masked to a rounded
     * shape whose corner radius is half the cropped width, a circle when the crop is square. Trace
     * for a 1000 × 800 file and a 100 × 100 target: sample 8 decodes 125 × 100, no scaling follows
     * since 100 is not above 100, the crop rect is {12, 0, 100, 100} and the radius is 50. Any
     * failure, such as an unreadable file making the decode return null, is printed and null is
     * returned.
     */
    public static Bitmap loadCircleBitmap(String filepath, int desWidth, int desHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
            // sample size is chosen before memory is spent on a full decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int sampleSize = calcSampleSize(width, height, desWidth, desHeight);
            options.inJustDecodeBounds = false;
            // The decoder rounds this down to a power of two, and a value of 0 or 1 means full
            // size, so the decoded bitmap can be larger than the ratio alone suggests.
            options.inSampleSize = sampleSize;
            Bitmap decoded = BitmapFactory.decodeFile(filepath, options);
            int[] size = null;
            size = calcScaledSize(decoded.getWidth(), decoded.getHeight(), desWidth, desHeight);
            // Shrinks so the image covers the target box in both dimensions; the size stays as
            // decoded when either side is already at or below the target.
            Bitmap tBitmap = Bitmap.createScaledBitmap(decoded, size[0], size[1], true);
            int tWidth = tBitmap.getWidth();
            int tHeight = tBitmap.getHeight();
            // {x, y, width, height} of the largest centred region with the target's aspect ratio.
            int[] rect = getCenterCropRect(tWidth, tHeight, desWidth, desHeight);
            tBitmap = Bitmap.createBitmap(tBitmap, rect[0], rect[1], rect[2], rect[3]);
            tWidth = tBitmap.getWidth();
            tHeight = tBitmap.getHeight();
            bitmap = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();
            final Rect tempRect = new Rect(0, 0, tWidth, tHeight);
            final RectF rectF = new RectF(tempRect);
            // The integer division runs before the float conversion, so an odd width of 101 yields
            // a radius of 50.0.
            final float roundPx = tWidth / 2;
            paint.setAntiAlias(true);
            // Clears the new canvas to fully transparent, so pixels outside the shape stay
            // transparent in the result.
            canvas.drawARGB(0, 0, 0, 0);
            int color = 0xff424242;
            paint.setColor(color);
            // Paints the mask shape; only its coverage matters, because the next transfer mode
            // keeps photo pixels exactly where this shape was drawn.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN keeps each source pixel only where the destination already has alpha, so the
            // photo takes on the shape's outline.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(tBitmap, tempRect, tempRect, paint);
            // The cropped copy has been drawn into the new bitmap, so its pixel memory is released
            // here.
            tBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Flattens the message into a Bundle under fixed _wxobject_ keys: version, title, description
     * and thumbnail bytes always, and, when a media object is attached, its fully qualified class
     * name plus whatever keys the object's own serialize writes into the same Bundle. Null fields
     * are stored as null values rather than skipped.
     */
    public static Bundle toWxBundle(WXMediaMessage message) {
        Bundle bundle = new Bundle();
        bundle.putInt("_wxobject_sdkVer", message.sdkVer);
        bundle.putString("_wxobject_title", message.title);
        bundle.putString("_wxobject_description", message.description);
        bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
        if (message.mediaObject != null) {
            bundle.putString("_wxobject_identifier_", message.mediaObject.getClass().getName());
            message.mediaObject.serialize(bundle);
        }
        return bundle;
    }

    /**
     * Reports how many bytes this app's uid received and sent since the stored baseline, or null.
     * The per-uid platform counters are looked up by reflection, and both totals must be positive.
     * The current totals are saved before the old ones are checked, so a call with no stored
     * baseline only seeds it. Example: stored receive 5000 and send 2000, current 8000 and 2600,
     * give deltas 3000 and 600, passed to b and a. A zero or negative delta, or any exception,
     * yields null.
     */
    public static bL getTrafficStats(Context context) {
        bL res;
        try {
            res = new bL();
            // Reflection makes a missing class or method a run-time exception, which the catch
            // below turns into a null result with a log line.
            Class<?> tencentTrafficStats = Class.forName("android.net.TrafficStats");
            Method getUidRxBytes = tencentTrafficStats.getMethod("getUidRxBytes", new Class[]{int.class});
            Method getUidTxBytes = tencentTrafficStats.getMethod("getUidTxBytes", new Class[]{int.class});
            long[] trafficSum = null;
            int uid = 0;

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            uid = applicationInfo.uid;

            // A uid of -1 leaves the array null; the next check then throws, and the catch turns
            // that into a null result.
            if (uid == -1) {
                trafficSum = null;
            } else {
                trafficSum = new long[2];
                trafficSum[0] = (Long) getUidRxBytes.invoke(null, uid);
                trafficSum[1] = (Long) getUidTxBytes.invoke(null, uid);
            }

            if (trafficSum[0] <= 0 || trafficSum[1] <= 0)
                return null;

            SharedPreferences preferences = getUmengConfigPreferences(context);

            // The local named rx reads the stored send total (uptr) and tx the stored receive
            // total (dntr), matching how they are written just below.
            long rx = preferences.getLong("uptr", -1);
            long tx = preferences.getLong("dntr", -1);

            // commit writes synchronously, so the new baseline is saved before the method returns,
            // even on the null-returning paths that follow.
            preferences.edit().putLong("uptr", trafficSum[1]).putLong("dntr", trafficSum[0]).commit();

            if (rx <= 0 || tx <= 0)
                return null;

            // Each current counter minus its own previous value: receive minus stored receive,
            // send minus stored send.
            trafficSum[0] -= tx;
            trafficSum[1] -= rx;

            if (trafficSum[0] <= 0 || trafficSum[1] <= 0)
                return null;

            // The long deltas are narrowed to int, so a delta above Integer.MAX_VALUE would wrap.
            res.b((int) trafficSum[0]);
            res.a((int) trafficSum[1]);
        } catch (Exception e) {
            res = null;
            ce.c("MobclickAgent", "sdk less than 2.2 has get no traffic");
        }
        return res;
    }

    /**
     * Turns a stored string back into a typed value using the codes putTypedValue writes: 1
     * Integer, 2 Long, 3 String, 4 Boolean, 5 Float, 6 Double. A parse failure, such as type 1
     * with "4.2" or any numeric type with null, prints the trace and gives null; an unknown code
     * is logged and also gives null. Type 4 can't fail: anything other than a case-insensitive
     * "true" becomes false.
     */
    public static Object parseValue(int type, String value) {
        Object result = value;
        try {
            switch (type) {
            case 1:
                result = Integer.valueOf(value);
                break;
            case 2:
                result = Long.valueOf(value);
                break;
            case 3:
                result = value;
                break;
            case 4:
                result = Boolean.valueOf(value);
                break;
            case 5:
                result = Float.valueOf(value);
                break;
            case 6:
                result = Double.valueOf(value);
                break;
            default:
                com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.PluginProvider.Resolver", "unknown type");
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
    
    /**
     * Posts an empty form, so it needs no session fields, and uses plain http rather than https;
     * body on 200, null on any other status, IOException on transport failure.
     */
    public static String checkAndroidVersion() throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://app.example/index.php/app/fhappuser1_5/check_android_version");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }
    
    /**
     * Looks up the file-path column for the Uri carried by a picker result and returns the first
     * row's value, which may itself be null. No rows, a null Uri or cursor, a missing column or
     * any other exception all give an empty string. The finally block closes the cursor on every
     * path, including the returns inside try.
     */
    public static String getImagePathFromIntent(Context context, Intent data) {
        Uri originalUri = data.getData();
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(originalUri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                return imagePath;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }
    

    /**
     * Same lookup as getImagePathFromIntent but for any Uri with an optional selection and its
     * arguments; "_data" is the same column name MediaStore.Images.Media.DATA holds. Returns the
     * first row's value, or an empty string when there is no row or anything throws, and closes
     * the cursor in finally.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }else{
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Formats a Unix time given in whole seconds: the value is multiplied by 1000 to get the
     * milliseconds Date expects and is rendered in the device's default time zone and locale. For
     * example "75" with pattern "mm:ss" gives "01:15" in any zone whose offset is whole hours. A
     * non-numeric time, a null argument or an invalid pattern prints the trace and returns an
     * empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(String time, String format) {
        String result = "";
        try {
        	SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = new Date(Long.parseLong(time) * 1000);
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a sign-up form as hand-built multipart/form-data: params[0..4] are the session fields
     * and params[5] the activity_id, and each ShareInfo in activities adds parts keyed
     * signup[title]. All text parts are assembled first and written in one block; image parts
     * queued during that pass follow, then the closing boundary, and the reply is read only after
     * flushing. An error status makes reading the reply throw IOException.
     */
    public static String uploadRegActivity(ArrayList activities ,String... params) throws IOException {
        String path = "https://app.example/index.php/app/fhappuser1_5/user_reg_activity_new";
        URL url = new URL(path);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Charset", "UTF-8");
        // Fixed boundary: every part starts with two hyphens plus this value, and the body ends
        // with the same line followed by two more hyphens.
        String BOUNDARY = "*****";
        String TWO_HYPHENS = "--";
        String LINE_END = "\r\n";
        urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        DataOutputStream ds = new DataOutputStream(urlConnection.getOutputStream());
        StringBuilder ps = new StringBuilder();

        // Each text part is a boundary line, a Content-Disposition line, an empty line, then the
        // value and a line end.
        ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
        ps.append("Content-Disposition: form-data; name=\"account\"" + LINE_END);
        ps.append(LINE_END);
        ps.append(params[0]);
        ps.append(LINE_END);

        ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
        ps.append("Content-Disposition: form-data; name=\"encrypt_pwd\"" + LINE_END);
        ps.append(LINE_END);
        ps.append(params[1]);
        ps.append(LINE_END);

        ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
        ps.append("Content-Disposition: form-data; name=\"session_id\"" + LINE_END);
        ps.append(LINE_END);
        ps.append(params[2]);
        ps.append(LINE_END);

        ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
        ps.append("Content-Disposition: form-data; name=\"android_token\"" + LINE_END);
        ps.append(LINE_END);
        ps.append(params[3]);
        ps.append(LINE_END);

        ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
        ps.append("Content-Disposition: form-data; name=\"app_flag\"" + LINE_END);
        ps.append(LINE_END);
        ps.append(params[4]);
        ps.append(LINE_END);
        
        ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
        ps.append("Content-Disposition: form-data; name=\"activity_id\"" + LINE_END);
        ps.append(LINE_END);
        ps.append(params[5]);
        ps.append(LINE_END);
        
        // Collects id/picture pairs whose file contents are sent as file parts after all text
        // parts.
        ArrayList piclist = new ArrayList();
        
        for(int i=0;i<activities.size();i++){
        	String name = ((ShareInfo) activities.get(i)).getTitle();
	        String text = ((ShareInfo) activities.get(i)).getUrl();
	        String source = ((ShareInfo) activities.get(i)).getSource();
	        
	        // An entry with a non-empty url that isn't the text "null" sends only its first link
	        // as the value, or an empty value when there is none; its source is not consulted in
	        // this branch.
	        if(text != null && !text.equals("") && !text.equals("null")){
	        	String[] uploadResources = ((ShareInfo) activities.get(i)).getLinks();
            	if(uploadResources != null && uploadResources[0] != null && !uploadResources[0].equals("") && !uploadResources[0].equals("null")){
            		ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
                    ps.append("Content-Disposition: form-data; name=\"signup["+name+"]\"" + LINE_END);
                    ps.append(LINE_END);
                    ps.append(uploadResources[0]);
                    ps.append(LINE_END);
            	}else{
            		ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
                    ps.append("Content-Disposition: form-data; name=\"signup["+name+"]\"" + LINE_END);
                    ps.append(LINE_END);
                    ps.append(LINE_END);
            	}
	        } else {
	        	// From here source must be non-null, or equals throws and the upload ends with
	        	// that exception before the assembled text is written.
	        	if(source.equals("2")) {
	        		String[] uploadResources = ((ShareInfo) activities.get(i)).getLinks();
	        		String[] textContents = ((ShareInfo) activities.get(i)).getTags();
	        		// Source "2": a usable first link becomes a file part later; otherwise a
	        		// usable first tag is sent as text; with neither, the entry sends nothing at
	        		// all.
	        		if(uploadResources != null && uploadResources[0] != null && !uploadResources[0].equals("") && !uploadResources[0].equals("null")){
	        			HashMap hm = new HashMap();
	        			hm.put("id", name);
	        			hm.put("picture", uploadResources[0]);
	        			piclist.add(hm);
	        		}else if(textContents != null && textContents[0] != null && !textContents[0].equals("") && !textContents[0].equals("null")){
	        			ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
	                    ps.append("Content-Disposition: form-data; name=\"signup["+name+"]\"" + LINE_END);
	                    ps.append(LINE_END);
	                    ps.append(textContents[0]);
	                    ps.append(LINE_END);
	        		}
	        	}else if(source.equals("4")) {
	        		String[] uploadResources = ((ShareInfo) activities.get(i)).getLinks();
	        		if(uploadResources != null) {
	        			// Source "4": every link becomes its own indexed part, e.g. title 7 with
	        			// links {a.jpg, b.jpg} gives signup[7][0]=a.jpg and signup[7][1]=b.jpg.
	        			// Links are sent as they are, and a null one is appended as the text null.
	        			for(int k=0;k<uploadResources.length;k++) {
	        				ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
		                    ps.append("Content-Disposition: form-data; name=\"signup["+name+"]["+k+"]\"" + LINE_END);
		                    ps.append(LINE_END);
		                    ps.append(uploadResources[k]);
		                    ps.append(LINE_END);
	        			}
	        		}else{
	            		ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
	                    ps.append("Content-Disposition: form-data; name=\"signup["+name+"]\"" + LINE_END);
	                    ps.append(LINE_END);
	                    ps.append(LINE_END);
	            	}
	        	}else {
	        		// Any other source behaves like the url branch: the first usable link, or an
	        		// empty value.
	        		String[] uploadResources = ((ShareInfo) activities.get(i)).getLinks();
		        	if(uploadResources != null && uploadResources[0] != null && !uploadResources[0].equals("") && !uploadResources[0].equals("null")){
		        		ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
	                    ps.append("Content-Disposition: form-data; name=\"signup["+name+"]\"" + LINE_END);
	                    ps.append(LINE_END);
	                    ps.append(uploadResources[0]);
	                    ps.append(LINE_END);
		        	}else{
	            		ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);
	                    ps.append("Content-Disposition: form-data; name=\"signup["+name+"]\"" + LINE_END);
	                    ps.append(LINE_END);
	                    ps.append(LINE_END);
	            	}
	        	}
	        }
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
        // titles and values go out as UTF-8.
        ds.write(ps.toString().getBytes());
		
        for(int i=0;i<piclist.size();i++){
			HashMap hm = new HashMap();
			hm = (HashMap) piclist.get(i);
			
			String id = (String) hm.get("id");
			String pic = (String) hm.get("picture");
			// Files are looked up under StoragePaths.formDir by the queued picture name; a missing
			// file is skipped with no part and no error.
			File file = new File(StoragePaths.formDir+"/"+pic);
			if (file.exists()) {
				ds.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
				// This part's Content-Type header comes before its Content-Disposition, and
				// writeBytes keeps only the low byte of each char, so id and file name must be
				// single-byte text to arrive intact.
				ds.writeBytes("Content-Type:image/jpg" + LINE_END);
				ds.writeBytes("Content-Disposition: form-data; " + "name=\"signup[" + id + "]\";filename=\"" + pic + "\"" + LINE_END);
				ds.writeBytes(LINE_END);
				FileInputStream fStream = new FileInputStream(file);
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				ds.writeBytes(LINE_END);
				/* close streams */
				fStream.close();
			}
		}
        // Closing delimiter: the boundary followed by two hyphens; nothing may be written after
        // it.
        ds.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);

        ds.flush();
        // Opening the input stream completes the request; for an error status HttpURLConnection
        // throws IOException here instead of returning a body.
        InputStream is = urlConnection.getInputStream();
        int ch;
        StringBuffer b =new StringBuffer();
        // Each reply byte becomes one char, so multi-byte characters in the reply come back split
        // into separate chars.
        while( ( ch = is.read() ) != -1 ){
            b.append( (char)ch );
        }
        is.close();
        ds.close();
        return b.toString();
    }
    
    /**
     * Returns the MD5 digest of data as 32 lowercase hex characters, two per digest byte with the
     * high nibble first, or null when digesting throws, as with null data.
     */
    public static String toMd5Hex(byte[] data) {
        final char HEX_CHARS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String ret = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] rb = messageDigest.digest();
            int length = rb.length;
            char[] buf = new char[length << 1];
            int j = 0;
            for (int i = 0; i < length; i++) {
                byte b = rb[i];
                // The byte is sign-extended before the shift, but masking with 0xf keeps only the
                // high nibble: byte -1 gives -1 >>> 4 = 0x0FFFFFFF, masked to 15, so 'f'.
                buf[j++] = HEX_CHARS[b >>> 4 & 0xf];
                buf[j++] = HEX_CHARS[b & 0xf];
            }
            ret = new String(buf);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Needs only two entries, args[0] as mobile and args[1] as app_flag, and none of the session
     * fields; body on 200, null otherwise.
     */
    public static String signStepOne(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/sign_step_one");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("mobile", args[0]));
        parameters.add(new BasicNameValuePair("app_flag", args[1]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * 
     * @param args args[0]:account;args[1]:encrypt_pwd;args[2]:session_id;args[3]:android_token;args[4]:app_flag;
     */
    public static String uploadUserPost(String[] args, String content, String contactId, String contactInformation, String source, String label, ArrayList pictureNames, String sourceTempDir)
            throws IOException {
        // args holds the five session fields in positions 0–4; content, contactId,
        // contactInformation, source and label follow as text parts named content, contacts,
        // contact_information, resources_type and label. A null text argument is sent as the four
        // letters null, because string concatenation renders it that way.
        String path = "https://app.example/index.php/app/fhappuser1_5/user_post_resource";
        URL url = new URL(path);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Charset", "UTF-8");
        String BOUNDARY = "*****";
        String TWO_HYPHENS = "--";
        String LINE_END = "\r\n";
        urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        DataOutputStream ds = new DataOutputStream(urlConnection.getOutputStream());
        StringBuilder ps = new StringBuilder();
        // 首先组拼文本类型的参数  
        for (int i = 0; i < 1; i++) {  
            // Each single-pass loop appends one session-field part; it runs exactly once.
            ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);  
            ps.append("Content-Disposition: form-data; name=\"account\"" + LINE_END);  
            ps.append(LINE_END);  
            ps.append(args[0]); 
            ps.append(LINE_END);  
        }  
        for (int i = 0; i < 1; i++) {  
            ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);  
            ps.append("Content-Disposition: form-data; name=\"encrypt_pwd\"" + LINE_END);  
            ps.append(LINE_END);  
            ps.append(args[1]);  
            ps.append(LINE_END);  
        }  
        for (int i = 0; i < 1; i++) {  
            ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);  
            ps.append("Content-Disposition: form-data; name=\"session_id\"" + LINE_END);  
            ps.append(LINE_END);  
            ps.append(args[2]);  
            ps.append(LINE_END);  
        }  
        for (int i = 0; i < 1; i++) {  
            ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);  
            ps.append("Content-Disposition: form-data; name=\"android_token\"" + LINE_END);  
            ps.append(LINE_END);  
            ps.append(args[3]);  
            ps.append(LINE_END);  
        }  
        for (int i = 0; i < 1; i++) {  
            ps.append(TWO_HYPHENS + BOUNDARY + LINE_END);  
            ps.append("Content-Disposition: form-data; name=\"app_flag\"" + LINE_END);  
            ps.append(LINE_END);  
            ps.append(args[4]);  
            ps.append(LINE_END);  
        }  
    	// Session parts and the five post fields go out in one write, encoded with the platform
    	// default charset (UTF-8 on Android), before any picture part.
    	ds.write((ps.toString() + 
    		      TWO_HYPHENS + BOUNDARY + LINE_END +  
    		      "Content-Disposition: form-data; name=\"content\"" + LINE_END + LINE_END +  
            content + LINE_END +  
    		      TWO_HYPHENS + BOUNDARY + LINE_END +  
    		      "Content-Disposition: form-data; name=\"contacts\"" + LINE_END + LINE_END +  
            contactId + LINE_END +  
    		      TWO_HYPHENS + BOUNDARY + LINE_END +  
    		      "Content-Disposition: form-data; name=\"contact_information\"" + LINE_END + LINE_END +  
            contactInformation + LINE_END +  
    		      TWO_HYPHENS + BOUNDARY + LINE_END +  
    		      "Content-Disposition: form-data; name=\"resources_type\"" + LINE_END + LINE_END +  
            source + LINE_END +  
    		      TWO_HYPHENS + BOUNDARY + LINE_END +  
    		      "Content-Disposition: form-data; name=\"label\"" + LINE_END + LINE_END +  
            label + LINE_END  
    		    ).getBytes());  
        //add file param
        // 发送文件数据  
		for(int i = 0;i< pictureNames.size();i++){
			// Null, empty and "null" names are skipped, but the part name uses the list position,
			// so a list {a.jpg, null, c.jpg} sends pic_1 and pic_3 with no pic_2.
			if(pictureNames.get(i)==null || pictureNames.get(i).equals("") || pictureNames.get(i).equals("null")) continue;
			
			// Pictures are read from sourceTempDir; a name whose file is absent there is skipped
			// without a part or an error.
			File file = new File(sourceTempDir+"/"+pictureNames.get(i));  
            if (file.exists()) {  
            	ds.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);  
            	ds.writeBytes("Content-Type:image/jpg" + LINE_END);
            	// writeBytes keeps only the low byte of each char, so picture names must be
            	// single-byte text to arrive intact.
            	ds.writeBytes("Content-Disposition: form-data; " + "name=\""+"pic_"+(i+1) + "\";filename=\""+pictureNames.get(i)+"\"" + LINE_END);  
            	ds.writeBytes(LINE_END);  
            	FileInputStream fStream = new FileInputStream(file);  
                int bufferSize = 1024;  
                byte[] buffer = new byte[bufferSize];  
                int length = -1;
                while ((length = fStream.read(buffer)) != -1) {  
                	ds.write(buffer, 0, length);
                }  
                ds.writeBytes(LINE_END);  
                /* close streams */
                fStream.close();  
            }  
        } 
        // Closing delimiter after the last file part; the server sees the body as complete only
        // with it.
        ds.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);

        ds.flush();
        // Reading the reply sends the request; an error status throws IOException here, and each
        // reply byte becomes one char.
        InputStream is = urlConnection.getInputStream();
        int ch;
        StringBuffer b =new StringBuffer();
        while( ( ch = is.read() ) != -1 ){
            b.append( (char)ch );
        }
        is.close();
        ds.close();
        return b.toString();
    }

    /**
     * Writes targetFileDir/targetFileName as either a byte copy of the source or a downscaled,
     * EXIF-rotated JPEG at quality 72. Sides are compared in landscape order against 960 × 540; if
     * the long side is at most 960 or the short side at most 540, the file is copied unchanged,
     * without rotation. Otherwise a 4000 × 3000 photo samples at min(4000/960, 3000/540) = 4 to
     * 1000 × 750 and is scaled to 960 × 720, covering the box. Errors are printed and end the
     * method, possibly leaving a partial target file.
     */
    public static void compressAndSaveImage(String sourceFilePath, String targetFileDir, String targetFileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourceFilePath,options);
            int tWidth = options.outWidth;
            int tHeight = options.outHeight;

            int defaultWidth = 960;
            int defaultHeight = 540;
            int compressWidth = defaultWidth;
            int compressHeight = defaultHeight;
            int compareWidth = tWidth;
            int compareHeight = tHeight;
            // Swap so compareWidth always holds the longer side, letting one pair of limits serve
            // portrait and landscape images.
            if(compareWidth < compareHeight){
                compareWidth = tHeight;
                compareHeight = tWidth;
            }
            // Either side within its limit is enough to skip resizing, so a 3000 × 500 panorama is
            // copied as-is.
            if (compareWidth <= compressWidth || compareHeight <= compressHeight) {
            	File targetFile = new File(targetFileDir + "/" + targetFileName);
                // createNewFile runs only when the file is absent; FileOutputStream truncates an
                // existing file, so old content is replaced.
                if (!targetFile.exists()) {
                	targetFile.createNewFile();
                }
            	FileInputStream fis = new FileInputStream(sourceFilePath);
                FileOutputStream fos = new FileOutputStream(targetFile);
                byte[] buf = new byte[1024];
                int len = -1;
                while ((len = fis.read(buf)) != -1) {
                	fos.write(buf, 0, len);
                }
                fos.flush();
                fos.close();
                fis.close();
                return;
            }
            options.inJustDecodeBounds = false;

            if(tWidth > tHeight){
                compareWidth = tWidth;
                compareHeight = tHeight;
            }else{
                compareWidth = tHeight;
                compareHeight = tWidth;
            }
            // Integer quotients keep the sample from overshooting the box: 2000 × 1100 gives
            // min(2, 2) = 2, and the decoder rounds other non-powers of two down.
            int sampleSize = Math.min(compareWidth / compressWidth, compareHeight / compressHeight);
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(sourceFilePath, options);
            // Rotation is applied after decoding because sampling works on the stored pixel
            // layout; a 90 or 270 degree turn swaps width and height, which the box orientation
            // below accounts for.
            int exifRotation = getExifRotation(sourceFilePath);
            Matrix matrix=new Matrix();
            matrix.postRotate(exifRotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            tWidth = bitmap.getWidth();
            tHeight = bitmap.getHeight();
            int[] desSize = new int[2];
            // Orient the 960 × 540 box to match the rotated bitmap, so a portrait photo is fitted
            // against 540 × 960.
            if(tWidth > tHeight){
                compareWidth = compressWidth;
                compareHeight = compressHeight;
            }else{
                compareWidth = compressHeight;
                compareHeight = compressWidth;
            }
            float xRatio = (float)tWidth / compareWidth;
            float yRatio = (float)tHeight / compareHeight;
            // If either side is already within the box, the bitmap is saved at its current size.
            if (xRatio <= 1 || yRatio <= 1) {
                desSize [0] = tWidth;
                desSize [1] = tHeight;
            } else {
                // Scale so the side with the smaller ratio meets the box exactly and the other
                // stays larger: 750 × 1000 in 540 × 960 has ratios 1.39 and 1.04, so height
                // becomes 960 and width round(960 × 750 / 1000) = 720.
                if (xRatio > yRatio) {
                    desSize[0] = Math.round(((float)(compareHeight*tWidth))/tHeight);
                    desSize[1] = compareHeight;
                } else {
                    desSize[0] = compareWidth;
                    desSize[1] = Math.round(((float)(compareWidth*tHeight))/tWidth);
                }
            }
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desSize[0], desSize[1], true);
            File targetFile = new File(targetFileDir + "/" + targetFileName);
            if (!targetFile.exists()) {
            	targetFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(targetFile);
            // Always JPEG at quality 72 regardless of the source format, so PNG input is
            // re-encoded and loses transparency.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 72, out);
        	out.flush();
            out.close();
            scaledBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes obj into contentvalues as a "type" code plus its toString() under "value", using the
     * same 1–6 codes parseValue reads, and returns true. A null or unsupported object, such as a
     * Short, is logged, leaves contentvalues untouched and returns false. Example: Float 1.5
     * stores type 5 and value "1.5", and parseValue(5, "1.5") gives back 1.5f.
     */
    public static boolean putTypedValue(ContentValues contentvalues, Object obj) {
        int i = 0;
        boolean flag;
        if (obj == null) {
            com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.PluginProvider.Resolver", "unresolve failed, null value");
            i = 0;
        } else {
            if (obj instanceof Integer)
                i = 1;
            else if (obj instanceof Long)
                i = 2;
            else if (obj instanceof String)
                i = 3;
            else if (obj instanceof Boolean)
                i = 4;
            else if (obj instanceof Float)
                i = 5;
            else if (obj instanceof Double)
                i = 6;
            else
                com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.PluginProvider.Resolver",
                        (new StringBuilder("unresolve failed, unknown type=")).append(obj.getClass().toString()).toString());
        }
        // Code 0 marks both failure cases, so nothing is written for them.
        if (i != 0) {
            contentvalues.put("type", Integer.valueOf(i));
            contentvalues.put("value", obj.toString());
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Little-endian: byte i holds bits 8i to 8i+7 of n, so 258 gives {2, 1, 0, 0} and -1 gives
     * four bytes of -1.
     */
    public static byte[] intToBytes(int n) {
        byte[] buf = new byte[4];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (n >> (8 * i));
        }
        return buf;
    }

    /**
     * Encodes bmp as PNG, for which the quality argument is ignored since the format is lossless.
     * With needRecycle the bitmap is recycled after encoding, so callers must not draw or read it
     * afterwards. The byte array is taken after compress returns, and closing the in-memory stream
     * loses nothing.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns {x, y, width, height} of the largest centred region of a w1 × h1 image with the
     * w2:h2 aspect ratio. The axis with the larger ratio to the target is trimmed: 1200 × 800 into
     * 100 × 100 has ratios 12 and 8, keeps height 800, takes width 800 × 100 / 100 = 800 and x =
     * (1200 − 800) / 2 = 200, giving {200, 0, 800, 800}.
     */
    public static int[] getCenterCropRect(int w1, int h1, int w2, int h2) {
        int rect[] = {0,0,w1,h1};
        float scale1 = ((float) w1) / w2;
        float scale2 = ((float) h1) / h2;
        if (scale1 > scale2) {
            rect[3] = h1;
            rect[2] = (h1 * w2) / h2;
        } else {
            rect[3] = (w1 * h2) / w2;
            rect[2] = w1;
        }
        // Offsets halve the trimmed amount with integer division, so an odd surplus leaves the
        // extra pixel on the right or bottom.
        rect[1] = (h1 - rect[3]) / 2;
        rect[0] = (w1 - rect[2]) / 2;
        return rect;
    }

    /**
     * Seven entries: session fields, then start_id at 5 and group_id at 6.
     */
    public static String getIndexActivityByGroup(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/index_activity_by_group");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("start_id", args[5]));
        parameters.add(new BasicNameValuePair("group_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Sends only the five session fields at positions 0–4.
     */
    public static String getLabelAndJoinedGroupList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/label_and_joined_group_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: start_id at 5 and keyword at 6; unlike getUserCollections, the keyword is
     * always sent, even when empty or null.
     */
    public static String searchContent(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/searchContent");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("start_id", args[5]));
        parameters.add(new BasicNameValuePair("keyword", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Same layout as searchContent, start_id then keyword, posted to its own endpoint.
     */
    public static String searchActivity(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/searchActivity");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("start_id", args[5]));
        parameters.add(new BasicNameValuePair("keyword", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Eight entries: group_id at 5, last_id at 6 and newest_id at 7.
     */
    public static String getIndexContentByGroup(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/index_content_by_group");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("group_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        parameters.add(new BasicNameValuePair("newest_id", args[7]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Five session fields only; the reply body is returned unparsed on 200.
     */
    public static String getUserLoginInfo(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_login_info");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Five session fields only, the same layout as getMyJoinedGroups.
     */
    public static String getMyJoinedGroupsForIndex(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/my_joined_groups_for_index");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: group_id at position 5 and accept_state at 6, both sent as the caller's
     * strings.
     */
    public static String setUserGroupAcceptState(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_set_group_accept_state");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("group_id", args[5]));
        parameters.add(new BasicNameValuePair("accept_state", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries with start_id at 5 and group_id at 6, the reverse of the group_id-then-paging
     * order used by getGroupSupplyResource.
     */
    public static String getActivityByGroup(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/activity_by_group");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("start_id", args[5]));
        parameters.add(new BasicNameValuePair("group_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Eight entries: group_id, last_id and newest_id at positions 5–7, the same layout as
     * getIndexContentByGroup.
     */
    public static String getContentByGroup(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/content_by_group");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("group_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        parameters.add(new BasicNameValuePair("newest_id", args[7]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Picks the smaller of the two whole-number size ratios, so the sampled decode stays at least
     * as large as the target on both sides before the decoder's power-of-two rounding. Example:
     * 3000 × 2000 for 200 × 200 gives 15 and 10, so 10, which the decoder treats as 8. A source
     * smaller than the target gives 0, which decodes at full size; a zero target dimension throws
     * ArithmeticException.
     */
    private static int calcSampleSize(int tW, int tH, int dW, int dH) {
        int sampleSizew = Math.round(tW / dW);
        int sampleSizeh = Math.round(tH / dH);
        int sampleSize = sampleSizew > sampleSizeh ? sampleSizeh : sampleSizew;
        return sampleSize;
    }

    /**
     * The fixed file name is also where getTrafficStats keeps its baseline under uptr and dntr;
     * MODE_PRIVATE restricts it to this app's uid.
     */
    public static SharedPreferences getUmengConfigPreferences(Context context) {
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }

    /**
     * Same decode, cover-scale and centre-crop steps as loadCircleBitmap, without the mask. The
     * result can be smaller than the target: an 80 × 300 file for 100 × 100 is neither sampled nor
     * scaled and is cropped to 80 × 80 at y = 110. On an exception the trace is printed and
     * whatever bitmap was last assigned is returned, which is null when the file could not be
     * decoded.
     */
    public static Bitmap decodeSampledBitmap(String filepath, int desWidth, int desHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int sampleSize = calcSampleSize(width, height, desWidth, desHeight);

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(filepath, options);
            int[] size = null;
            size = calcScaledSize(bitmap.getWidth(), bitmap.getHeight(), desWidth, desHeight);
            bitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);

            int tWidth = bitmap.getWidth();
            int tHeight = bitmap.getHeight();
            int[] rect = getCenterCropRect(tWidth, tHeight, desWidth, desHeight);
            bitmap = Bitmap.createBitmap(bitmap, rect[0], rect[1], rect[2], rect[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sends only args[0] as mobile, with no session fields or app_flag; body on 200, null
     * otherwise.
     */
    public static String findPwdStepOne(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/findpwd_step_one");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("mobile", args[0]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Splits on the space character only, dropping empty pieces, so "a  b c" yields [a, b, c];
     * tabs and other whitespace stay inside tokens. null, empty text and the literal "null" give
     * an empty list.
     */
    public static ArrayList splitBySpace(String contents) {
        ArrayList list = new ArrayList();
        if (contents != null && !contents.equals("") && !contents.equals("null")) {
            try {
                while (contents.length() > 0) {
                    if (contents.contains(" ")) {
                        String temp = contents.substring(0, contents.indexOf(" "));
                        if (temp.length() > 0)
                            list.add(temp);
                        contents = contents.substring(contents.indexOf(" ") + 1);
                    } else {
                        if (contents.length() > 0)
                            list.add(contents);
                        // Consumes the last token and empties contents, ending the loop.
                        contents = contents.substring(contents.length());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Fetches a server-relative image path and saves it under the same relative path inside
     * targetRootDir; downLoadUrl must start with a slash, since it is appended both to the host
     * and to the root directory. The body is first written to a time-named .jpg beside the
     * destination and copied over only after the download finishes, then that temporary file is
     * deleted. A path resolving outside the root, a transport error or an error status is printed
     * and ends the method.
     */
    public static void downloadImage(String downLoadUrl, String targetRootDir) {
        try {
            // Checks the resolved destination, so a downLoadUrl whose ../ segments would escape
            // targetRootDir is rejected before any connection is made.
            if (!isInsideDir(new File(targetRootDir + "/"), new File(targetRootDir + downLoadUrl))) {
                throw new IOException("Invalid download path: " + downLoadUrl);
            }
            // Downloads use plain http to the fixed host, unlike the https form requests above.
            String url = "http://app.example" + downLoadUrl;
            URL conurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) conurl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // For an error status HttpURLConnection throws here, and the catch reports it.
            InputStream is = conn.getInputStream();
            File dir = new File(targetRootDir + downLoadUrl.substring(0, downLoadUrl.lastIndexOf("/")));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filename = System.currentTimeMillis() + ".jpg";
            File tempFile = new File(targetRootDir + downLoadUrl.substring(0, downLoadUrl.lastIndexOf("/")) + "/" + filename);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(tempFile);
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();
            }
            fos.flush();
            fos.close();
            is.close();
            File destFile = new File(targetRootDir + downLoadUrl);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream fos2 = new FileOutputStream(destFile);
            FileInputStream fis2 = new FileInputStream(tempFile);
            byte[] buf2 = new byte[1024];
            int len2 = -1;
            while ((len2 = fis2.read(buf2, 0, buf2.length)) != -1) {
                fos2.write(buf2, 0, len2);
                fos2.flush();
            }
            fos2.flush();
            fos2.close();
            fis2.close();
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when file's canonical path begins with baseDir's canonical path plus a separator.
     * Canonical form resolves .. and symbolic links, and the added separator keeps a sibling such
     * as /root/img2 from matching /root/img. Example: base /root/img and file /root/img/../etc/x
     * resolve to /root/etc/x, which fails; the base directory itself also fails.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Returns 0 for null, empty, "null" and "0" without parsing, the parsed value otherwise, and 0
     * with a printed trace when parsing fails, as for "12x" or a value beyond the long range.
     */
    public static long parseLongSafe(String text) {
        long value = 0l;
        if (text != null && !text.equals("") && !text.equals("null") && !text.equals("0")) {
            try {
                value = Long.parseLong(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Colours every non-overlapping occurrence of keyword, scanning left to right. For "abcabc"
     * and "bc": the first search finds index 1, spans 1–3 and moves offset to 3; the second
     * searches "abc", finds it at 1 + 3 = 4 and spans 4–6, ending the loop. In "aaa" with "aa"
     * only 0–2 is marked. null, empty or "null" text gives an empty SpannableString, an empty
     * keyword adds no spans, and a null keyword throws and returns the text unstyled.
     */
    public static SpannableString highlightKeyword(String text, String keyword) {
        SpannableString spanString;
        try {
            if (text != null && !text.equals("") && !text.equals("null")) {
                spanString = new SpannableString(text);
                int len = text.length();
                int offset = 0;
                while (offset < len && keyword.length() > 0) {
                        String txc = text.substring(offset, len);
                        if(!txc.contains(keyword)){
                        	return spanString;
                        }else{
                        	// indexOf works on the remaining substring, so adding offset turns the
                        	// position back into one within the full text.
                        	int index = txc.indexOf(keyword) + offset;
                            offset = index + keyword.length();
                            ForegroundColorSpan span = new ForegroundColorSpan(0xff449cff);
                            // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is later
                            // inserted at either end.
                            spanString.setSpan(span, index, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                }
            } else {
                spanString = new SpannableString("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            spanString = new SpannableString(text);
        }
        return spanString;
    }

    /**
     * Six entries: session fields and other_id at position 5.
     */
    public static String sendFriendApply(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/friend_apply_send");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("other_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Shrinks only when both sides exceed the target, fitting the side with the smaller ratio
     * exactly so the other still overhangs for cropping: 400 × 300 into 100 × 100 has ratios 4 and
     * 3, so height becomes 100 and width 400 × 100 / 300 = 133. Otherwise the size is returned
     * unchanged, so nothing is ever enlarged.
     */
    private static int[] calcScaledSize(int tWidth, int tHeight, int dWidth, int dHeight) {
        int[] size = new int[2];
        if (tWidth > dWidth && tHeight > dHeight) {
            float xRatio = (float) tWidth / dWidth;
            float yRatio = (float) tHeight / dHeight;
            if (xRatio > yRatio) {
                size[0] = tWidth * dHeight / tHeight;
                size[1] = dHeight;
            } else {
                size[0] = dWidth;
                size[1] = tHeight * dWidth / tWidth;
            }
        } else {
            size[0] = tWidth;
            size[1] = tHeight;
        }
        return size;
    }
    
    /**
     * Builds an uppercase key from the trimmed name: each char in U+4E00–U+9FA5 becomes the first
     * toneless reading pinyin4j gives, with ü written as V, and every other char is uppercased as
     * it is, so "x-1" becomes "X-1". Characters with several readings take the first. On an
     * exception, including a null name, the trace is printed and the text built so far is
     * returned.
     */
    public static String toPinyin(String name){
        String py="";
        try {
	    	net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();    
	        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);  
	        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);    
	        format.setVCharType(HanyuPinyinVCharType.WITH_V);    
	  
	        char[] chars = name.trim().toCharArray();  
	        for (int i = 0; i < chars.length; i++) { 
	        	if(Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")){  
                    String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], format);  
                    py += pinyins[0];  
                }else{
                	py += String.valueOf(chars[i]).toUpperCase();
                }
	        }
        }catch(Exception e){
            e.printStackTrace();  
        }
	    return py;  
    }

    /**
     * Six entries: session fields and target_id at position 5.
     */
    public static String deleteFriends(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/del_friends");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("target_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Returns the first char of name, uppercased when Character.isLetter accepts it; CJK
     * ideographs count as letters but have no case, so they come back unchanged. "bob" gives "B"
     * and "3d" gives "3"; a null or empty name throws inside and yields an empty string.
     */
    @SuppressLint("DefaultLocale") public static String getFirstLetter(String name) {
        String firstLetter = "";
        try {
            firstLetter = name.substring(0, 1);
            char ch = name.charAt(0);
            firstLetter = Character.isLetter(name.charAt(0)) ? String.valueOf(name.charAt(0)).toUpperCase() : String.valueOf(name.charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstLetter;
    }

    /**
     * Six entries: session fields and update_time at position 5.
     */
    public static String getFriendList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/friend_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("update_time", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: other_id at 5 and last_id at 6.
     */
    public static String getFriendMessageDetails(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/friend_message_details");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("other_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Splits contents on spaces and returns one Record per non-empty token, in order. Each record
     * receives counts of ASCII letters (setFirst), ASCII digits (setSecond) and basic CJK chars
     * (setThird), plus the weight countCharWeight would give the token. Leading and repeated
     * spaces are skipped, and the last token, which has no space after it, ends the scan by
     * setting offset to the text length, so "ab  cd" gives records for ab and cd. null, empty and
     * "null" input give an empty list.
     */
    public static ArrayList parseWords(String contents) {
        ArrayList list = new ArrayList();
        if (contents != null && !contents.equals("") && !contents.equals("null")) {
            try {
            	int textLen = contents.length();
            	int offset = 0;
            	while (offset < textLen) {
            		String txc = contents.substring(offset, textLen);
            		if(!txc.contains(" ")){
            			Record record = new Record();
                        record.setSecond(txc);
                        int chineseCount = 0, numexCount = 0, letterCount = 0, actureCount = 0;
                		for (int i = 0; i < txc.length(); i++) {
                			String thirdtmp = txc.substring(i, i + 1);
                			boolean english = Pattern.compile("[a-zA-Z]").matcher(thirdtmp).matches();
                			if (english) {
                				letterCount++;
                				continue;
                			}
                			boolean number = Pattern.compile("[0-9]").matcher(thirdtmp).matches();
                			if (number) {
                				numexCount++;
                				continue;
                			}
                			boolean chinese = Pattern.compile("[\u4e00-\u9fa5]").matcher(thirdtmp).matches();
                			if (chinese) {
                				chineseCount++;
                				continue;
                			}
                		}
                		record.setFirst(letterCount);
                		// This second setSecond call, with the digit count, follows the earlier
                		// one that passed the token.
                		record.setSecond(numexCount);
                		record.setThird(chineseCount);
                		// Letters and digits count as half each, rounded up over their combined
                		// total, while each CJK char counts as one: 3 letters and 2 digits give 5
                		// / 2 + 5 % 2 = 3.
                		actureCount = (letterCount+numexCount)/2+(letterCount+numexCount)%2+chineseCount;
                		// Chars in none of the three classes, such as punctuation, add one each:
                		// for "abc12!" the length 6 minus 5 classified, plus 3, gives 4.
                		actureCount = txc.length()- (letterCount+numexCount+chineseCount) + actureCount; 
                		record.setCount(actureCount);
                		list.add(record);
                		offset = textLen;
            		}else{
            			int index = txc.indexOf(" ");
                		String tempText = txc.substring(0, index);
                		// An empty piece means a space sits at the current offset; step past it
                		// without producing a record.
                		if(tempText.equals("") || tempText.equals(" ")){
                			index++;
                        	offset = offset + index;
                			continue;
                		}
                		// Advance past the token and its space before building the record, so the
                		// next pass starts at the following token.
                		index++;
                        offset = offset + index;
                        
                        Record record = new Record();
                        record.setSecond(tempText);
                        int chineseCount = 0, numexCount = 0, letterCount = 0, actureCount = 0;
                		for (int i = 0; i < tempText.length(); i++) {
                			String thirdtmp = tempText.substring(i, i + 1);
                			boolean english = Pattern.compile("[a-zA-Z]").matcher(thirdtmp).matches();
                			if (english) {
                				letterCount++;
                				continue;
                			}
                			boolean number = Pattern.compile("[0-9]").matcher(thirdtmp).matches();
                			if (number) {
                				numexCount++;
                				continue;
                			}
                			boolean chinese = Pattern.compile("[\u4e00-\u9fa5]").matcher(thirdtmp).matches();
                			if (chinese) {
                				chineseCount++;
                				continue;
                			}
                		}
                		record.setFirst(letterCount);
                		record.setSecond(numexCount);
                		record.setThird(chineseCount);
                		actureCount = (letterCount+numexCount)/2+(letterCount+numexCount)%2+chineseCount;
                		actureCount = tempText.length()- (letterCount+numexCount+chineseCount) + actureCount; 
                		record.setCount(actureCount);
                		list.add(record);
            		}
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Uses the same weighting as parseWords but over the whole text, spaces included: each CJK
     * char in U+4E00–U+9FA5 and each other char counts one, while ASCII letters and digits
     * together count half, rounded up. "ab cd" gives 4 / 2 = 2 for the letters plus 1 for the
     * space, so 3. Each UTF-16 unit of a surrogate pair counts separately. null, empty and "null"
     * give 0.
     */
    public static int countCharWeight(String text) {
        int count = 0;
        try {
            if (text != null && !text.equals("") && !text.equals("null")) {
                int chineseCount = 0, numexCount = 0, letterCount = 0, actureCount = 0;
                for (int i = 0; i < text.length(); i++) {
                    String thirdtmp = text.substring(i, i + 1);
                    boolean english = Pattern.compile("[a-zA-Z]").matcher(thirdtmp).matches();
                    if (english) {
                        letterCount++;
                        continue;
                    }
                    boolean number = Pattern.compile("[0-9]").matcher(thirdtmp).matches();
                    if (number) {
                        numexCount++;
                        continue;
                    }
                    boolean chinese = Pattern.compile("[\u4e00-\u9fa5]").matcher(thirdtmp).matches();
                    if (chinese) {
                        chineseCount++;
                        continue;
                    }
                }
                actureCount = (letterCount + numexCount) / 2 + (letterCount + numexCount) % 2 + chineseCount;
                actureCount = text.length() - (letterCount + numexCount + chineseCount) + actureCount;
                return actureCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Seven entries: other_id at 5 and the message content at 6, which form encoding carries as
     * UTF-8.
     */
    public static String sendFriendMessage(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/friend_send_msg");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("other_id", args[5]));
        parameters.add(new BasicNameValuePair("content", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: session fields and last_id at position 5.
     */
    public static String getFriendActivityListPassed(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/friend_activity_list_passed");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: activity_id at 5 and last_id at 6.
     */
    public static String getActivityRegUserList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/activity_reg_user_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("activity_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Same seven-entry layout as getActivityRegUserList, activity_id then last_id.
     */
    public static String getActivityCommentsList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/activity_comments_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("activity_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: latitude at 5 and longitude at 6, sent as the caller's strings, so their
     * number format is up to the caller.
     */
    public static String updateUserLocation(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_location_update");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("latitude", args[5]));
        parameters.add(new BasicNameValuePair("longitude", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: session fields and last_id at position 5.
     */
    public static String getBosumGroupClassList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/bosum_group_class_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries ending in last_id; body on 200, null otherwise.
     */
    public static String getUserCommentsNotice(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_comments_notice");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Same six-entry layout as getUserCommentsNotice, posted to its own endpoint.
     */
    public static String getUserFavourNotice(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_favour_notice");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: session fields and start_id at position 5.
     */
    public static String getMyActivities(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/my_activities");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("start_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries ending in last_id.
     */
    public static String getMySupplyResources(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/my_supply_resources");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries ending in last_id, the same layout as getMySupplyResources.
     */
    public static String getMyDemandResources(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/my_demand_resources");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: user_id at 5 and last_id at 6.
     */
    public static String getUserDemandResources(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_demand_resources");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("user_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Same seven-entry layout as getUserDemandResources, user_id then last_id.
     */
    public static String getUserSupplyResources(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_supply_resources");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("user_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: label at 5 and last_id at 6.
     */
    public static String getGroupResourceListByLabel(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_resource_list_by_label");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("label", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: session fields and last_id at position 5.
     */
    public static String getMyDynamics(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/my_dynamics");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: user_id at 5 and start_id at 6.
     */
    public static String getUserActivities(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_activities");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("user_id", args[5]));
        parameters.add(new BasicNameValuePair("start_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: user_id at 5 and last_id at 6.
     */
    public static String getUserDynamics(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_dynamics");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("user_id", args[5]));
        parameters.add(new BasicNameValuePair("last_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Five session fields only; the reply body is returned unparsed on 200.
     */
    public static String getUserIndexUnreadCounts(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/user_index_unread_counts");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Six entries: session fields and content_id at position 5.
     */
    public static String deleteUserResource(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/del_user_resource");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("content_id", args[5]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

    /**
     * Seven entries: last_id at 5 and newest_id at 6, the same paging pair as getGroupDemandList.
     */
    public static String getGroupIndexContentList(String... args) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://app.example/index.php/app/fhappuser1_5/group_index_content_list");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("account", args[0]));
        parameters.add(new BasicNameValuePair("encrypt_pwd", args[1]));
        parameters.add(new BasicNameValuePair("session_id", args[2]));
        parameters.add(new BasicNameValuePair("android_token", args[3]));
        parameters.add(new BasicNameValuePair("app_flag", args[4]));
        parameters.add(new BasicNameValuePair("last_id", args[5]));
        parameters.add(new BasicNameValuePair("newest_id", args[6]));
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toString(response.getEntity());
        } else {
            return null;
        }
    }

}
