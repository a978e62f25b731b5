/*
 * Opens the event details screen for one event when its view is clicked. It passes the event's
 * account value as the "id" extra and launches through the feed adapter's context.
 */
package com.welrafen.adapter;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.UserInfo;
import com.welrafen.discovery.EventDetails01Activity;

final class EventClickListener2 implements View.OnClickListener
{
    private FeedAdapter adapter = null;
    private UserInfo event = null;

    public EventClickListener2(FeedAdapter adapter, UserInfo event)
    {
	this.adapter = adapter;
	this.event = event;
    }

    @Override
    public final void onClick(View v)
    {
	Intent intent = new Intent();
	intent.putExtra("id", event.getAccount());
	intent.setClass(adapter.context, EventDetails01Activity.class);
	adapter.context.startActivity(intent);
    }
}
