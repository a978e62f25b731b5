/*
 * Holds the single title TextView for a group header row; the adapter and byte arguments are not
 * stored.
 */
package com.welrafen.adapter;

import android.widget.TextView;

final class GroupTitleHolder
{
    TextView title;

    private GroupTitleHolder(TagListAdapter tagListAdapter)
    {
	super();
	this.title = null;
    }

    GroupTitleHolder(TagListAdapter tagListAdapter, byte b)
    {
	this(tagListAdapter);
    }
}
