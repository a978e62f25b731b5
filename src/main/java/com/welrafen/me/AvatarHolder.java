/*
 * Caches a row's avatar view, so FansDetailAdapter skips findViewById on reused rows.
 */
package com.welrafen.me;

import com.welrafen.definedview.CircleImageView;

final class AvatarHolder {
	CircleImageView avatar = null;
}
