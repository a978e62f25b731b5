/*
 * Handles callbacks from the push SDK. A successful bind stores the token in preferences and in
 * the local user store. Tag and unbind results are logged, and a successful unbind clears the bind
 * flag. An incoming message, when the user has notices turned on and is logged in, starts an
 * unread-count refresh and may post a notification. The public static counters and flags are
 * process-wide state that other screens read.
 */
package com.welrafen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	public static int tagSetCount = 0;
	public static int tagDelCount = 0;
	public static int tagListCount = 0;
	public static int unbindCount = 0;
	public static int bindCount = 0;
	public static int messageCount = 0;
	public static int clickCount = 0;
	public static String lastBindStatus = "N";
	public static String lastUnbindStatus = "N";
	public static boolean pushActive = false;
	/** Unread counts and flags that the main screen's tab badges and ConnectFragment show. */
	public static String sendStatus = "N";
	public static String meNewFlag = "N";
	public static int meDynamicCount = 0;
	public static int meCommentCount = 0;
	public static int mePraiseCount = 0;
	public static int meReplyCount = 0;
	public static int meNoticeCount = 0;
	public static boolean meHasUpdate = false;
	/** Counts that the me screens' badges read beside the ones above (MeFragment: idleCount and retryCount
	 * for I am a daka, pendingCount for play+, syncRunning; ContactsActivity: tagCount). */
	public static int tagCount = 0;
	public static int idleCount = 0;
	public static int retryCount = 0;
	public static int pendingCount = 0;
	public static boolean syncRunning = false;

	LocalUserStore appStore = null;
	UserInfo userAccount = null;

	/**
	 * The token is saved to preferences on every successful bind, but written to the user store
	 * only when it is neither null nor the text "null".
	 */
	@Override
	public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			PreferenceHelper.saveAndroidToken(context, userId);
			appStore = new LocalUserStore(context);
			if (userId != null && !userId.equals("null")) {
				appStore.updateAndroidToken(userId);
			}
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Log.d(TAG, responseString);
	}

	/**
	 * Notices must be switched on ("Y") and login info must exist before anything happens. The
	 * unread refresh starts before the message is parsed, so it runs even if parsing later fails.
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		appStore = new LocalUserStore(context);
		userAccount = appStore.getLoginInfo();

		String allowPush = appStore.getReceiveNotice(userAccount.getUserId());

		if (allowPush != null && allowPush.equals("Y")) {
			if (appStore.hasLoginInfo()) {
				String account = userAccount.getAccount();
				String encryptPwd = userAccount.getEncryptPwd();
				String sessionId = userAccount.getSessionId();
				String androidToken = userAccount.getAndroidToken();

				// Parameters are passed in the order account, encrypted password, session, token,
				// app tag.
				new UnreadCountTask2(this, context).execute(account, encryptPwd, sessionId, androidToken, "welrafen");

				try {
					// The message is JSON with title, description, and custom_content.
					// custom_content is itself a JSON string whose msg_type picks the action, so
					// {"msg_type":"chat"} posts a notification.
					JSONObject jsonReader = new JSONObject(message);
					String title = jsonReader.getString("title");
					String description = jsonReader.getString("description");
					JSONObject customJsonReader = new JSONObject(jsonReader.getString("custom_content"));
					String msg_type = customJsonReader.getString("msg_type");

					// Only chat, activity, friends_apply, and resource messages produce a
					// notification; other types only refresh counts.
					if (msg_type != null && (msg_type.equals("chat") || msg_type.equals("activity") || msg_type.equals("friends_apply") || msg_type.equals("resource"))) {
						Intent notificationIntent = new Intent(context, MainActivity.class);
						notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

						NotificationManager manager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						
						// The tap target is a launcher-style intent to the tab screen. NEW_TASK is
						// needed because it is started from a receiver context.
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						i.setClass(context, BodyTabActivity.class);
						PendingIntent pendingIntent = PendingIntent.getActivity(context,0, i,0);
						Notification n = new Notification();
						RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.push_notify);
						rv.setImageViewResource(R.id.notify_icon, R.drawable.icon_half);
						rv.setTextViewText(R.id.notify_title, title);
						rv.setTextViewText(R.id.notify_content, description);

						n.icon = R.drawable.icon_half;
						n.contentView = rv;
						n.contentIntent = pendingIntent;
						n.flags |= Notification.FLAG_AUTO_CANCEL;
						n.defaults |= Notification.DEFAULT_SOUND;
						// Using notification id 0 each time makes every new notification replace
						// the previous one.
						manager.notify(0, n);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {

	}

	/**
	 * Logs the tapped notification and parses its custom content if any is present.
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容的json串
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Log.d(TAG, responseString);

		// The bind flag is cleared only when the unbind succeeded.
		if (errorCode == 0) {
			PreferenceHelper.clearBindFlag(context, false);
		}
	}
}
