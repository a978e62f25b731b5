/*
 * Shows the card layout and reports page visits to Umeng analytics between onResume and onPause.
 * Both buttons use this activity as listener, but only the back id is handled, which finishes the
 * activity; any other id, including the permission button's, falls to the empty default.
 */
package com.welrafen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrafen.R;
import com.umeng.analytics.MobclickAgent;

public class MyCardActivity extends Activity implements View.OnClickListener
{
    private Button backButton = null;
    private Button permissionButton = null;
    
    @Override
    public void onClick(View v) 
    {
      switch (v.getId())
      {
      case R.id.title_back:
        finish();
        break;
      default:
        break;
      }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.mycard_activity);
      
      // Both lookups must find their views, because listeners are set on them right after.
      backButton = (Button)findViewById(R.id.title_back);
      permissionButton = (Button)findViewById(R.id.permission_btn);
      
      backButton.setOnClickListener(MyCardActivity.this);
      permissionButton.setOnClickListener(MyCardActivity.this);
    } 
    
    @Override
    protected void onPause() 
    {
      super.onPause();
      // This is paired with MobclickAgent.onResume, so each visit to the page is tracked from resume
      // to pause.
      MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
      super.onResume();
      MobclickAgent.onResume(this);
    }
}
