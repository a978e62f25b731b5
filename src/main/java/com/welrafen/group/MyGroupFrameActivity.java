/*
 * Only forwards onCreate to FragmentActivity and sets no content view.
 */
package com.welrafen.group;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MyGroupFrameActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
