/*
 * Client for the app's server together with helpers for preparing and decoding images. Most static
 * methods build a UTF-8 form POST with Apache HttpClient to a path under one host. Calls that take
 * a SessionInfo get six session fields from addAccountParams first; the others take those values
 * as the first positional strings. Either way the method returns the body text on status 200 and
 * null on any other status. The avatar, guider and post uploads write multipart/form-data bodies
 * by hand over HttpURLConnection. The image helpers measure, subsample, EXIF-rotate, crop and
 * re-encode JPEG files. The only instance state is a Context, which the three JavaScript bridge
 * methods use to start activities; each static call creates its own client or connection and
 * shares nothing with other calls.
 */
package com.welrafen.activity;

import android.content.Context;
import android.content.Intent;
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
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.welrafen.util.StoragePaths;
import com.welrafen.discovery.EventCommentActivity;
import com.welrafen.discovery.EventJoinMemberActivity;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.SessionInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 客户端，服务器接口
 * 
 */
public class WelraFenApi {

	/**
	 * Set once by the constructor and read only by the three JavaScript bridge methods as the
	 * Context for starting activities; the static request and image helpers cannot reach it.
	 */
	private Context context = null;

	/**
	 * Keeps the given Context for the bridge methods; the activity argument is not stored anywhere
	 * in this class.
	 */
	public WelraFenApi(final ActivityDetailsActivity activity, Context context) {
		this.context = context;
	}

	/**
	 * 活动评论列表
	 */
	public static String activity_comments_list(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Every form request here has this shape: a fresh DefaultHttpClient per call, the six
		// session fields, then call-specific values read from the varargs by fixed position, all
		// encoded as a UTF-8 form. Here strings[0] is the activity id and strings[1] the id of the
		// last comment already loaded; with fewer than two arguments an
		// ArrayIndexOutOfBoundsException is thrown before anything is sent. Connection failures
		// surface as IOException, not as a null return.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/activity_comments_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("activity_id", strings[0])); // 活动id
		params.add(new BasicNameValuePair("last_id", strings[1])); // 最后一条评论的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		// Only an exact 200 produces a body; any other status, other 2xx codes included, leaves
		// returnStr null, so callers must treat null as a failed request.
		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			// EntityUtils.toString reads the whole body and decodes it with the charset named in
			// the Content-Type header, falling back to ISO-8859-1 when the header names none.
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 活动评论
	 */
	public static String activity_comments_post(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Posts a new activity comment: strings[0] is the activity id and strings[1] the text.
		// UrlEncodedFormEntity with UTF-8 percent-encodes the text, so non-ASCII comment content
		// keeps its characters in the form body.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/activity_comments_post";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("activity_id", strings[0])); // 活动id
		params.add(new BasicNameValuePair("content", strings[1])); // 评论内容
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 回复活动评论
	 */
	public static String activity_comments_reply(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Same fields as activity_comments_post plus strings[2] sent as reply_id; all three
		// positions must be supplied or the call throws before sending.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/activity_comments_reply";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("activity_id", strings[0])); // 活动id
		params.add(new BasicNameValuePair("content", strings[1])); // 评论内容
		params.add(new BasicNameValuePair("reply_id", strings[2])); // 回复用户id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 活动详情
	 */
	public static String activity_details(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Single-value lookup: strings[0] is the activity id, and any further arguments are
		// ignored.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/activity_details";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("activity_id", strings[0])); // 活动id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 活动报名用户列表
	 */
	public static String activity_reg_user_list(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Paged list of registered users: strings[1] carries the last id already shown, so a
		// follow-up request passes the id of the final entry from the previous page.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/activity_reg_user_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("activity_id", strings[0])); // 活动id
		params.add(new BasicNameValuePair("last_id", strings[1])); // 最后一条用户信息中的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 新增自定义标签
	 */
	public static String add_custom_label(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// strings[0] becomes the label name; an empty string is still sent as an empty name field
		// rather than being left out.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/add_custom_label";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("name", strings[0])); // 标签名
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 全部组织列表
	 */
	public static String all_groups(String... strings) throws IOException {

		// Unlike the SessionInfo calls, this one takes the credential values by position: account,
		// encrypt_pwd, session_id, android_token and app_flag in strings[0] to strings[4]. No
		// region_code field is sent, so the form has five keys, not six.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/all_groups";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", strings[0])); // 账号
		params.add(new BasicNameValuePair("encrypt_pwd", strings[1])); // 密码
		params.add(new BasicNameValuePair("session_id", strings[2]));
		params.add(new BasicNameValuePair("android_token", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 筛选组织列表
	 */
	public static String all_groups_filter(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Four filter values follow the session fields in the order city, type, update_time,
		// start_id. Only the index decides which key a value goes under, so swapping two arguments
		// silently sends them under each other's keys.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/all_groups_filter";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("city", strings[0])); // 筛选的地区
		params.add(new BasicNameValuePair("type", strings[1])); // 筛选的类型
		params.add(new BasicNameValuePair("update_time", strings[2])); // 分页的更新时间
		params.add(new BasicNameValuePair("start_id", strings[3])); // 翻页起点

		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 批量申请加好友
	 */
	public static String batched_send_friends_application(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// strings[0] is sent as the single user_ids field; when several users are meant, the
		// caller has to join their ids into that one string beforehand.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/batched_send_friends_application";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("user_ids", strings[0])); // 被申请方id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 根据组织id获取分部列表
	 */
	public static String branch_list_with_type(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends only group_id from strings[0]; the reply text is returned unparsed.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/branch_list_with_type";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 组织id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 计算图片缩放的 inSampleSize参数
	 * 
	 * @param path
	 *            图片文件路径
	 * @return int inSampleSize
	 */
	public static int calculateInSampleSize(String path) {

		// Chooses a subsampling factor from the file's byte size, not its pixel size. Under 254800
		// bytes gives 1, from 254800 to under 1024000 gives 2, from 1024000 to under 2048000 and
		// above 2048000 to under 4096000 give 3, from 4096000 to under 8192000 gives 4, from
		// 8192000 to under 10240000 gives 5, and the final else gives 6. For example a
		// 3000000-byte file falls in the 2048000–4096000 range and returns 3.
		int sampleSize = 1;

		File file = new File(path);

		// A path with no file behind it skips the table and returns the default of 1.
		if (file.exists()) { // 文件存在

			if (file.length() < 254800) {
				sampleSize = 1;
			} else {

				if (file.length() >= 254800 && file.length() < 409600) { // 0.25M
																			// ~
																			// 0.4M
					sampleSize = 2;
				} else if (file.length() >= 409600 && file.length() < 614400) { // 0.4M
																				// ~
																				// 0.6M
					sampleSize = 2;
				} else if (file.length() >= 614400 && file.length() < 819200) { // 0.6M
																				// ~
																				// 0.8M
					sampleSize = 2;
				} else if (file.length() >= 819200 && file.length() < 1024000) { // 0.8M
																					// ~
																					// 1M
					sampleSize = 2;
				} else if (file.length() >= 1024000 && file.length() < 2048000) { // 1M
																					// ~
																					// 2M
					sampleSize = 3;
				} else if (file.length() > 2048000 && file.length() < 4096000) { // 2M
																					// ~
																					// 4M
					sampleSize = 3;
				} else if (file.length() >= 4096000 && file.length() < 6144000) { // 4M
																					// ~
																					// 6M
					sampleSize = 4;
				} else if (file.length() >= 6144000 && file.length() < 8192000) { // 6M
																					// ~
																					// 8M
					sampleSize = 4;
				} else if (file.length() >= 8192000 && file.length() < 10240000) { // 8M
																					// ~
																					// 10M
					sampleSize = 5;
				} else { // >=10M
					// Every size that no range above matches ends here, so 6 is the largest factor
					// this method returns.
					sampleSize = 6;
				}
			}
		}

		return sampleSize;

	}

	/**
	 * 取消订阅组织
	 */
	public static String cancel_user_follow_group(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Reverses user_follow_group; both send the same group_id key from strings[0] after the
		// session fields.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/cancel_user_follow_group";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 组织id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 检查安卓客户端版本
	 */
	public static String check_android_version() throws IOException {

		// The only call here with no fields at all: the form body is empty and the URL uses plain
		// http where the others use https. The reply, or null on a non-200 status, goes back to
		// the caller unparsed.
		HttpClient client = new DefaultHttpClient();
		String url = "http://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/check_android_version";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 某一内容的评论列表
	 */
	public static String comments_list(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Comment list for general content rather than for activities: strings[0] goes out as
		// content_id and strings[1] as last_id for paging.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/comments_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 资源id
		params.add(new BasicNameValuePair("last_id", strings[1])); // 最后一条评论的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 选取的图片（Uri）的缩放...
	 */
	public static void compressPicture_Pick_uri(Context context,
			String photoPath, Uri photoUri) {

		// Turns a picked image URI into a downscaled, upright JPEG at photoPath. A bounds-only
		// decode measures the source, computeSampleSize picks the factor, the EXIF angle is
		// applied through a Matrix, and the result is written at quality 80. Every failure,
		// including an unreadable URI or a null decode, is printed and swallowed, so the caller
		// cannot tell from this method whether photoPath was written.
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
			// allocates no pixels, which lets a large photo be measured cheaply.
			opts.inJustDecodeBounds = true;

			// The URI is opened here and again for the pixel decode because the first stream has
			// already been consumed by this pass and cannot be rewound.
			BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(photoUri), null, opts);

			// For a 3000x4000 source, 4000/800 rounds to 5 and 3000/480 rounds to 6, so the pixel
			// decode below runs at a factor of 6.
			opts.inSampleSize = computeSampleSize(opts.outWidth,
					opts.outHeight, 480, 800);

			int degree = 0;
			// Rotation is read in its own try so that a URI whose path is not a readable file
			// still gets saved; degree then stays 0 and the picture keeps its stored orientation.
			try {
				degree = readExifRotation(photoUri.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}

			Matrix matrix = new Matrix();
			matrix.postRotate(degree); // 旋转degree角度，保持图片不被旋转

			// Must be cleared before the second decode, otherwise it would again return no bitmap
			// and createBitmap below would fail.
			opts.inJustDecodeBounds = false;

			Bitmap tempBitmap = BitmapFactory.decodeStream(context
					.getContentResolver().openInputStream(photoUri), null, opts);

			// createBitmap with the matrix applies the rotation; filter set to true smooths the
			// resampling, and degree 0 leaves the pixels in place.
			Bitmap resizeBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
					tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

			// FileOutputStream truncates an existing file at photoPath, so any earlier content
			// there is replaced.
			FileOutputStream out = new FileOutputStream(photoPath); // 保存到本地
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 选取的图片（路径）的缩放...
	 */
	public static void compressPicture_Pick_uri_string(String photoPath,
			String photoUri) {

		// Path-based twin of compressPicture_Pick_uri: the source is a file path decoded twice
		// with decodeFile. Here readExifRotation is not wrapped in its own try, so an EXIF read
		// failure jumps to the outer catch and nothing is written to photoPath.
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(photoUri, opts);

			opts.inSampleSize = computeSampleSize(opts.outWidth,
					opts.outHeight, 480, 800);

			int degree = readExifRotation(photoUri);

			Matrix matrix = new Matrix();
			matrix.postRotate(degree); // 旋转degree角度，保持图片不被旋转

			opts.inJustDecodeBounds = false;

			Bitmap tempBitmap = BitmapFactory.decodeFile(photoUri, opts);

			Bitmap resizeBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
					tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

			FileOutputStream out = new FileOutputStream(photoPath); // 保存到本地
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 使用相机的图片的缩放...
	 */
	public static void compressPicture_Take(String output, String input) {

		// Camera variant taking output first and input second, the reverse of
		// compressPicture_Pick_uri_string. It measures, rotates and subsamples the same way but
		// encodes at quality 60 and closes the stream after flushing.
		FileOutputStream out;

		try {

			// Starts at 1 and is always overwritten by computeSampleSize before the pixel decode
			// uses it.
			int sampleSize = 1;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			// Bounds-only pass: returns no bitmap, only the source width and height in opts.
			BitmapFactory.decodeFile(input, opts);

			sampleSize = computeSampleSize(opts.outWidth, opts.outHeight, 480,
					800);

			/* 图片旋转角度 */

			int degree = readExifRotation(input);

			Matrix matrix = new Matrix();
			matrix.postRotate(degree); // 旋转degree角度，保持图片不被旋转

			/* 图片旋转角度 */

			opts.inJustDecodeBounds = false;
			// Set after inJustDecodeBounds is cleared; both must be in place before the pixel
			// decode on the next line.
			opts.inSampleSize = sampleSize;

			Bitmap tempBitmap = BitmapFactory.decodeFile(input, opts);

			Bitmap resizeBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
					tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

			/* 压缩后流化保存 */
			out = new FileOutputStream(output); // 保存到本地
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据组织id获取内容广场列表
	 */
	public static String content_by_group(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends three positional values, group_id, last_id and newest_id; index_content_by_group
		// sends the same three keys to a different endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/content_by_group";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 组织id
		params.add(new BasicNameValuePair("last_id", strings[1])); // 最后一条content的id
		params.add(new BasicNameValuePair("newest_id", strings[2])); // 最新一条content的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 内容点赞列表
	 */
	public static String content_favour_list(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Pages with start_id instead of last_id; strings[1] is passed through unchanged, so its
		// format is whatever the caller received from an earlier reply.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/content_favour_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 资源id
		params.add(new BasicNameValuePair("start_id", strings[1])); // 翻页起点
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse resp = client.execute(post);
		String returnStr = null;
		if (resp.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}
		return returnStr;

	}

	/**
	 * 新建用户登录职业信息
	 */
	public static String create_user_login_occup_info(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Six occupation values in fixed positions, strings[0] to strings[5].
		// edit_user_login_occup_info sends the same six keys after an extra occup_id, so its
		// indexes are shifted up by one.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/create_user_login_occup_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("occup_company", strings[0])); // 公司名称
		params.add(new BasicNameValuePair("occup_position", strings[1])); // 职位
		params.add(new BasicNameValuePair("occup_industry", strings[2])); // 所在行业
		params.add(new BasicNameValuePair("occup_pservice", strings[3])); // 主营产品或服务
		params.add(new BasicNameValuePair("occup_workstart", strings[4])); // 工作开始日期
		params.add(new BasicNameValuePair("occup_workend", strings[5])); // 工作结束日期
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 获取图片
	 */
	public static SoftReference decode_avatar(String imgName, int widthLimit,
			int heightLimit) {

		// Decodes imgName and crops it around its centre to the aspect ratio
		// widthLimit:heightLimit, returning the crop in a SoftReference. The reference starts out
		// wrapping null, so when any Exception is thrown the caller still gets a non-null
		// reference whose get() returns null. The branch is chosen by the limits, not by the
		// image: widthLimit greater than heightLimit samples by width, and anything else, equal
		// limits included, samples by height.
		SoftReference<Bitmap> softReference = null;

		try {
			softReference = new SoftReference<Bitmap>(null);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// This first decode supplies outWidth and outHeight of the source, which the sampling
			// choice below reads.
			BitmapFactory.decodeFile(imgName, options);

			int inWidth = options.outWidth;
			int inHeight = options.outHeight;

			Bitmap showImage = null;

			options.inJustDecodeBounds = false;

			if (widthLimit > heightLimit) { // 宽大于长

				if (inWidth > widthLimit) {
					// Integer division: a 1000-pixel-wide source with widthLimit 300 gives a
					// factor of 3, while a source no wider than the limit keeps the default of 1.
					options.inSampleSize = inWidth / widthLimit; // 设置缩放比例
				}

				Bitmap bitmap = BitmapFactory.decodeFile(imgName, options);

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				// Scales the current width to the target ratio and compares it with the real
				// height. With limits 200x100 and a decoded 250x100 bitmap, 250*100/200 = 125
				// exceeds 100, so the width is cut to 100*200/100 = 200 and the crop starts
				// (250-200)/2 = 25 pixels from the left.
				if ((width * heightLimit / widthLimit) > height) {

					width = height * widthLimit / heightLimit;

					int indent = (bitmap.getWidth() - width) / 2;

					showImage = Bitmap.createBitmap(bitmap, indent, 0, width,
							height);

				} else {

					// Here the height is the side that overshoots: a decoded 200x150 bitmap with
					// limits 200x100 gets height 200*100/200 = 100 and a top offset of (150-100)/2
					// = 25.
					height = width * heightLimit / widthLimit;

					int indent = (bitmap.getHeight() - height) / 2;

					showImage = Bitmap.createBitmap(bitmap, 0, indent, width,
							height);

				}

			} else { // 长大于宽

				// Height-driven factor, for example 1600/400 = 4 with heightLimit 400; a source no
				// taller than the limit decodes at factor 1.
				if (inHeight > heightLimit) {
					options.inSampleSize = inHeight / heightLimit; // 设置缩放比例
				}

				Bitmap bitmap = BitmapFactory.decodeFile(imgName, options);

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				// Mirror of the wide case: the height scaled to the ratio is compared with the
				// width, and whichever side overshoots is trimmed equally from both ends.
				if ((height * widthLimit / heightLimit) > width) {

					height = width * heightLimit / widthLimit;

					int indent = (bitmap.getHeight() - height) / 2;

					showImage = Bitmap.createBitmap(bitmap, 0, indent, width,
							height);

				} else {

					width = height * widthLimit / heightLimit;

					int indent = (bitmap.getWidth() - width) / 2;

					showImage = Bitmap.createBitmap(bitmap, indent, 0, width,
							height);

				}

			}
			// Reached only when decoding and cropping succeeded; it replaces the reference that
			// wrapped null.
			softReference = new SoftReference<Bitmap>(showImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return softReference;
	}

	/**
	 * 获取圆形头像
	 */
	public static SoftReference decode_avatar_to_circle(String imgName,
			int widthLimit, int heightLimit) {

		// Same sampling and centre crop as decode_avatar, followed by a mask: a rounded rectangle
		// whose corner radius is half the crop width. With equal limits the crop is square and the
		// mask is a circle; everything outside the shape stays fully transparent in the ARGB_8888
		// output. On an exception the returned reference wraps null, as in decode_avatar.
		SoftReference<Bitmap> softReference = null;

		try {
			softReference = new SoftReference<Bitmap>(null);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			BitmapFactory.decodeFile(imgName, options);

			int inWidth = options.outWidth;
			int inHeight = options.outHeight;

			Bitmap showImage = null;

			options.inJustDecodeBounds = false;

			if (widthLimit > heightLimit) { // 宽大于长

				if (inWidth > widthLimit) {
					options.inSampleSize = inWidth / widthLimit; // 设置缩放比例
				}

				Bitmap bitmap = BitmapFactory.decodeFile(imgName, options);

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				if ((width * heightLimit / widthLimit) > height) {

					width = height * widthLimit / heightLimit;

					int indent = (bitmap.getWidth() - width) / 2;

					showImage = Bitmap.createBitmap(bitmap, indent, 0, width,
							height);

				} else {

					height = width * heightLimit / widthLimit;

					int indent = (bitmap.getHeight() - height) / 2;

					showImage = Bitmap.createBitmap(bitmap, 0, indent, width,
							height);

				}

			} else { // 长大于宽

				if (inHeight > heightLimit) {
					options.inSampleSize = inHeight / heightLimit; // 设置缩放比例
				}

				Bitmap bitmap = BitmapFactory.decodeFile(imgName, options);

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				if ((height * widthLimit / heightLimit) > width) {

					height = width * heightLimit / widthLimit;

					int indent = (bitmap.getHeight() - height) / 2;

					showImage = Bitmap.createBitmap(bitmap, 0, indent, width,
							height);

				} else {

					width = height * widthLimit / heightLimit;

					int indent = (bitmap.getWidth() - width) / 2;

					showImage = Bitmap.createBitmap(bitmap, indent, 0, width,
							height);

				}

			}
			// ARGB_8888 carries an alpha channel, which the transparent area outside the mask
			// needs.
			Bitmap output = Bitmap.createBitmap(showImage.getWidth(),
					showImage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, showImage.getWidth(),
					showImage.getHeight());
			final RectF rectF = new RectF(rect);
			// The division is done in int before widening to float, so an odd width of 101 gives a
			// radius of 50.
			final float roundPx = showImage.getWidth() / 2;

			paint.setAntiAlias(true);
			// Clears the whole canvas to transparent so that only the mask drawn next has any
			// alpha.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// The mask colour never reaches the output: the SRC_IN step keeps only the mask's
			// alpha and takes the colours from the bitmap.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the destination is already opaque, so the
			// bitmap drawn next takes on the mask's shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Source and destination rectangles are the same, so the crop is copied one to one
			// with no scaling.
			canvas.drawBitmap(showImage, rect, rect, paint);

			softReference = new SoftReference<Bitmap>(output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return softReference;
	}

	/**
	 * 获取图片
	 */
	public static SoftReference decode_pic(String imgName, int widthLimit,
			int heightLimit) {

		// Like decode_avatar, except that the first pass sets inJustDecodeBounds and the sampling
		// factor is raised by one. inWidth 1000 with widthLimit 300 gives 1000/300 = 3, then 4.
		// The crop arithmetic and the null-wrapping SoftReference on failure work exactly as in
		// decode_avatar.
		SoftReference<Bitmap> softReference = null;

		try {
			softReference = new SoftReference<Bitmap>(null);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgName, options);

			int inWidth = options.outWidth;
			int inHeight = options.outHeight;

			Bitmap showImage = null;

			options.inJustDecodeBounds = false;

			if (widthLimit > heightLimit) { // 宽大于长

				if (inWidth > widthLimit) {
					options.inSampleSize = inWidth / widthLimit; // 设置缩放比例
					// The extra step applies only when the source exceeds the limit; a
					// 900-pixel-wide source with limit 300 is decoded at factor 4 instead of 3.
					options.inSampleSize++;
				}

				Bitmap bitmap = BitmapFactory.decodeFile(imgName, options);

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				if ((width * heightLimit / widthLimit) > height) {

					width = height * widthLimit / heightLimit;

					int indent = (bitmap.getWidth() - width) / 2;

					showImage = Bitmap.createBitmap(bitmap, indent, 0, width,
							height);

				} else {

					height = width * heightLimit / widthLimit;

					int indent = (bitmap.getHeight() - height) / 2;

					showImage = Bitmap.createBitmap(bitmap, 0, indent, width,
							height);

				}

			} else { // 长大于宽

				if (inHeight > heightLimit) {
					options.inSampleSize = inHeight / heightLimit; // 设置缩放比例
					options.inSampleSize++;
				}

				Bitmap bitmap = BitmapFactory.decodeFile(imgName, options);

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				if ((height * widthLimit / heightLimit) > width) {

					height = width * heightLimit / widthLimit;

					int indent = (bitmap.getHeight() - height) / 2;

					showImage = Bitmap.createBitmap(bitmap, 0, indent, width,
							height);

				} else {

					width = height * widthLimit / heightLimit;

					int indent = (bitmap.getWidth() - width) / 2;

					showImage = Bitmap.createBitmap(bitmap, indent, 0, width,
							height);

				}

			}
			softReference = new SoftReference<Bitmap>(showImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return softReference;
	}

	/**
	 * 删除自定义标签
	 */
	public static String del_custom_label(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// strings[0] is the id of the label to remove, not its name as in add_custom_label.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/del_custom_label";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("id", strings[0])); // 要删除的标签id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 删除好友请求
	 */
	public static String del_friend_apply(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends only the apply id; friend_apply_agree needs that same id plus the applicant's id
		// in strings[1].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/del_friend_apply";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("apply_id", strings[0])); // 申请id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 删除好友
	 */
	public static String del_friends(SessionInfo sessionInfo, String... strings)
			throws IOException {

		// strings[0] is the id of the friend being removed, sent as target_id.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/del_friends";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("target_id", strings[0])); // 被删除者的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 删除消息列表
	 */
	public static String del_message(SessionInfo sessionInfo, String... strings)
			throws IOException {

		// Identifies the conversation by the other user's id, the same other_id key that
		// friend_message_details and friend_send_msg use.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/del_message";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("other_id", strings[0])); // 对方用户id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 删除用户动态
	 */
	public static String del_user_dynamic(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// strings[0] is the id of the dynamic to delete, sent under the content_id key.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/del_user_dynamic";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 被删除信息id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 删除用户登录职业信息
	 */
	public static String del_user_login_occup_info(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// strings[0] is the occupation record id, the same occup_id that
		// edit_user_login_occup_info takes first.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/del_user_login_occup_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("occup_id", strings[0])); // 删除的某条职业信息的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 下载图片，并在本地保存
	 * 
	 * url 为服务器上的相对路径
	 * 
	 * localPath 为本地保存的根目录
	 */
	public static void download_pic(String url, String localPath) {

		// Fetches a server-relative image path and stores it under localPath at the same relative
		// path. The body is first streamed into a timestamp-named file in the target directory,
		// then copied to the final name, and the temporary file is deleted. Every exception,
		// including the path check, is printed and swallowed, so the caller learns of a failure
		// only by the file being absent.
		try {

			// Rejects any url with a '..' segment, which would otherwise let localPath + url name
			// a file outside localPath; the IOException lands in this method's own catch.
			if (hasParentSegment(url)) {
				throw new IOException("Invalid picture path: " + url);
			}

			// url is appended straight after the host, so it has to begin with '/';
			// '/upload/a/b.jpg' is fetched from that path on the server.
			URL urls = new URL("http://www.app-server.example" + url);

			HttpURLConnection http = (HttpURLConnection) urls.openConnection();

			http.setDoInput(true);
			// On an error status such as 404, getInputStream throws an IOException, which ends up
			// in the catch before any local file is created.
			http.connect();

			/** 会话缓存 */
			InputStream inputs = http.getInputStream();

			/** 在本地建立下载缓存文件夹 */
			File downloadDir = new File(localPath
					+ url.substring(0, url.lastIndexOf("/")));
			// The directory built above is everything before the last '/': url '/upload/a/b.jpg'
			// with localPath '/sdcard/cache' gives '/sdcard/cache/upload/a'. A url without any '/'
			// makes substring(0, -1) throw, which also ends in the catch.
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}

			// The temporary file is named after the current time in milliseconds, separate from
			// the final name taken from url.
			String downloadFile = System.currentTimeMillis() + ".jpg";

			File cacheFile = new File(localPath
					+ url.substring(0, url.lastIndexOf("/")) + "/"
					+ downloadFile);

			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}

			FileOutputStream cacheStream = new FileOutputStream(cacheFile);

			byte[] temp = new byte[1024];

			int len = -1;

			// Copies 1024-byte chunks until read returns -1 at end of stream, flushing after each
			// chunk.
			while ((len = inputs.read(temp, 0, temp.length)) != -1) {
				cacheStream.write(temp, 0, len);
				cacheStream.flush();
			}

			cacheStream.flush();

			cacheStream.close();
			inputs.close();

			// The final location mirrors the server path, and the FileOutputStream below
			// overwrites any file already there.
			File downLoadFile = new File(localPath + url);

			if (!downLoadFile.exists()) {
				downLoadFile.createNewFile();
			}

			FileOutputStream outputs = new FileOutputStream(downLoadFile);

			FileInputStream onputs = new FileInputStream(cacheFile);

			byte[] stream = new byte[1024];

			int length = -1;

			while ((length = onputs.read(stream, 0, stream.length)) != -1) {

				outputs.write(stream, 0, length);
				outputs.flush();

			}

			outputs.flush();

			outputs.close();
			onputs.close();

			// 结束后，删除之前的缓存文件
			if (cacheFile.exists()) {
				// Runs only after both copies completed; an exception earlier leaves the temporary
				// file in the directory.
				cacheFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 路径中是否含有 ".." 段
	 */
	private static boolean hasParentSegment(String path) {
		// Splits on both '/' and '\' so either separator style is checked. '/a/../b' yields the
		// segments '', 'a', '..', 'b' and returns true, while 'a..b' and '/a/..b' contain no
		// segment equal to '..' and return false.
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 编辑用户信息，修改头像
	 */
	public static String edit_user_login_info_avatar(SessionInfo sessionInfo,
			String path) throws IOException {

		// Uploads an avatar as a hand-built multipart/form-data body: six session text parts, one
		// file part read from StoragePaths.avatarDir plus path, then the closing boundary. The
		// values use the same getter-to-key pairing as addAccountParams. Unlike the form calls, an
		// error status does not give null: getInputStream throws an IOException instead.
		String urlUser = "https://www.app-server.example/index.php/app/fhappuser2_1/edit_user_login_info";

		// The boundary must not occur inside any part. Each part opens with two dashes and the
		// boundary, and the body ends with two dashes, the boundary and two more dashes.
		String BOUNDARY = "*****";

		URL url = new URL(urlUser);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");

		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");

		// The boundary named in this header must match exactly the one written between the parts
		// below.
		conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

		// getOutputStream connects, so every request property has to be set before this line;
		// setting one afterwards throws IllegalStateException.
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		StringBuilder sb = new StringBuilder();

		// 前台用户状态：区号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"region_code\"" + "\r\n\r\n");
		sb.append(sessionInfo.getSessionId() + "\r\n");

		// 前台用户状态：用户名
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"account\"" + "\r\n\r\n");
		sb.append(sessionInfo.getToken() + "\r\n");

		// 前台用户状态：session密码
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"encrypt_pwd\"" + "\r\n\r\n");
		sb.append(sessionInfo.getDeviceId() + "\r\n");

		// 前台用户状态：session号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"session_id\"" + "\r\n\r\n");
		sb.append(sessionInfo.getClientVersion() + "\r\n");

		// 前台用户状态：token号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"android_token\"" + "\r\n\r\n");
		sb.append(sessionInfo.getAppKey() + "\r\n");

		// 前台用户状态：app_flag
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"app_flag\"" + "\r\n\r\n");
		sb.append(sessionInfo.getTimestamp() + "\r\n");

		// getBytes uses the platform default charset, UTF-8 on Android, so non-ASCII field values
		// go out as UTF-8.
		dos.write(sb.toString().getBytes());

		// 图片
		File file = new File(StoragePaths.avatarDir + "/" + path);
		StringBuilder split = new StringBuilder();

		split.append("--" + BOUNDARY + "\r\n");
		dos.writeBytes(split.toString());
		// writeBytes keeps only the low byte of each char, so these header lines, including the
		// file name taken from path, arrive intact only when they are ASCII.
		dos.writeBytes("Content-Type:image/jpg" + "\r\n");
		dos.writeBytes("Content-Disposition: form-data; " + "name=\"avatar\";" + "filename=\"" + path + "\"" + "\r\n");
		dos.writeBytes("\r\n");

		// A missing avatar file throws FileNotFoundException here, after the text parts have
		// already been written to the stream.
		FileInputStream fis = new FileInputStream(file);
		int bytes = 0;
		byte[] bufferOut = new byte[1024];
		while ((bytes = fis.read(bufferOut)) != -1) {
			dos.write(bufferOut, 0, bytes);
		}

		// This CRLF ends the file data so that the closing boundary starts on its own line.
		dos.writeBytes("\r\n");

		String endS = "--" + BOUNDARY + "--" + "\r\n";
		dos.writeBytes(endS);

		fis.close();
		dos.flush();

		InputStream is = conn.getInputStream();
		int ch;
		StringBuffer b = new StringBuffer();
		// Each byte is widened to one char, so a UTF-8 reply containing non-ASCII text comes back
		// as several single-byte characters per symbol instead of decoded text.
		while ((ch = is.read()) != -1) {

			b.append((char) ch);

		}

		is.close();
		dos.close();

		return b.toString();

	}

	/**
	 * 修改生日
	 */
	public static String edit_user_login_info_birtday(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// All edit_user_login_info_* form calls post to the same edit_user_login_info endpoint and
		// differ only in the extra fields after the session fields; here it is birth from
		// strings[0].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("birth", strings[0])); // 生日
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改院系
	 */
	public static String edit_user_login_info_department(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends edu_department from strings[0] to the shared edit_user_login_info endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("edu_department", strings[0])); // 院系
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改正式邮箱
	 */
	public static String edit_user_login_info_email(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends contact_email from strings[0] to the shared edit_user_login_info endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("contact_email", strings[0])); // 邮箱
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改性别
	 */
	public static String edit_user_login_info_gender(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends sex from strings[0]; the value is passed through exactly as the caller encodes it.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("sex", strings[0])); // 性别
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改在校时间
	 */
	public static String edit_user_login_info_inschooltime(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// Start and end of the school period travel in one request as edu_start and edu_end,
		// strings[0] and strings[1].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("edu_start", strings[0])); // 开始时间
		params.add(new BasicNameValuePair("edu_end", strings[1])); // 结束时间
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改个人兴趣
	 */
	public static String edit_user_login_info_interest(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// Sends interest from strings[0] to the shared edit endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("interest", strings[0])); // 个人兴趣
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改个人简介
	 */
	public static String edit_user_login_info_introduction(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// The introduction text goes under the key summary, not a key named after this method.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("summary", strings[0])); // 简介
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 编辑地区
	 */
	public static String edit_user_login_info_locatedistrict(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// Three location values in the order current_country, current_province, current_city; all
		// three positions are required.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("current_country", strings[0])); // 国家
		params.add(new BasicNameValuePair("current_province", strings[1])); // 地区
		params.add(new BasicNameValuePair("current_city", strings[2])); // 区县
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改姓名
	 */
	public static String edit_user_login_info_name(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends name from strings[0]; add_custom_label uses the same key name but against a
		// different endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("name", strings[0])); // 姓名
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 编辑用户大学信息
	 */
	public static String edit_user_login_info_university(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// Sends edu_school from strings[0] to the shared edit endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("edu_school", strings[0])); // 所在学校
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 更改各类信息可见性
	 */
	public static String edit_user_login_info_visible(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Ten visibility flags in a fixed order, strings[0] to strings[9], from mobile_visible to
		// dynamic_visible. All ten positions must be supplied, or the call throws
		// ArrayIndexOutOfBoundsException before sending.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("mobile_visible", strings[0])); // 手机可见性
		params.add(new BasicNameValuePair("contact_email_visible", strings[1])); // 邮箱可见性
		params.add(new BasicNameValuePair("contact_weixin_visible", strings[2])); // 微信可见性
		params.add(new BasicNameValuePair("contact_sinaweibo_visible",
				strings[3])); // 微博可见性
		params.add(new BasicNameValuePair("occup_visible", strings[4])); // 职业信息可见性
		params.add(new BasicNameValuePair("edu_visible", strings[5])); // 教育信息可见性
		params.add(new BasicNameValuePair("group_visible", strings[6])); // 组织可见性
		params.add(new BasicNameValuePair("activity_visible", strings[7])); // 活动可见性
		params.add(new BasicNameValuePair("source_visible", strings[8])); // 发布资源可见性
		params.add(new BasicNameValuePair("dynamic_visible", strings[9])); // 发布动态可见性
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改微博
	 */
	public static String edit_user_login_info_weibo(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends contact_sinaweibo from strings[0] to the shared edit endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("contact_sinaweibo", strings[0])); // 微博号
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改微信
	 */
	public static String edit_user_login_info_weichat(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends contact_weixin from strings[0] to the shared edit endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("contact_weixin", strings[0])); // 微信号
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 编辑用户登录职业信息
	 */
	public static String edit_user_login_occup_info(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Seven values: occup_id in strings[0], then the six occupation fields in the same order
		// create_user_login_occup_info uses, each one position later.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/edit_user_login_occup_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("occup_id", strings[0])); // 职位信息id
		params.add(new BasicNameValuePair("occup_company", strings[1])); // 单位名称
		params.add(new BasicNameValuePair("occup_position", strings[2])); // 职位
		params.add(new BasicNameValuePair("occup_industry", strings[3])); // 所在行业
		params.add(new BasicNameValuePair("occup_pservice", strings[4])); // 主要产品或服务
		params.add(new BasicNameValuePair("occup_workstart", strings[5])); // 工作开始时间
		params.add(new BasicNameValuePair("occup_workend", strings[6])); // 工作结束时间
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 找回密码——第一步
	 */
	public static String findpwd_step_one(String... strings) throws IOException {

		// First of the three password-reset calls, none of which use SessionInfo. Step one sends
		// region_code and mobile, step two adds the code, and step three adds the new password
		// plus android_token and app_flag; each later step repeats the same region_code and
		// mobile.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/findpwd_step_one";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("region_code", strings[0])); // 区号
		params.add(new BasicNameValuePair("mobile", strings[1])); // 手机号
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 找回密码——第三步
	 */
	public static String findpwd_step_three(String... strings) throws IOException {

		// strings[2] is the verification code and strings[3] the new password, with android_token
		// and app_flag in strings[4] and strings[5].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/findpwd_step_three";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("region_code", strings[0])); // 区号
		params.add(new BasicNameValuePair("mobile", strings[1])); // 手机号
		params.add(new BasicNameValuePair("code", strings[2])); // 验证码
		params.add(new BasicNameValuePair("password", strings[3])); // 新密码
		params.add(new BasicNameValuePair("android_token", strings[4]));
		params.add(new BasicNameValuePair("app_flag", strings[5]));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 找回密码——第二步
	 */
	public static String findpwd_step_two(String... strings) throws IOException {

		// Repeats region_code and mobile from step one and adds the code in strings[2].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/findpwd_step_two";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("region_code", strings[0])); // 区号
		params.add(new BasicNameValuePair("mobile", strings[1])); // 手机号
		params.add(new BasicNameValuePair("code", strings[2])); // 验证码
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 处理选择的图片，对于大图进行缩放，根据文件大小进行确定
	 * 
	 * @param file
	 */
	public static Bitmap fitSizePic(File file) {

		// Uses the same size table as calculateInSampleSize, written straight into the options,
		// then decodes. There is no existence check: File.length() is 0 for a missing file, so the
		// factor is 1 and decodeFile's null result is returned to the caller.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bitmap = null;

		if (file.length() < 254800) {
			opts.inSampleSize = 1;
		} else {

			if (file.length() >= 254800 && file.length() < 409600) { // 0.25M ~
																		// 0.4M
				opts.inSampleSize = 2;
			} else if (file.length() >= 409600 && file.length() < 614400) { // 0.4M
																			// ~
																			// 0.6M
				opts.inSampleSize = 2;
			} else if (file.length() >= 614400 && file.length() < 819200) { // 0.6M
																			// ~
																			// 0.8M
				opts.inSampleSize = 2;
			} else if (file.length() >= 819200 && file.length() < 1024000) { // 0.8M
																				// ~
																				// 1M
				opts.inSampleSize = 2;
			} else if (file.length() >= 1024000 && file.length() < 2048000) { // 1M
																				// ~
																				// 2M
				opts.inSampleSize = 3;
			} else if (file.length() > 2048000 && file.length() < 4096000) { // 2M
																				// ~
																				// 4M
				opts.inSampleSize = 3;
			} else if (file.length() >= 4096000 && file.length() < 6144000) { // 4M
																				// ~
																				// 6M
				opts.inSampleSize = 4;
			} else if (file.length() >= 6144000 && file.length() < 8192000) { // 6M
																				// ~
																				// 8M
				opts.inSampleSize = 4;
			} else if (file.length() >= 8192000 && file.length() < 10240000) { // 8M
																				// ~
																				// 10M
				opts.inSampleSize = 5;
			} else { // >=10M
				opts.inSampleSize = 6;
			}
		}

		bitmap = BitmapFactory.decodeFile(file.getPath(), opts);

		return bitmap;

	}

	/**
	 * 订阅推荐组织
	 */
	public static String follow_recommend_groups(String... strings) throws IOException {

		// Five credential values by position, then group_ids in strings[5] as one string holding
		// every selected group.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/follow_recommend_groups";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", strings[0])); // 账号
		params.add(new BasicNameValuePair("encrypt_pwd", strings[1])); // 密码
		params.add(new BasicNameValuePair("session_id", strings[2]));
		params.add(new BasicNameValuePair("android_token", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		params.add(new BasicNameValuePair("group_ids", strings[5])); // 组织id集合
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 组织活动列表
	 */
	public static String followed_group_activities(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Posts to the all_group_activities endpoint, not one named after this method, with the
		// values in the order start_id, city, group_id, activity_status.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/all_group_activities";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("start_id", strings[0])); // 翻页起点
		params.add(new BasicNameValuePair("city", strings[1])); // 地区
		params.add(new BasicNameValuePair("group_id", strings[2])); // 组织id
		params.add(new BasicNameValuePair("activity_status", strings[3])); // 活动状态
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 是否是专属用户
	 */
	public static String check_exclusive_user(SessionInfo sessionInfo) throws IOException {

		// Sends only the six session fields to the exclusive_user endpoint; the caller interprets
		// the reply text.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/exclusive_user";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 好友已结束的活动列表
	 */
	public static String friend_activity_list_passed(String... strings) throws IOException {

		// Five credential values by position, followed by last_id in strings[5] for paging.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_activity_list_passed";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", strings[0])); // 账号
		params.add(new BasicNameValuePair("encrypt_pwd", strings[1])); // 密码
		params.add(new BasicNameValuePair("session_id", strings[2]));
		params.add(new BasicNameValuePair("android_token", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		params.add(new BasicNameValuePair("last_id", strings[5])); // 最后一条记录的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 同意加好友
	 */
	public static String friend_apply_agree(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Needs both the apply id and the applicant's id, in that order.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_apply_agree";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("apply_id", strings[0])); // 申请id
		params.add(new BasicNameValuePair("from_id", strings[1])); // 申请方id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 获取好友申请列表
	 */
	public static String friend_apply_list(SessionInfo sessionInfo) throws IOException {

		// Session-only request; no paging value is sent, so the reply is whatever list the server
		// returns in one response.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_apply_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 请求添加好友
	 */
	public static String friend_apply_send(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Same endpoint as friend_apply_send_1_2 but without the apply_text field.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_apply_send";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("other_id", strings[0])); // 被添加者的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 请求添加好友（带申请留言）
	 */
	public static String friend_apply_send_1_2(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Adds apply_text from strings[1] to the friend_apply_send request; an empty message is
		// still sent as an empty field.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_apply_send";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("other_id", strings[0])); // 被添加者的id
		params.add(new BasicNameValuePair("apply_text", strings[1])); // 申请留言
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 获取好友列表
	 */
	public static String friend_list(SessionInfo sessionInfo, String... strings)
			throws IOException {

		// Pages by an update time rather than by a record id, passed unchanged from strings[0].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("update_time", strings[0])); // 分页起点(更新时间)
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 根据用户id获取私信详情
	 */
	public static String friend_message_details(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Conversation with one user: other_id in strings[0] and last_id in strings[1] for loading
		// older messages.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_message_details";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("other_id", strings[0])); // 私信对方用户id
		params.add(new BasicNameValuePair("last_id", strings[1])); // 最后的记录id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 获取消息列表 好友动态
	 */
	public static String friend_message_list(SessionInfo sessionInfo) throws IOException {

		// Session-only request for the message list; no paging field is sent.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_message_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 小秘信息
	 */
	public static String welrafen_xiaomi(SessionInfo sessionInfo) throws IOException {

		// Posts the session fields to the app_xiaomi endpoint and returns the reply unparsed.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/app_xiaomi";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 发消息
	 */
	public static String friend_send_msg(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// other_id and content in that order; the same other_id key names the conversation in
		// friend_message_details and del_message.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/friend_send_msg";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("other_id", strings[0])); // 被发送私信用户id
		params.add(new BasicNameValuePair("content", strings[1])); // 私信内容
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 获取某具体路径下的图片对象(并采用soft缓存)
	 * 
	 * @param path
	 * @return
	 */
	public static SoftReference getimageGridView_02(String path) {
		// Decodes path with the file-size factor table and wraps the bitmap in a SoftReference,
		// which the garbage collector may clear under memory pressure, so callers must check get()
		// for null. Unlike decode_avatar, the variable starts as null, so an exception returns a
		// null reference rather than an empty one. A missing file keeps factor 1, and decodeFile
		// then puts null inside the reference.
		SoftReference bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			File f = new File(path);
			int sampleSize = 1;

			if (f.exists()) { // 文件存在

				if (f.length() < 254800) {
					sampleSize = 1;
				} else {

					if (f.length() >= 254800 && f.length() < 409600) { // 0.25M
																		// ~
																		// 0.4M
						sampleSize = 2;
					} else if (f.length() >= 409600 && f.length() < 614400) { // 0.4M
																				// ~
																				// 0.6M
						sampleSize = 2;
					} else if (f.length() >= 614400 && f.length() < 819200) { // 0.6M
																				// ~
																				// 0.8M
						sampleSize = 2;
					} else if (f.length() >= 819200 && f.length() < 1024000) { // 0.8M
																				// ~
																				// 1M
						sampleSize = 2;
					} else if (f.length() >= 1024000 && f.length() < 2048000) { // 1M
																				// ~
																				// 2M
						sampleSize = 3;
					} else if (f.length() > 2048000 && f.length() < 4096000) { // 2M
																				// ~
																				// 4M
						sampleSize = 3;
					} else if (f.length() >= 4096000 && f.length() < 6144000) { // 4M
																				// ~
																				// 6M
						sampleSize = 4;
					} else if (f.length() >= 6144000 && f.length() < 8192000) { // 6M
																				// ~
																				// 8M
						sampleSize = 4;
					} else if (f.length() >= 8192000 && f.length() < 10240000) { // 8M
																					// ~
																					// 10M
						sampleSize = 5;
					} else { // >=10M
						sampleSize = 6;
					}
				}
			}

			opts.inSampleSize = sampleSize;
			Bitmap bp = BitmapFactory.decodeFile(path, opts);
			bitmap = new SoftReference(bp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 组织名片
	 */
	public static String group_card_info(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Sends the single group_id field; group_card_info_index sends the same field to another
		// endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/group_card_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 组织id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 组织名片 index
	 */
	public static String group_card_info_index(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Same request as group_card_info, posted to the group_card_info_index endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/group_card_info_index";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 组织id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 组织成员列表
	 */
	public static String group_member_list(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// group_id in strings[0] and the last user id already fetched in strings[1], for paging
		// through members.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/group_member_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 组织id
		params.add(new BasicNameValuePair("last_id", strings[1])); // 最后一位获取的用户id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 组织日历
	 */
	public static String index_activity_by_group(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// The argument order is start_id then group_id, the reverse of most group calls here,
		// which put group_id first.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/index_activity_by_group";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("start_id", strings[0])); // 翻页起点
		params.add(new BasicNameValuePair("group_id", strings[1])); // 组织的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 内容广场 内容列表
	 */
	public static String index_content_by_group(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Same three keys in the same order as content_by_group, posted to index_content_by_group.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/index_content_by_group";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 组织id
		params.add(new BasicNameValuePair("last_id", strings[1])); // 最后一条content的id
		params.add(new BasicNameValuePair("newest_id", strings[2])); // 最新一条content的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 加入组织
	 */
	public static String join_matched_groups(String... strings) throws IOException {

		// Five credential values by position, then match_ids in strings[5] as one string of chosen
		// match ids.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/join_matched_groups";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", strings[0])); // 账号
		params.add(new BasicNameValuePair("encrypt_pwd", strings[1])); // 密码
		params.add(new BasicNameValuePair("session_id", strings[2]));
		params.add(new BasicNameValuePair("android_token", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		params.add(new BasicNameValuePair("match_ids", strings[5])); // 已选定加入的组id集合
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * Session-only request that returns the labels and joined-group list as raw text; no extra
	 * fields are sent.
	 */
	public static String label_and_joined_group_list(SessionInfo sessionInfo)
			throws IOException {

		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/label_and_joined_group_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 登录
	 */
	public static String login(String... strings) throws IOException {

		// No session exists yet at login, so all five values come from the caller: region_code,
		// mobile, password, android_token and app_flag.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example" + "/index.php/app/fhappuser2_1/login";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("region_code", strings[0])); // 区号
		params.add(new BasicNameValuePair("mobile", strings[1])); // 手机号
		params.add(new BasicNameValuePair("password", strings[2])); // 密码
		params.add(new BasicNameValuePair("android_token", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 匹配通讯录好友
	 */
	public static String matched_contact_friends(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// strings[0] carries the whole contact list as one field;
		// matched_contact_friends_with_apply_status sends the same field to a different endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/matched_contact_friends";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("contact_list", strings[0])); // 联系人号码和姓名
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 匹配通讯录好友（带申请状态）
	 */
	public static String matched_contact_friends_with_apply_status(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// Same single contact_list field as matched_contact_friends, posted to the endpoint that
		// also reports apply status.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/matched_contact_friends_with_apply_status";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("contact_list", strings[0])); // 联系人号码和姓名
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 已订阅组织列表
	 */
	public static String my_followed_groups(SessionInfo sessionInfo) throws IOException {

		// Session-only request for the followed groups.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/my_followed_groups";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 已加入组织的列表
	 */
	public static String my_joined_groups(SessionInfo sessionInfo) throws IOException {

		// Session-only request for the joined groups.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/my_joined_groups";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 获取用户本人发布的动态列表
	 */
	public static String my_post_dynamic_list(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Posts to the my_dynamics endpoint with last_id for paging; user_dynamics fetches another
		// user's list and also needs that user's id.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/my_dynamics";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("last_id", strings[0])); // 最后一条记录的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 选择相册+压缩
	 */
	public static void progressAfterSeletPhoto(String input, String output) {

		// Re-encodes a picked photo as a JPEG at quality 80 after subsampling by file size, using
		// the same table as calculateInSampleSize. No EXIF rotation is applied here, unlike the
		// compressPicture_* methods. The decoded bitmap is recycled in the finally block on both
		// success and failure.
		Bitmap inputBitmap = null;

		try {

			File inputFile = new File(input);

			BitmapFactory.Options options = new BitmapFactory.Options();

			if (inputFile.length() < 254800) {
				options.inSampleSize = 1;
			} else if (inputFile.length() >= 254800
					&& inputFile.length() < 409600) { // 0.25M ~ 0.4M
				options.inSampleSize = 2;
			} else if (inputFile.length() >= 409600
					&& inputFile.length() < 614400) { // 0.4M ~ 0.6M
				options.inSampleSize = 2;
			} else if (inputFile.length() >= 614400
					&& inputFile.length() < 819200) { // 0.6M ~ 0.8M
				options.inSampleSize = 2;
			} else if (inputFile.length() >= 819200
					&& inputFile.length() < 1024000) { // 0.8M ~ 1M
				options.inSampleSize = 2;
			} else if (inputFile.length() >= 1024000
					&& inputFile.length() < 2048000) { // 1M ~ 2M
				options.inSampleSize = 3;
			} else if (inputFile.length() > 2048000
					&& inputFile.length() < 4096000) { // 2M ~ 4M
				options.inSampleSize = 3;
			} else if (inputFile.length() >= 4096000
					&& inputFile.length() < 6144000) { // 4M ~ 6M
				options.inSampleSize = 4;
			} else if (inputFile.length() >= 6144000
					&& inputFile.length() < 8192000) { // 6M ~ 8M
				options.inSampleSize = 4;
			} else if (inputFile.length() >= 8192000
					&& inputFile.length() < 10240000) { // 8M ~ 10M
				options.inSampleSize = 5;
			} else { // >=10M
				options.inSampleSize = 6;
			}

			inputBitmap = BitmapFactory.decodeFile(inputFile.getPath(), options);

			// Creates StoragePaths.avatarDir, not the parent of output, so output must lie in that
			// directory or in one that already exists.
			File ouputFile = new File(StoragePaths.avatarDir);

			if (!ouputFile.exists()) {
				ouputFile.mkdirs();
			}

			File saveFile = new File(output);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}

			FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
			// If decodeFile returned null, this call throws and the generic catch prints it; by
			// then the output file already exists with no content.
			inputBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputBitmap != null && !inputBitmap.isRecycled()) {
				inputBitmap.recycle();
			}
		}

	}

	/**
	 * 拍照之后的处理—照片旋转回退的问题
	 */
	public static void progressAfterTakenPicture(String fullPath) {

		// Rewrites a camera photo in place: decoded at a fixed factor of 4, rotated by its EXIF
		// angle and saved over the same path at quality 80. Each call shrinks the image again, so
		// two calls on one file leave it at about a sixteenth of the original width.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 4;

		try {

			int iconOrientation;

			iconOrientation = readExifRotation(fullPath);

			Matrix m = new Matrix();
			m.postRotate(iconOrientation); // 旋转angle角度，保持图片完整性

			// The EXIF angle was read before this decode and before the file is overwritten below,
			// where the rotation ends up in the pixels themselves.
			Bitmap iconSource = BitmapFactory.decodeFile(fullPath, opt);

			Bitmap iconWithoutOrientation = Bitmap.createBitmap(iconSource, 0,
					0, iconSource.getWidth(), iconSource.getHeight(), m, true); // 转换

			FileOutputStream output = new FileOutputStream(fullPath);
			iconWithoutOrientation.compress(Bitmap.CompressFormat.JPEG, 80,
					output);

			output.flush();
			output.close();

			// Only the rotated bitmap is recycled here; iconSource is left to the garbage
			// collector.
			if (iconWithoutOrientation != null
					&& !iconWithoutOrientation.isRecycled()) {
				iconWithoutOrientation.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 推荐搜索标签
	 */
	public static String recom_search_labels(SessionInfo sessionInfo) throws IOException {

		// Session-only request for recommended search labels.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/recom_search_labels";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 将当前文件保存本地
	 */
	public static void saveFile(String inputFileStr, String outputFileStr) {

		// Plain byte copy from inputFileStr to outputFileStr in 1024-byte chunks, overwriting any
		// existing output. The parent directory has to exist already; a missing input or directory
		// throws FileNotFoundException, which the IOException handler prints.
		File outputFile = new File(outputFileStr);

		FileInputStream input;

		try {

			input = new FileInputStream(inputFileStr);

			FileOutputStream output = new FileOutputStream(outputFile);

			int ch;

			byte[] bufferOut = new byte[1024];

			while ((ch = input.read(bufferOut)) != -1) {
				output.write(bufferOut, 0, ch);
			}

			input.close();
			output.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将当前文件保存本地
	 */
	public static void saveFile(String inputFileStr, String outputDir,
			Context context) {

		// Copies the input into outputDir under a millisecond-timestamp .jpg name, creating the
		// directory first when needed, then shows a toast and broadcasts a media-scan request for
		// the new file so it appears in the media library. Both toasts need a thread with a
		// Looper, so this has to run on the main thread or another Looper thread. Only IOException
		// is caught; any other exception propagates to the caller.
		try {

			File folder = new File(outputDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			String fileName = System.currentTimeMillis() + ".jpg";

			File outputFile = new File(outputDir + "/" + fileName);
			if (!outputFile.exists()) {
				outputFile.createNewFile();
			}

			FileOutputStream output = new FileOutputStream(outputFile);
			FileInputStream input = new FileInputStream(inputFileStr);

			int ch;

			byte[] bufferOut = new byte[1024];

			while ((ch = input.read(bufferOut)) != -1) {
				output.write(bufferOut, 0, ch);
			}

			output.flush();

			input.close();
			output.close();

			Toast.makeText(context, "图片已保存至" + outputDir + "目录", Toast.LENGTH_SHORT)
					.show();

			// 广播通知媒体库去更新图片
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// Uri.fromFile yields a file: URI, which the scan intent carries as its data.
			Uri contentUri = Uri.fromFile(outputFile);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);

		} catch (IOException e) {
			Toast.makeText(context, "图片保存失败！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * 搜索活动
	 */
	public static String searchActivity(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// start_id then keyword, the same two keys and order as searchContent.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/searchActivity";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("start_id", strings[0])); // 翻页起点
		params.add(new BasicNameValuePair("keyword", strings[1])); // 搜索关键词
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 搜索内容广场
	 */
	public static String searchContent(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Same request shape as searchActivity, posted to the searchContent endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/searchContent";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("start_id", strings[0])); // 翻页起点
		params.add(new BasicNameValuePair("keyword", strings[1])); // 搜索关键词
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 设置用户过滤的组织
	 */
	public static String set_user_filter_groups_list(String... strings) throws IOException {

		// Five credential values by position, then group_ids in strings[5] with the filtered
		// groups joined into one string.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/set_user_filter_groups_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", strings[0])); // 账号
		params.add(new BasicNameValuePair("encrypt_pwd", strings[1])); // 密码
		params.add(new BasicNameValuePair("session_id", strings[2]));
		params.add(new BasicNameValuePair("android_token", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		params.add(new BasicNameValuePair("group_ids", strings[5])); // 被用户过滤的组织id集合
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 注册——第三步
	 */
	public static String sign_step_three(String... strings) throws IOException {

		// Seven positional values: region_code, mobile, code, name, password, android_token and
		// app_flag.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/sign_step_three";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("region_code", strings[0])); // 区号
		params.add(new BasicNameValuePair("mobile", strings[1])); // 手机号
		params.add(new BasicNameValuePair("code", strings[2])); // 验证码
		params.add(new BasicNameValuePair("name", strings[3])); // 用户名
		params.add(new BasicNameValuePair("password", strings[4])); // 密码
		params.add(new BasicNameValuePair("android_token", strings[5]));
		params.add(new BasicNameValuePair("app_flag", strings[6]));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 注册——第二步
	 */
	public static String sign_step_two(String... strings) throws IOException {

		// Five values in the order region_code, mobile, code, password, app_flag; unlike step
		// three there is no android_token and no name.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/sign_step_two";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("region_code", strings[0]));
		params.add(new BasicNameValuePair("mobile", strings[1]));
		params.add(new BasicNameValuePair("code", strings[2]));
		params.add(new BasicNameValuePair("password", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 更新_guider_accesstime
	 */
	public static String update_guider_contact_accesstime(
			SessionInfo sessionInfo) throws IOException {

		// Session-only request to update_guider_contact_accesstime; no time value is sent from the
		// client.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/update_guider_contact_accesstime";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 修改密码
	 */
	public static String update_password(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Old password first, then the new one, under old_password and password.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/update_password";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("old_password", strings[0])); // 旧密码
		params.add(new BasicNameValuePair("password", strings[1])); // 新密码
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 用户点赞，资源点赞
	 */
	public static String user_add_favour(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Pairs with user_cancel_favour: both send one content_id after the session fields.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_add_favour";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 资源id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 取消私藏资源
	 */
	public static String user_cancel_collected_content(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// Reverses user_collected_content for the content id in strings[0].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_cancel_collected_content";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 资源id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 用户取消点赞，资源取消点赞
	 */
	public static String user_cancel_favour(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Writes the region_code, account and app_flag values and the content id to standard
		// output, then sends the same request shape as user_add_favour to the cancel endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_cancel_favour";

		System.out.println("+++user_cancel_favour() --> region_code=="
				+ sessionInfo.getSessionId());
		System.out.println("+++user_cancel_favour() --> account=="
				+ sessionInfo.getToken());
		System.out.println("+++user_cancel_favour() --> app_flag=="
				+ sessionInfo.getTimestamp());
		System.out.println("+++user_cancel_favour() --> content_id=="
				+ strings[0]);

		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 资源id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 名片信息
	 */
	public static String user_card_info(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// strings[0] is the other user's id; the reply is the card text for that user.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_card_info";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("other_id", strings[0])); // 对方用户id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 私藏资源
	 */
	public static String user_collected_content(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Saves the content id in strings[0]; user_cancel_collected_content undoes it.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_collected_content";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 资源id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 获取用户私藏的资源
	 */
	public static String user_collections(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// start_id is always sent; keyword is optional, see below.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_collections";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("start_id", strings[0])); // 翻页起点
		// A null or empty keyword leaves the field out entirely rather than sending an empty
		// value, but strings[1] must still be passed as an argument.
		if (strings[1] != null && !strings[1].equals("")) {
			// 搜索关键词，为空时不传
			params.add(new BasicNameValuePair("keyword", strings[1]));
		}
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 评论通知
	 */
	public static String user_comments_notice(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Pages comment notices by the last id already loaded, passed in strings[0].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_comments_notice";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("last_id", strings[0])); // 当前已加载的最后一条评论通知的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 删除本人的活动评论
	 */
	public static String user_delete_own_activity_comment(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// comment_id in strings[0]; user_delete_own_content_comment sends the same key to the
		// content-comment endpoint.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_delete_own_activity_comment";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("comment_id", strings[0])); // 评论id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 删除本人的文章评论
	 */
	public static String user_delete_own_content_comment(
			SessionInfo sessionInfo, String... strings) throws IOException {

		// Same shape as user_delete_own_activity_comment, for comments on content.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_delete_own_content_comment";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("comment_id", strings[0])); // 评论id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 指定用户的动态
	 */
	public static String user_dynamics(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Another user's dynamics: user_id in strings[0] and last_id in strings[1] for paging.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_dynamics";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("user_id", strings[0])); // 被查看的用户id
		params.add(new BasicNameValuePair("last_id", strings[1])); // 最后一条记录的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 点赞通知
	 */
	public static String user_favour_notice(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Pages like-notices by the last id already loaded, passed in strings[0].
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_favour_notice";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("last_id", strings[0])); // 当前已加载的最后一条点赞通知的id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 获取通用过滤组织列表
	 */
	public static String user_filter_groups_list(String... strings) throws IOException {

		// Five credential values by position and nothing else.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_filter_groups_list";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", strings[0])); // 账号
		params.add(new BasicNameValuePair("encrypt_pwd", strings[1])); // 密码
		params.add(new BasicNameValuePair("session_id", strings[2]));
		params.add(new BasicNameValuePair("android_token", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 点击订阅按钮
	 */
	public static String user_follow_group(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// group_id in strings[0]; cancel_user_follow_group sends the same key to undo it.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_follow_group";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 订阅的组id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 申请加入组织
	 */
	public static String user_group_apply(String... strings) throws IOException {

		// Nine positional values: five credentials, group_id, then occup_industry, occup_company
		// and occup_position.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_group_apply";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", strings[0])); // 账号
		params.add(new BasicNameValuePair("encrypt_pwd", strings[1])); // 密码
		params.add(new BasicNameValuePair("session_id", strings[2]));
		params.add(new BasicNameValuePair("android_token", strings[3]));
		params.add(new BasicNameValuePair("app_flag", strings[4]));
		params.add(new BasicNameValuePair("group_id", strings[5])); // 申请的组id
		params.add(new BasicNameValuePair("occup_industry", strings[6])); // 所在行业
		params.add(new BasicNameValuePair("occup_company", strings[7])); // 公司名/单位名称
		params.add(new BasicNameValuePair("occup_position", strings[8])); // 职位
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * Session-only request for unread counts; the reply body is returned unparsed.
	 */
	public static String user_index_unread_counts(SessionInfo sessionInfo)
			throws IOException {

		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_index_unread_counts";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 用户信息引导：提交职业信息与头像
	 * 
	 * parameters: account, encrypt_pwd, session_id, android_token, app_flag,
	 * occup_id, occup_company, occup_position, avatar
	 */
	public static String user_info_guider(String... strings) throws IOException {

		// Multipart upload built from nine positional strings: five credentials, occup_id,
		// occup_company, occup_position and an avatar value in strings[8]. The text parts collect
		// in a StringBuilder and are written once the avatar case is settled, so the body always
		// holds the text parts first, the avatar last, then the closing boundary. An error status
		// makes getInputStream throw rather than return null.
		String urlUser = "https://www.app-server.example/index.php/app/fhappuser2_1/user_info_guider";

		String BOUNDARY = "*****";

		URL url = new URL(urlUser);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setDoInput(true);
		conn.setDoOutput(true);

		conn.setUseCaches(false);
		conn.setRequestMethod("POST");

		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");

		conn.setRequestProperty("Content-Type", "multipart/form-data;"
				+ "boundary=" + BOUNDARY);

		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		StringBuilder sb = new StringBuilder();

		// 前台用户状态：用户名
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"account\"" + "\r\n\r\n");
		sb.append(strings[0]);
		sb.append("\r\n");

		// 前台用户状态：session密码
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"encrypt_pwd\"" + "\r\n\r\n");
		sb.append(strings[1]);
		sb.append("\r\n");

		// 前台用户状态：session号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"session_id\"" + "\r\n\r\n");
		sb.append(strings[2]);
		sb.append("\r\n");

		// 前台用户状态：token号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"android_token\""
				+ "\r\n\r\n");
		sb.append(strings[3]);
		sb.append("\r\n");

		// 前台用户状态：app_flag
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"app_flag\"" + "\r\n\r\n");
		sb.append(strings[4]);
		sb.append("\r\n");

		// occup_id
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"occup_id\"" + "\r\n\r\n");
		sb.append(strings[5]);
		sb.append("\r\n");

		// 单位名称
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"occup_company\"" + "\r\n\r\n");
		sb.append(strings[6]);
		sb.append("\r\n");

		// 职位
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"occup_position\"" + "\r\n\r\n");
		sb.append(strings[7]);
		sb.append("\r\n");

		// 头像
		if (strings[8] != null && !strings[8].equals("")
				&& !strings[8].equals("null")) {

			// Three avatar cases. A path to an existing file is uploaded as a file part with the
			// fixed name my_avatar.jpg. Any other non-empty value is sent as a plain avatar text
			// field. Null, empty or the text 'null' goes to the last branch, where StringBuilder
			// appends a null value as the four letters 'null'.
			File iconFile = new File(strings[8]);

			if (iconFile.exists()) { // 本地存在的文件作为图片上传

				dos.write(sb.toString().getBytes());

				// 图片
				File file = new File(strings[8]);
				StringBuilder split = new StringBuilder();

				split.append("--" + BOUNDARY + "\r\n");
				dos.writeBytes(split.toString());
				dos.writeBytes("Content-Type:image/jpg" + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; "
						+ "name=\"avatar\";" + "filename=\"" + "my_avatar.jpg"
						+ "\"" + "\r\n");
				dos.writeBytes("\r\n");

				FileInputStream fis = new FileInputStream(file);
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				while ((bytes = fis.read(bufferOut)) != -1) {
					dos.write(bufferOut, 0, bytes);
				}

				dos.writeBytes("\r\n");

				String endS = "--" + BOUNDARY + "--" + "\r\n";
				dos.writeBytes(endS);

				fis.close();

			} else { // 认为是头像链接

				// The value is not a local file, so it joins the same text buffer as an avatar
				// field, and the buffer and closing boundary are written together.
				sb.append("--" + BOUNDARY + "\r\n");
				sb.append("Content-Disposition: form-data; name=\"avatar\"" + "\r\n\r\n");
				sb.append(strings[8]);
				sb.append("\r\n");

				dos.write(sb.toString().getBytes());
				dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");

			}

		} else {

			sb.append("--" + BOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"avatar\"" + "\r\n\r\n");
			sb.append(strings[8]);
			sb.append("\r\n");

			dos.write(sb.toString().getBytes());
			dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");

		}

		dos.flush();

		// Reading the reply waits for the server; an error status throws IOException here instead
		// of producing a body.
		InputStream is = conn.getInputStream();

		int ch;
		StringBuffer b = new StringBuffer();
		while ((ch = is.read()) != -1) {

			b.append((char) ch);

		}

		is.close();
		dos.close();

		return b.toString();

	}

	/**
	 * 登录账号退出
	 */
	public static String user_logout(SessionInfo sessionInfo) throws IOException {

		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_logout";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 附近的人
	 */
	public static String user_nearby(SessionInfo sessionInfo, String... strings)
			throws IOException {

		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_nearby";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("latitude", strings[0])); // 用户位置
		params.add(new BasicNameValuePair("longitude", strings[1])); // 用户位置
		params.add(new BasicNameValuePair("start_id", strings[2])); // 翻页起点
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 对资源评论
	 */
	public static String user_post_comments_comment(SessionInfo sessionInfo,
			String... strings) throws IOException {

		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_post_comments";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 资源id
		params.add(new BasicNameValuePair("content", strings[1])); // 评论内容
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 回复资源评论
	 */
	public static String user_post_comments_reply(SessionInfo sessionInfo,
			String... strings) throws IOException {

		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_reply_comments";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("content_id", strings[0])); // 资源id
		params.add(new BasicNameValuePair("content", strings[1])); // 评论内容
		params.add(new BasicNameValuePair("reply_comment_id", strings[2])); // 被回复的评论id
		params.add(new BasicNameValuePair("reply_id", strings[3])); // 被回复人id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 发布文章
	 */
	public static String user_post_content(SessionInfo sessionInfo,
			String[] params, ArrayList fileList) throws IOException {

		// Multipart post of a content item: the six session parts with the same getter-to-key
		// pairing as addAccountParams, four text parts from params[0] to params[3] (content,
		// labels, group_ids, activity_id), then one file part per usable entry of fileList, read
		// from StoragePaths.avatarDir. The reply is read byte by byte as in the other uploads.
		String urlUser = "https://www.app-server.example/index.php/app/fhappuser2_1/user_post_content";

		String BOUNDARY = "*****";

		URL url = new URL(urlUser);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setDoInput(true);
		conn.setDoOutput(true);

		conn.setUseCaches(false);
		conn.setRequestMethod("POST");

		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");

		conn.setRequestProperty("Content-Type", "multipart/form-data;"
				+ "boundary=" + BOUNDARY);

		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		StringBuilder sb = new StringBuilder();

		// 前台用户状态：区号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"region_code\"" + "\r\n\r\n");
		sb.append(sessionInfo.getSessionId() + "\r\n");

		// 前台用户状态：用户名
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"account\"" + "\r\n\r\n");
		sb.append(sessionInfo.getToken() + "\r\n");

		// 前台用户状态：session密码
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"encrypt_pwd\"" + "\r\n\r\n");
		sb.append(sessionInfo.getDeviceId() + "\r\n");

		// 前台用户状态：session号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"session_id\"" + "\r\n\r\n");
		sb.append(sessionInfo.getClientVersion() + "\r\n");

		// 前台用户状态：token号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"android_token\"" + "\r\n\r\n");
		sb.append(sessionInfo.getAppKey() + "\r\n");

		// 前台用户状态：app_flag
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"app_flag\"" + "\r\n\r\n");
		sb.append(sessionInfo.getTimestamp() + "\r\n");

		// 内容
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"content\"" + "\r\n\r\n");
		sb.append(params[0] + "\r\n");

		// 标签
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"labels\"" + "\r\n\r\n");
		sb.append(params[1] + "\r\n");

		// 组织id
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"group_ids\"" + "\r\n\r\n");
		sb.append(params[2] + "\r\n");

		// 活动id
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"activity_id\"" + "\r\n\r\n");
		sb.append(params[3] + "\r\n");

		dos.write(sb.toString().getBytes());

		// Part names follow the entry's position in fileList, not the number of files sent: for
		// ['a.jpg', '', 'b.jpg'] the empty entry is skipped and the files go out as pic_1 and
		// pic_3.
		for (int i = 0; i < fileList.size(); i++) {

			// Entries that are null, empty or the text 'null' are skipped before any File is built
			// for them.
			if (fileList.get(i) == null || fileList.get(i).equals("")
					|| fileList.get(i).equals("null")) {
				continue;
			}

			// Each entry is joined to StoragePaths.avatarDir, so fileList holds bare file names,
			// and a name with no file behind it is skipped on the next check.
			File file = new File(StoragePaths.avatarDir + "/"
					+ fileList.get(i));

			if (!file.exists()) {
				continue;
			}

			StringBuilder split = new StringBuilder();

			split.append("--" + BOUNDARY + "\r\n");
			dos.writeBytes(split.toString());
			dos.writeBytes("Content-Type:image/jpg" + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"pic_" + (i + 1) + "\";" + "filename=\""
					+ fileList.get(i) + "\"" + "\r\n");
			dos.writeBytes("\r\n");

			FileInputStream fis = new FileInputStream(file);
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = fis.read(bufferOut)) != -1) {
				dos.write(bufferOut, 0, bytes);
			}

			dos.writeBytes("\r\n");

			fis.close();

		}

		// The closing boundary is written even when no file part was sent, which keeps the body
		// well formed with text parts only.
		String endS = "--" + BOUNDARY + "--" + "\r\n";
		dos.writeBytes(endS);

		dos.flush();

		InputStream is = conn.getInputStream();

		int ch;
		StringBuffer b = new StringBuffer();
		while ((ch = is.read()) != -1) {

			b.append((char) ch);

		}

		is.close();
		dos.close();

		return b.toString();

	}

	/**
	 * 发布资源
	 */
	public static String user_post_resource(String[] strings, String content,
			String contacts, String contacts_info, String resource_type,
			String label, ArrayList fileList, String resourceDir)
			throws IOException {

		// Same multipart layout as user_post_content, with three differences: the credentials come
		// from strings[0] to strings[4] with no region_code part, five named text fields follow,
		// and files are looked up under resourceDir instead of the avatar directory.
		String urlUser = "https://www.app-server.example/index.php/app/fhappuser2_1/user_post_resource";

		String BOUNDARY = "*****";

		URL url = new URL(urlUser);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setDoInput(true);
		conn.setDoOutput(true);

		conn.setUseCaches(false);
		conn.setRequestMethod("POST");

		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");

		conn.setRequestProperty("Content-Type", "multipart/form-data;"
				+ "boundary=" + BOUNDARY);

		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		StringBuilder sb = new StringBuilder();

		// 前台用户状态：用户名
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"account\"" + "\r\n\r\n");
		sb.append(strings[0] + "\r\n");

		// 前台用户状态：session密码
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"encrypt_pwd\"" + "\r\n\r\n");
		sb.append(strings[1] + "\r\n");

		// 前台用户状态：session号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"session_id\"" + "\r\n\r\n");
		sb.append(strings[2] + "\r\n");

		// 前台用户状态：token号
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"android_token\"" + "\r\n\r\n");
		sb.append(strings[3] + "\r\n");

		// 前台用户状态：app_flag
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"app_flag\"" + "\r\n\r\n");
		sb.append(strings[4] + "\r\n");

		// 内容
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"content\"" + "\r\n\r\n");
		sb.append(content + "\r\n");

		// 联系人
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"contacts\"" + "\r\n\r\n");
		sb.append(contacts + "\r\n");

		// 联系信息
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"contact_information\""
				+ "\r\n\r\n");
		sb.append(contacts_info + "\r\n");

		// 资源类型
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"resources_type\"" + "\r\n\r\n");
		sb.append(resource_type + "\r\n");

		// 标签
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"label\"" + "\r\n\r\n");
		sb.append(label + "\r\n");

		dos.write(sb.toString().getBytes());

		// Same skipping rules and position-based pic_ names as user_post_content, so skipped
		// entries leave gaps in the numbering.
		for (int i = 0; i < fileList.size(); i++) {

			if (fileList.get(i) == null || fileList.get(i).equals("")
					|| fileList.get(i).equals("null")) {
				continue;
			}

			File file = new File(resourceDir + "/"
					+ fileList.get(i));

			if (!file.exists()) {
				continue;
			}

			StringBuilder split = new StringBuilder();

			split.append("--" + BOUNDARY + "\r\n");
			dos.writeBytes(split.toString());
			dos.writeBytes("Content-Type:image/jpg" + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; "
					+ "name=\"pic_" + (i + 1) + "\";" + "filename=\""
					+ fileList.get(i) + "\"" + "\r\n");
			dos.writeBytes("\r\n");

			FileInputStream fis = new FileInputStream(file);
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = fis.read(bufferOut)) != -1) {
				dos.write(bufferOut, 0, bytes);
			}

			dos.writeBytes("\r\n");

			fis.close();

		}

		String endS = "--" + BOUNDARY + "--" + "\r\n";
		dos.writeBytes(endS);

		dos.flush();

		InputStream is = conn.getInputStream();

		int ch;
		StringBuffer b = new StringBuffer();
		while ((ch = is.read()) != -1) {

			b.append((char) ch);

		}

		is.close();
		dos.close();

		return b.toString();

	}

	/**
	 * 活动点击报名-new
	 */
	public static String user_reg_activity_new03(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// Posts to user_reg_activity_new; the method name's suffix is not part of the endpoint
		// path.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_reg_activity_new";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("activity_id", strings[0])); // 活动id
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 根据用户名进行搜索
	 */
	public static String user_search_by_name(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// strings[0] is the name to search for, sent under the key name.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_search_by_name";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("name", strings[0])); // 查询的名字
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 设置订阅情况(单个组织)
	 */
	public static String user_set_group_accept_state(SessionInfo sessionInfo,
			String... strings) throws IOException {

		// group_id then accept_state; the state value is passed through exactly as the caller
		// encodes it.
		HttpClient client = new DefaultHttpClient();
		String url = "https://www.app-server.example"
				+ "/index.php/app/fhappuser2_1/user_set_group_accept_state";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addAccountParams(params, sessionInfo);
		params.add(new BasicNameValuePair("group_id", strings[0])); // 要执行操作的组织id
		params.add(new BasicNameValuePair("accept_state", strings[1])); // 执行的操作
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse resp = client.execute(post);

		String returnStr = null;

		if (resp.getStatusLine().getStatusCode() == 200) {
			// response 200
			HttpEntity entity = resp.getEntity();
			returnStr = EntityUtils.toString(entity);
		}

		return returnStr;

	}

	/**
	 * 公共参数
	 * 
	 * @param params
	 * @param sessionInfo
	 */
	private static void addAccountParams(List<NameValuePair> params,
			SessionInfo sessionInfo) {

		// Appends the six session fields every SessionInfo call starts with, in this order. Keys
		// and getters pair as written: region_code takes getSessionId(), account getToken(),
		// encrypt_pwd getDeviceId(), session_id getClientVersion(), android_token getAppKey() and
		// app_flag getTimestamp(). The multipart uploads repeat this pairing by hand, so a change
		// here has to be made there too. A null sessionInfo throws NullPointerException.
		params.add(new BasicNameValuePair("region_code", sessionInfo
				.getSessionId()));
		params.add(new BasicNameValuePair("account", sessionInfo.getToken()));
		params.add(new BasicNameValuePair("encrypt_pwd", sessionInfo
				.getDeviceId()));
		params.add(new BasicNameValuePair("session_id", sessionInfo
				.getClientVersion()));
		params.add(new BasicNameValuePair("android_token", sessionInfo
				.getAppKey()));
		params.add(new BasicNameValuePair("app_flag", sessionInfo
				.getTimestamp()));

	}

	/**
	 * 进去活动报名信息界面
	 * 
	 * @param activity_id
	 */
	@JavascriptInterface
	public final void androidJoinPeople(String activity_reg_count,
			String current_group, String activity_id) {

		// Called from page JavaScript through the WebView bridge, on a background thread rather
		// than the main thread. The three strings become extras for EventJoinMemberActivity, with
		// current_group stored under the key current_group_id.
		Intent it = new Intent();
		it.putExtra("activity_id", activity_id);
		it.putExtra("activity_reg_count", activity_reg_count);
		it.putExtra("current_group_id", current_group);

		it.setClass(context, EventJoinMemberActivity.class);
		context.startActivity(it);

	}

	/**
	 * 进入评论界面
	 * 
	 * @param activity_id
	 */
	@JavascriptInterface
	public final void androidActivityComment(String user_id, String user_name,
			String activity_id) {

		// Only activity_id is put into the intent for EventCommentActivity; user_id and user_name
		// do not reach it.
		Intent it = new Intent();
		it.putExtra("activity_id", activity_id);

		it.setClass(context, EventCommentActivity.class);
		context.startActivity(it);

	}

	/**
	 * 查看组织详情
	 * 
	 * @param current_group_id
	 */
	@JavascriptInterface
	public final void androidSponsor(String current_group_id) {

		// current_group_id is passed on under the extra key group_id, which GroupInfoActivity
		// receives.
		Intent it = new Intent();
		it.putExtra("group_id", current_group_id);

		it.setClass(context, GroupInfoActivity.class);
		context.startActivity(it);

	}

	/**
	 * 根据照片路径，获取图片旋转角度
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	private static int readExifRotation(String filePath) throws IOException {

		// Converts the EXIF orientation tag into degrees for Matrix.postRotate: ROTATE_90 gives
		// 90, ROTATE_180 gives 180 and ROTATE_270 gives 270. A missing tag reads as
		// ORIENTATION_NORMAL through the default argument, and that value and the mirrored codes
		// all fall through to 0.
		int orientation = 0;

		ExifInterface exif = new ExifInterface(filePath);

		int rotationCode = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);

		if (rotationCode == ExifInterface.ORIENTATION_ROTATE_90) {
			orientation = 90;
		} else if (rotationCode == ExifInterface.ORIENTATION_ROTATE_180) {
			orientation = 180;
		} else if (rotationCode == ExifInterface.ORIENTATION_ROTATE_270) {
			orientation = 270;
		}

		return orientation;

	}

	/**
	 * 返回压缩的倍数（目标尺寸固定为 480x800，reqWidth/reqHeight 不参与计算）
	 * 
	 * @param outWidth
	 * @param outHeight
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private static int computeSampleSize(int outWidth, int outHeight,
			int reqWidth, int reqHeight) {

		// Returns 1 when the source fits within 480x800; otherwise each side's ratio is rounded to
		// the nearest integer and the larger one is used. For 1080x1920, 1920/800 = 2.4 rounds to
		// 2 and 1080/480 = 2.25 rounds to 2, giving 2. For 900x1000, 1.25 rounds to 1 but 1.875
		// rounds to 2, so 2. For 500x600 both ratios round to 1, so the image is decoded at full
		// size even though it is wider than 480.
		int inSampleSize = 1;

		int dstWidth = 480;
		int dstHeight = 800;

		if (outHeight > dstHeight || outWidth > dstWidth) {
			int heightSampleSize = Math.round((float) outHeight
					/ (float) dstHeight);
			int widthSampleSize = Math.round((float) outWidth
					/ (float) dstWidth);
			// 取两者中较大的缩放比例
			inSampleSize = heightSampleSize > widthSampleSize ? heightSampleSize
					: widthSampleSize;
		}
		return inSampleSize;

	}

}
