/*
 * Shows a group's branches in an expandable list. onCreate reads the stored login and the
 * "group_id" extra and binds ExpandableGroupAdapter over an initially empty list. It registers
 * this activity as the adapter's action listener, shows a loading dialog and starts BranchListTask
 * with six strings. The adapter reports a section tap through onGroupAction, which toggles that
 * section and keeps its Section flag in step with the list view.
 */
package com.welrafen.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.adapter.ExpandableGroupAdapter;
import com.welrafen.adapter.GroupActionListener;
import com.welrafen.data.LocalUserStore;
import com.welrafen.data2.Section;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;

import java.util.ArrayList;

public class GroupChildActivity extends Activity implements OnClickListener,GroupActionListener{
 
	private Button backButton=null; 
	ExpandableListView expandableList=null;
	
	private String groupId=null;
 
	ArrayList groups=null;
	ExpandableGroupAdapter adapter=null; 

	
	LoadingDialog loadingDialog=null; 
	 
	private BranchListTask loadTask=null;
	
	LocalUserStore accountHelper=null;
	UserInfo userInfo=null; 
	
	@Override
	public void onClick(View v) { 
		switch(v.getId()){
			case R.id.back_button:{
				this.finish();
				break;
			}
		}		
	}
	
	@Override
	public final void onGroupAction(int position){
		// The decision comes from the Section's own expanded flag, and both it and the list view
		// are updated together. For example, if section 0 is collapsed, expandGroup(0) runs and
		// its flag becomes true.
		if(!((Section)groups.get(position)).isExpanded()){
			expandableList.expandGroup(position);
			((Section)groups.get(position)).setExpanded(true);
			// Redraws rows so that any view reading the expanded flag reflects the new value.
			adapter.notifyDataSetChanged(); 
		}else{
			expandableList.collapseGroup(position);
			((Section)groups.get(position)).setExpanded(false);
			adapter.notifyDataSetChanged();			
		}
		
	}
	
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_child_layout);
		
		accountHelper=new LocalUserStore(this);
		userInfo=accountHelper.getLoginInfo();

		// Null if the extra is absent; the value is passed to the task unchanged.
		groupId=getIntent().getStringExtra("group_id");

		backButton=(Button)findViewById(R.id.back_button);  
		expandableList=(ExpandableListView)findViewById(R.id.expand_branch_list); 
		
		backButton.setOnClickListener(this); 
		
		groups=new ArrayList();
		// The adapter is given the same list object that groups refers to.
		adapter=new ExpandableGroupAdapter(GroupChildActivity.this,groups);
		adapter.setListener(this);
		expandableList.setAdapter(adapter);
		
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载..."); 
		loadingDialog.show();
		
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId(); 
		String token=userInfo.getAndroidToken();
		// The local copy shadows the field and holds the same value.
		String groupId=this.groupId; 
		String domain="welrafen";
		loadTask=new BranchListTask(GroupChildActivity.this);
		loadTask.execute(resp,lan,uid,token,domain,groupId);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
