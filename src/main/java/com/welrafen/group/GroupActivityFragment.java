/*
 * Fragment whose lifecycle callbacks print a trace line to standard output and otherwise defer to
 * Fragment. onCreateView returns the base result, which for the support Fragment is null, so it
 * supplies no view of its own.
 */
package com.welrafen.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GroupActivityFragment extends Fragment {
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On Android, System.out lines appear in logcat under the System.out tag.
		System.out.println("+++GroupActivityFragment --> onActivityCreated()+++");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		System.out.println("+++GroupActivityFragment --> onCreateView()+++");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("+++GroupActivityFragment --> onCreate()+++");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("+++GroupActivityFragment --> onResume()+++");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("+++GroupActivityFragment --> onPause()+++");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("+++GroupActivityFragment --> onDestroy()+++");
	}

}
