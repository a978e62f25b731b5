/*
 * Keeps the ImageView of one inflated image row, so a recycled row can be rebound without looking
 * the view up again.
 */
package com.welrafen.me;

import android.widget.ImageView;

final class DemandInfoImageHolder {

	ImageView imageView = null;

	private DemandInfoImageHolder(DemandInfoImageAdapter adapter) {
		super();
	}

	DemandInfoImageHolder(DemandInfoImageAdapter adapter, byte unused) {
		this(adapter);
	}

}
