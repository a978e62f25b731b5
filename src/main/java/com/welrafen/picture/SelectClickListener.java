/*
 * Toggles one image path in the gallery's selectedPaths when its check button is tapped, capped at
 * maxSelectCount, then updates the button background plus the confirm text's enabled state and
 * color.
 */
package com.welrafen.picture;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welrafen.R;

final class SelectClickListener implements View.OnClickListener {

	private LocalGalleryActivity activity = null;
	private String path = null;
	
	public SelectClickListener( LocalGalleryActivity activity, String path ) {
		
		this.activity = activity;

		this.path = null;
		this.path = path;
	}

	@Override
	public final void onClick( View view ) {

		System.out.println("+++OnClick()+++");
		
		Button button = (Button) view;
		
		// A path already selected is always removed, even when the list is at its limit.
		if( activity.selectedPaths.contains( path ) ) {
			
			activity.selectedPaths.remove( path );
			
			button.setBackgroundResource( R.drawable.cr_media_image_check_normal );
		} else if( activity.selectedPaths.size() < activity.maxSelectCount ) {
			
			activity.selectedPaths.add( path );
			
			button.setBackgroundResource( R.drawable.cr_media_image_check_pressed );
		} else {
			
			Toast.makeText( activity, "每次最多发帖6张图片", Toast.LENGTH_SHORT ).show();
		}
		
		// Confirm is enabled exactly while at least one path is selected, so deselecting the last
		// path disables it again.
		if( activity.selectedPaths.size() > 0 )
		{
			activity.confirmText.setTextColor( activity.getResources().getColorStateList( R.color.app_main_text_button ) );
			activity.confirmText.setEnabled( true );
			
		}
		else
		{
			activity.confirmText.setEnabled( false );
			activity.confirmText.setTextColor( activity.getResources().getColor( R.color.common_base_separator_deep ) );
		}
	}

}
