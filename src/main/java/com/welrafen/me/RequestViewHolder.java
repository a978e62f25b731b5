/*
 * Caches the circular logo view of one group row so a reused row need not look it up again.
 */
package com.welrafen.me;

import com.welrafen.definedview.CircleImageView;

final class RequestViewHolder {
	CircleImageView headView = null;
	
	RequestViewHolder(RequestAdapter owner) {
	}
}
