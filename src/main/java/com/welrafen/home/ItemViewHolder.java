/*
 * Holds references to two image views and four text views, all null until assigned.
 */
package com.welrafen.home;

import android.widget.ImageView;
import android.widget.TextView;

final	class	ItemViewHolder
{
	ImageView photoView = null; ImageView	thumbView	= null;
	TextView nameView = null,	contentView	=	null, timeView =	null,
			countView	=	null;
}
