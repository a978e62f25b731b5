/*
 * Handles the confirm button of the add-label dialog. An empty name gets a "please enter a label
 * name" toast. A name equal to the second field of any Record in labelList gets a "label already
 * exists" toast. Otherwise it shows a non-cancellable loading dialog and starts AddLabelTask with
 * the user's credentials and the name.
 */
package com.welrafen.publish;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.welrafen.data2.Record;
import com.welrafen.definedview.LoadingDialog;

final class ConfirmLabelListener implements DialogInterface.OnClickListener{

	private AddLabelClickListener owner = null;
	private final EditText textField;
	
	
	ConfirmLabelListener(AddLabelClickListener owner, EditText textField) {
		this.owner = owner;
		this.textField = textField;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the exact empty string is rejected, so a name of spaces gets past this check.
		if(!textField.getText().toString().equals("")){
			boolean isExisted = false;
			for(int j=0;j<this.owner.activity.labelList.size();j++){
				// The match is exact and case-sensitive, and the loop stops at the first equal
				// label.
				if(textField.getText().toString().equals(((Record)this.owner.activity.labelList.get(j)).getSecond())){
					isExisted = true;
					break;
				}
			}
			
			if(isExisted == true){
				Toast.makeText(this.owner.activity, "标签已存在，请输入新的标签", Toast.LENGTH_SHORT).show();
			}
			else{
				this.owner.activity.loadingDialog=new LoadingDialog(this.owner.activity);
			   	// Touches outside the loading dialog cannot dismiss it while the task runs.
			   	this.owner.activity.loadingDialog.setCanceledOnTouchOutside(false);
			   	this.owner.activity.loadingDialog.setLoadingText("正在添加...");
		        this.owner.activity.loadingDialog.show();
			   	
		        String account = this.owner.activity.userInfo.getAccount();
				String encrypt_pwd = this.owner.activity.userInfo.getEncryptPwd();
				String session_id = this.owner.activity.userInfo.getSessionId();
				String android_token = this.owner.activity.userInfo.getAndroidToken();
				String name = textField.getText().toString();
				
				this.owner.activity.addLabelTask = new AddLabelTask(this.owner.activity);
		        // The task takes its arguments in this order: account, encrypted password, session
		        // id, Android token, the fixed "welrafen" value, and the label name.
		        this.owner.activity.addLabelTask.execute(new String[]{account,encrypt_pwd,session_id,android_token,"welrafen",name});
			}
		}
		else{
			Toast.makeText(this.owner.activity, "请输入标签名称", Toast.LENGTH_SHORT).show();
		}
	}

}
