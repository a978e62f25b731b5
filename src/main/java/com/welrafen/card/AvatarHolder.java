/*
 * Caches a preview cell's avatar view so recycled cells skip lookup.
 */
package com.welrafen.card;

import android.widget.ImageView;

final class AvatarHolder {	
	ImageView avatar = null;
}
