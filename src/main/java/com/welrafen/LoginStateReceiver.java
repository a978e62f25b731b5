/*
 * Handles broadcasts for the main activity and dispatches on the action string. "group", "connect"
 * and "me" refresh the unread badges. "new_version" offers an update at most once per version
 * code. "has_joined_any_group" either resets the screen after the user leaves all groups, installs
 * a first group from the intent extras, or reloads the whole list with GroupListTask. It reads and
 * writes many fields of BodyFragmentActivity directly, and UpdateClickListener reaches the
 * activity through this receiver.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.welrafen.model2.PagedResult;
import com.welrafen.imagecache.VisibilityFlag;

/**
 * 登录的广播处理
 */
final class LoginStateReceiver extends BroadcastReceiver {
	  
	  BodyFragmentActivity activity;
	  LoginStateReceiver(BodyFragmentActivity activity)
	  {
		  this.activity=activity;
	  }
		@Override
		public void onReceive(Context context, Intent intent) {
	    	if(intent.getAction().equals("group")||intent.getAction().equals("connect")||intent.getAction().equals("me"))
	    	{
	    		activity.refreshUnreadBadges();
	    	}else if(intent.getAction().equals("new_version")){  //检查新版本
	    		int versionCode=ImageUtils.parseIntSafe(intent.getStringExtra("version_code"));
	    		String versionName=intent.getStringExtra("version_name");
    	        String webUrl=intent.getStringExtra("update_web_url");
    	        SharedPreferences settings=activity.getSharedPreferences("welrafen", Context.MODE_PRIVATE);
    	        // The new code is saved before the dialog is shown, so each version prompts only
    	        // once. With 5 stored and 6 received, the dialog appears and 6 is saved, and a
    	        // later broadcast of 6 does nothing.
    	        int lastCheckVersionCode=settings.getInt("lastCheckVersionCode", 0);
    	        if(lastCheckVersionCode<versionCode)  //项目有更新发布
    	        {
    	        	 SharedPreferences.Editor editor=settings.edit();
    	        	 editor.putInt("lastCheckVersionCode", versionCode);
    	        	 editor.commit();
    	        	 AlertDialog dialog=new AlertDialog.Builder(activity).setTitle("提示").setMessage("发现新版本V"+versionName+"，是否更新到最新版本？").setPositiveButton("更新", new UpdateClickListener(this,webUrl)).setNegativeButton("取消", null).create();
	    	         dialog.show();
    	        }
	         //加入圈子
	    	 }else if(intent.getAction().equals("has_joined_any_group"))
	    	 {
	    		 String userId=intent.getStringExtra("user_id");  //进入值的用户ID 应该等于当前用户的ID
					// The broadcast is ignored unless it names the user who is logged in now.
					if (userId != null && userId.equals(this.activity.currentUser.getUserId())) {
						String closeExitGroup=intent.getStringExtra("show");
						// "show" equal to "Y" means the user has left every group, so the saved
						// switches, the list, the title panel and every group field on the
						// activity are cleared, and hasJoinedAnyGroup becomes false.
						if(closeExitGroup!=null&&closeExitGroup.equals("Y")) //退出圈子
						{
							//数据库
							this.activity.userManager.deleteGroupSwitches(this.activity.currentUser.getUserId());
							// 切换主界面为空
							this.activity.groupList.clear();
							this.activity.groupAdapter.notifyDataSetChanged();
							this.activity.groupPanel.setVisibility(View.GONE);
							//title 的背景
							this.activity.groupPanel.setBackgroundResource(0);
							//清空圈子的名称
							this.activity.titleText.setText("");
							
							this.activity.menuButton.setBackgroundResource(R.drawable.title_left_menu_selector);
							this.activity.searchButton.setBackgroundResource(R.drawable.title_left_search_selector);
							this.activity.publishButton.setBackgroundResource(R.drawable.title_right_publish_selector);
							this.activity.publishButton.setVisibility(View.VISIBLE);
							this.activity.footerView.setVisibility(View.INVISIBLE);
							if(this.activity.groupFragment!=null)
							{
								this.activity.groupFragment.resetGroupView();
							}
							// 主界面变量初始化
							this.activity.groupId = "";// 圈子ID
							this.activity.groupLogo = "";// 圈子Logo
							this.activity.groupName = "";// 圈子名称
							this.activity.groupMemberCount = 0;
							this.activity.groupPostCount = 0;
							//禁言的处理
							this.activity.forbiddenActivityComment="";
							this.activity.forbiddenDynamicComment="";
							this.activity.forbiddenDynamicPost="";
							this.activity.forbiddenUserCard="";
							this.activity.hasJoinedAnyGroup=false;
						}else{
							// With no group joined yet, the extras describe the new group
							// directly, so it is added as the only current ("Y") entry, saved and
							// shown without a network request.
							if (this.activity.hasJoinedAnyGroup==false) {
								// 当前圈子ID
								this.activity.groupId = intent.getStringExtra("group_id");
								// 圈子Logo
								this.activity.groupLogo = intent.getStringExtra("group_logo");
								// 圈子名称
								this.activity.groupName = intent.getStringExtra("group_name");
								this.activity.groupMemberCount = intent.getIntExtra("unread_dynamic", 0);
								this.activity.groupPostCount = intent.getIntExtra("unread_activity",0);
								//禁言的处理
								this.activity.forbiddenActivityComment=intent.getStringExtra("forbidden_activity_comment");
								this.activity.forbiddenDynamicComment=intent.getStringExtra("forbidden_dynamic_comment");
								this.activity.forbiddenDynamicPost=intent.getStringExtra("forbidden_dynamic_post");
								this.activity.forbiddenUserCard=intent.getStringExtra("forbidden_user_card");
								
								
								// 更新到数据库
								PagedResult item = new PagedResult();
								item.setName(this.activity.groupId);
								item.setMessage(this.activity.groupLogo);
								item.setCode(this.activity.groupName);
								item.setNextToken(this.activity.forbiddenActivityComment);
								item.setPrevToken(this.activity.forbiddenDynamicComment);
								item.setCursor(this.activity.forbiddenDynamicPost);
								item.setSessionId(this.activity.forbiddenUserCard);
								item.setToken("Y");
								this.activity.groupList.add(item);
								this.activity.userManager.saveGroupSwitches(userId, this.activity.groupList);
								// 更新集合
								this.activity.groupAdapter.notifyDataSetChanged();
								// 变更界面
								this.activity.showGroupPanel();
								this.activity.hasJoinedAnyGroup=true;
							}else{
								// A reload starts only when no earlier request exists or the
								// earlier one has finished, since GroupListTask re-enables the
								// flag when it ends; disabling the new flag before execute blocks
								// overlapping loads.
								if(this.activity.notifyRequest==null||this.activity.notifyRequest.isEnabled())
			        			{
			        				this.activity.notifyRequest=new VisibilityFlag();
			        				this.activity.notifyRequest.setEnabled(false);
			        				this.activity.notifyLoadTask=new GroupListTask(this.activity,activity,activity.currentUser,this.activity.notifyRequest);
			        				this.activity.notifyLoadTask.execute(new String[0]);
			        			}
							}
						}
					}
	    	 }
		}
	  
  }
