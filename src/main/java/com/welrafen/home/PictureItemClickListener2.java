/*
 * Captures one grid position and its picture path. On tap it shows a delete, replace or cancel
 * dialog, and PictureOptionDialogListener reads these fields back through its owner reference.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class PictureItemClickListener2 implements View.OnClickListener {

	PublishSupplyInfoActivity activity;
	int position = 0;
	String picPath = null;
	
	public PictureItemClickListener2(PublishSupplyInfoActivity activity,int position,String picPath) {
		super();
		this.activity = activity;
		this.position = position;
		this.picPath = picPath;
	}
	
	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(this.activity).setTitle("提示").setItems(new String[]{"删除图片","更换图片","取消"},new PictureOptionDialogListener(this)).show();
	}
}
