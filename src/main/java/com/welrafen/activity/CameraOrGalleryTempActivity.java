/*
 * Runs one image pick for a caller and reports which slot it was for. onCreate starts either the
 * camera, writing to a named file under StoragePaths.formDir, or a picker for any image type.
 * onActivityResult adds the caller's index to the reply and always finishes.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.welrafen.data.StoragePaths;

import java.io.File;

public class CameraOrGalleryTempActivity extends Activity {
	private int index = -1;
	private boolean isCameraOrGallery = true;
	private String tempFileName = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK sets no result, so the caller sees a cancel.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The camera reply carries only the index; the photo itself is in the file named
				// by temp_file_name.
				Intent intent = new Intent();
				intent.putExtra("index", index);
				setResult(RESULT_OK, intent);
				break;
				
			case 1:
				// The picker reply forwards the picker's own intent, so the caller receives its
				// data along with the index.
				data.putExtra("index", index);
				setResult(RESULT_OK, data);
				break;

			default:
				break;
			}
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("index", -1);
		isCameraOrGallery = getIntent().getBooleanExtra("is_camera_or_gallery", true);
		tempFileName = getIntent().getStringExtra("temp_file_name");
		if (isCameraOrGallery) {
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(new File(new StringBuilder(String.valueOf(StoragePaths.formDir))
							.append("/").append(tempFileName).toString())));
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
