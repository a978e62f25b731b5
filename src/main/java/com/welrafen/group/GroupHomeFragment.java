/*
 * A support-library fragment with no content of its own that prints a marker line to standard
 * output at six lifecycle callbacks, so the order in which the host drives it can be traced.
 */
package com.welrafen.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GroupHomeFragment extends Fragment {
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("+++GroupHomeFragment --> onActivityCreated()+++");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each lifecycle override calls the superclass before printing, since the framework
		// expects these super calls to run.
		super.onCreate(savedInstanceState);
		System.out.println("+++GroupHomeFragment --> onCreate()+++");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		System.out.println("+++GroupHomeFragment --> onCreateView()+++");
		// The base Fragment returns null here, so this fragment never supplies a view of its own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("+++GroupHomeFragment --> onDestroy()+++");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("+++GroupHomeFragment --> onPause()+++");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("+++GroupHomeFragment --> onResume()+++");
	}
}
