/*
 * Lets the user pick an image from the system gallery, re-encodes it as a JPEG at a path chosen
 * from the launch extras, and hands that path to the crop screen. onCreate picks the target path
 * and starts the picker with request code 4 on API 19 and later or 3 before it. onActivityResult
 * turns the returned URI into a file path, decodes the file with a sample size based on its size
 * in bytes, and writes it out. It always finishes afterwards, so the activity only sits between
 * picker and cropper.
 */
package com.welrafen;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LocalGalleryActivity extends Activity {
	private boolean fromGuider = false;
	private String picType = "";
	private String tempFilePath = "";

	/**
	 * Fixed target paths that are reused and overwritten; only avatar picks get a fresh file name.
	 */
	private static String photoPath = StoragePaths.avatarDir + "/temp_photo.jpg";
	private static String authPhotoPath = StoragePaths.avatarDir + "/temp_auth.jpg";
	private String actionType = null;

	 /**
	  * Reads the "_data" column of the first matching row. It returns null for a null cursor or no
	  * rows, and the finally block closes the cursor on every path, including exceptions.
	  */
	 private static String getDataColumn(Context context, Uri uri, String selection,
	            String[] selectionArgs) {
	        Cursor cursor = null;
	        final String column = "_data";
	        final String[] projection = {
	                column
	        };
	        try {
	            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,null);
	            if (cursor == null)
					return null;
	            if (!cursor.moveToFirst())
					return null;
	            final int column_index = cursor.getColumnIndexOrThrow(column);
	            return cursor.getString(column_index);
	        } finally {
	            if (cursor != null)
	                cursor.close();
	    }
	  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick skips all the work and falls straight through to finish().
		if (resultCode == RESULT_OK) {
			String url="";
			// Code 3 is the pre-API-19 request, whose URIs are plain MediaStore entries that can
			// be queried for their data column directly.
			if (requestCode == 3) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				url=cursor.getString(column_index);
				cursor.close();
			}else if (requestCode == 4) {
				// resolve the picked uri to a file path
				Uri uri = data.getData();
	           boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	            if (isKitKat && DocumentsContract.isDocumentUri(this, uri)) {
	                // External-storage document ids take the form "volume:relative/path". For
	                // "primary:DCIM/a.jpg" the split gives "DCIM/a.jpg", which is appended to the
	                // external storage directory; any other volume gives a null path.
	                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
	                    final String docId = DocumentsContract.getDocumentId(uri);
	                    final String[] split = docId.split(":");
	                    if ("primary".equalsIgnoreCase(split[0])) {
	                        url = Environment.getExternalStorageDirectory() + "/" + split[1];
	                    } else {
	                        url = null;
	                    }
	                }else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
	                    // Download ids are expected to be numeric. A non-numeric id makes
	                    // Long.valueOf throw, and the path becomes null.
	                    final String id = DocumentsContract.getDocumentId(uri);
	                    try {
	                        final Uri contentUri = ContentUris.withAppendedId(
	                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
	                        url = getDataColumn(this, contentUri, null, null);
	                    } catch (NumberFormatException e) {
	                        url = null;
	                    }
	                }else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
	                    // Media document ids take the form "type:rowId". For "image:42" the images
	                    // table is queried with _id=42.
	                    final String docId = DocumentsContract.getDocumentId(uri);
	                    final String[] split = docId.split(":");
	                    final String type = split[0];
	                    Uri contentUri = null;
	                    if ("image".equals(type)) {
	                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	                    }else if ("video".equals(type)) {
	                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	                    }else if ("audio".equals(type)) {
	                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	                    }
	                    final String selection = "_id=?";
	                    final String[] selectionArgs = new String[] {
	                            split[1]
	                    };
	                    url=getDataColumn(this, contentUri, selection, selectionArgs);
	                }else {
	                    url = null;
	                }
	            }else if ("content".equalsIgnoreCase(uri.getScheme())) {
	                // For Google Photos content URIs the last path segment is used as the path
	                // instead of querying the provider.
	                if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
						url=uri.getLastPathSegment();
	                else
						url=getDataColumn(this, uri, null, null);
	            }else if ("file".equalsIgnoreCase(uri.getScheme())) {
	               url=uri.getPath();
	            }else {
	               url = null;
	            }
		}
		
					// With a null path, new File throws, and the generic catch below absorbs it.
					// The crop screen is still started afterwards.
					String path = url;
					try {
						File picFile = new File(path);
						// larger files are decoded with a larger sample size
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Bigger files are decoded with a bigger sample size, which divides the
						// width and height. A 300,000-byte file gets 2 (half size), a
						// 5,000,000-byte file gets 4, and anything from 10,240,000 bytes up gets
						// 6.
						if (picFile.length() < 254800) {
							opts.inSampleSize = 1;
						} else if (picFile.length() >= 254800 && picFile.length() < 409600) {
							opts.inSampleSize = 2;
						} else if (picFile.length() >= 409600 && picFile.length() < 614400) {
							opts.inSampleSize = 2;
						} else if (picFile.length() >= 614400 && picFile.length() < 819200) {
							opts.inSampleSize = 2;
						} else if (picFile.length() >= 819200 && picFile.length() < 1024000) {
							opts.inSampleSize = 2;
						} else if (picFile.length() >= 1024000 && picFile.length() < 2048000) {
							opts.inSampleSize = 3;
						} else if (picFile.length() > 2048000 && picFile.length() < 4096000) {
							opts.inSampleSize = 3;
						} else if (picFile.length() >= 4096000 && picFile.length() < 6144000) {
							opts.inSampleSize = 4;
						} else if (picFile.length() >= 6144000 && picFile.length() < 8192000) {
							opts.inSampleSize = 4;
						} else if (picFile.length() >= 8192000 && picFile.length() < 10240000) {
							opts.inSampleSize = 5;
						} else {
							opts.inSampleSize = 6;
						}
	
						// decodeFile returns null for data it cannot decode. compress then throws,
						// and the catch handles it.
						bitmap =  BitmapFactory.decodeFile(picFile.getPath(), opts);
						// The avatar directory is created first because every target path chosen
						// in onCreate lies under it.
						File dirss = new File(StoragePaths.avatarDir);
						if (!dirss.exists()) {
							dirss.mkdirs();
						}
						String tempFilePaths = tempFilePath;
						File filePicture = new File(tempFilePaths);
						if (!filePicture.exists()) {
							filePicture.createNewFile();
						}
						FileOutputStream outStream;
						outStream = new FileOutputStream(filePicture);

						// Re-encodes as JPEG at quality 80, replacing whatever the target file
						// held before.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
						outStream.flush();
						outStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Recycling in finally frees the pixel memory whether or not the write
						// succeeded.
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						
					}
					// The crop screen receives the pick context and the temp path it should read,
					// with the method marked as "local".
					Intent i = new Intent();
					i.putExtra("picType", picType);
					i.putExtra("actionType", actionType);
					i.putExtra("method", "local");
					i.putExtra("isFromGuider", fromGuider);
					i.putExtra("temp_file_path", tempFilePath);
					i.setClass(this, CropImageActivity.class);
					startActivity(i);
				}
		// Runs for every result, so this activity never remains on the back stack.
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromGuider = getIntent().getBooleanExtra("isFromGuider", false);
		picType = this.getIntent().getStringExtra("picType");
		actionType = this.getIntent().getStringExtra("actionType");
		// The guider flag overrides picType and always targets the auth photo path.
		if (fromGuider) {
			tempFilePath = authPhotoPath;
		} else {
			// Outside the guider flow, picType must be present; a missing extra makes equals
			// throw.
			if (picType.equals("PHOTO_AVATAR")) {
				// Naming by the current millisecond count gives each avatar pick a separate file.
				tempFilePath = StoragePaths.avatarDir + "/" + System.currentTimeMillis() + ".jpg";
			} else if (picType.equals("PHOTO_AUTH")) {
				tempFilePath = authPhotoPath;
			} else {
				tempFilePath = photoPath;
			}
		}

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
        // On API 19 and later the picker can return document URIs, which need the wider resolution
        // under request code 4.
        if (Build.VERSION.SDK_INT >= 19) {   
        	startActivityForResult(intent, 4);  
       } 
        else{
		startActivityForResult(intent, 3);
        }
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}
	/**
	 * Analytics session tracking paired with the onPause call above.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
