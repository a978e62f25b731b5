/*
 * Toggles a feed entry's favour flag and syncs it in the background. The flag flips before any
 * request is sent, and notifyDataSetChanged redraws the row icon right away. A "Y" flag becomes
 * "N" and starts a UserInfoTask, stored as unlikeTask. Any other value, including null, becomes
 * "Y" and starts a SettingsTask, stored as likeTask. Both tasks take six strings in the same
 * order: the session's account, encryptPwd, sessionId and androidToken, a fixed operator name, and
 * the entry's name.
 */
package com.welrafen.adapter;

import android.view.View;

import com.welrafen.data2.ProfileData;

final class LikeClickListener implements View.OnClickListener
{
    private FeedAdapter adapter = null;
    private ProfileData feed = null;

    public LikeClickListener(FeedAdapter adapter, ProfileData feed)
    {
	this.adapter = adapter;
	this.feed = feed;
    }

    @Override
    public final void onClick(View v)
    {
	if (feed.getFavourFlag() != null && feed.getFavourFlag().equals("Y"))
	{
	    feed.setFavourFlag("N");
	    this.adapter.notifyDataSetChanged();
	    String account = this.adapter.session.getAccount();
	    String encryptPwd = this.adapter.session.getEncryptPwd();
	    String sessionId = this.adapter.session.getSessionId();
	    String androidToken = this.adapter.session.getAndroidToken();
	    String operator = "welrafen";
	    String follower = feed.getName();

	    this.adapter.unlikeTask = new UserInfoTask(this.adapter);
	    this.adapter.unlikeTask.execute(new String[] { account, encryptPwd,
		    sessionId, androidToken, operator, follower });
	} else
	{
	    feed.setFavourFlag("Y");
	    this.adapter.notifyDataSetChanged();
	    String account = this.adapter.session.getAccount();
	    String encryptPwd = this.adapter.session.getEncryptPwd();
	    String sessionId = this.adapter.session.getSessionId();
	    String androidToken = this.adapter.session.getAndroidToken();
	    String operator = "welrafen";
	    String follower = feed.getName();

	    this.adapter.likeTask = new SettingsTask(this.adapter);
	    this.adapter.likeTask.execute(new String[] { account, encryptPwd,
		    sessionId, androidToken, operator, follower });
	}
    }
}
