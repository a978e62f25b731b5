/*
 * Keeps a grid row's avatar ImageView in the row's tag so that recycled rows can skip
 * findViewById.
 */
package com.welrafen.group;

import android.widget.ImageView;

/**
 * 列表子项控件缓存类
 */
final class AvatarViewHolder {
	
	ImageView avatar = null;
	
}
