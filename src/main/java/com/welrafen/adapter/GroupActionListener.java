/*
 * Callback that receives the position of the group whose toggle button was tapped.
 */
package com.welrafen.adapter;

public interface GroupActionListener {
	public void onGroupAction(int groupPosition); 
}
