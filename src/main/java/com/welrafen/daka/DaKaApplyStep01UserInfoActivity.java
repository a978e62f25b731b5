/*
 * Edits the step-one fields of the logged-in user's daka record and only enables the confirm
 * control when they are complete. onCreate loads the record and the user's occupation list from
 * AppDao, preselects the row whose company and position match the record, and registers the
 * activity as the adapter's SelectionListener. Picker results come back through onActivityResult,
 * which writes to AppDao and then rereads the record so the screen shows stored values. userInfo
 * and selectedRegion are the state that onSelectionChanged and onActivityResult both test with the
 * same completeness rule. Every handler relies on onCreate having set dataManager and session
 * first.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.customview.UnscrollableListView;
import com.welrafen.globalarea.CountryActivity;
import com.welrafen.me.EditNameActivity;

import java.util.ArrayList;

/**
 * Step one of the application: name, city and an occupation region picked from a list. Name and
 * city are written to AppDao as soon as each picker returns; the confirm control itself saves
 * only the selected region.
 */
public class DaKaApplyStep01UserInfoActivity extends Activity implements View.OnClickListener, SelectionListener{


	private Button backButton = null;
	private TextView confirmButton = null;
	
	private ScrollView scrollView = null;
	
	private RelativeLayout nameRow = null;
	private TextView nameText = null;
	private RelativeLayout cityRow = null; 
	private TextView cityText = null;
	
	private UnscrollableListView userListView = null;
	/**
	 * Raw list of OccupationInfo objects; every read casts the element back to OccupationInfo.
	 */
	private ArrayList userItems = null;
	private DaKaListAdapter2 userAdapter = null;
	
	AppDao dataManager = null;
	UserInfo session = null;
	
	/**
	 * Replaced with a fresh AppDao read after each name or location write, so it reflects stored
	 * data rather than the intent extras.
	 */
	private DakaInfo userInfo = null;
	/**
	 * Null while no row is selected; the completeness rule treats null as incomplete.
	 */
	private OccupationInfo selectedRegion = null;
	
	private DaKaApplyUserInfoTask cityTask = null;
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.daka_apply_back:
				finish();
				break;
			case R.id.daka_apply_next:
				// The button is enabled only while the completeness rule holds, so when it is
				// clicked selectedRegion has a non-empty company and position.
				dataManager.updateDakaOccupation(session.getUserId(), selectedRegion);
				
				finish();
				break;
			case R.id.daka_apply_step01_name_row:
				Intent intentDaKaApplyStep01EditName = new Intent();
				// Seeds the editor with the current name; request code 1 routes the reply to the
				// name branch of onActivityResult.
				intentDaKaApplyStep01EditName.putExtra("name", userInfo.getName());
				intentDaKaApplyStep01EditName.setClass(this, EditNameActivity.class);
				startActivityForResult(intentDaKaApplyStep01EditName, 1);
				break;
			case R.id.daka_apply_step01_city_row:
				Intent intentDaKaApplyStep01City = new Intent();
				intentDaKaApplyStep01City.setClass(this, CountryActivity.class);
				// Request code 2 routes the reply to the location branch of onActivityResult.
				startActivityForResult(intentDaKaApplyStep01City, 2);
				break;
			default:
				break;
		}
	}
	
	


	@Override
	public final void onSelectionChanged(boolean selected, OccupationInfo region) {
		if(selected){
			selectedRegion = region;
		}
		else{
			selectedRegion = null;
		}
		
		// Enabling needs a non-empty name, at least one non-empty location part, and a selected
		// region with a non-empty company and position. Example: name "Li", country "", province
		// null and city "X" pass the location part, but a region whose position is "" still leaves
		// the button disabled.
		if(userInfo.getName()!=null && !userInfo.getName().equals("") && (
				(userInfo.getCountry()!=null && !userInfo.getCountry().equals("")) || 
				(userInfo.getProvince()!=null && !userInfo.getProvince().equals("")) || 
				(userInfo.getCity()!=null && !userInfo.getCity().equals(""))) && selectedRegion!=null && selectedRegion.getCompany()!=null && !selectedRegion.getCompany().equals("")
				&& selectedRegion.getPosition()!=null && !selectedRegion.getPosition().equals("")){
			confirmButton.setTextColor(getResources().getColorStateList(R.color.state_green_white));
			confirmButton.setEnabled(true);
		}
		else{
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(getResources().getColor(R.color.app_color_darkgrey));
		}
	

	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case 1:
					// Writes the returned name first, then rereads the record so nameText shows
					// what AppDao stored; a null name is shown as empty text.
					dataManager.setDakaName(session.getUserId(), data.getStringExtra("name"));
					userInfo = dataManager.getDaka(session.getUserId());
					nameText.setText(userInfo.getName()==null?"":userInfo.getName());
					break;
				case 2:
					dataManager.updateDakaLocation(session.getUserId(), data.getStringExtra("country"), data.getStringExtra("province"), data.getStringExtra("city"));
					// The same location is written to both the daka record and the user record.
					dataManager.updateUserLocation(session.getUserId(), data.getStringExtra("country"), data.getStringExtra("province"), data.getStringExtra("city"));
					userInfo = dataManager.getDaka(session.getUserId());
					String country = data.getStringExtra("country");
					String province = data.getStringExtra("province");
					String city = data.getStringExtra("city");
					// The task receives the raw extras rather than the reloaded record, along with
					// the login account.
					cityTask = new DaKaApplyUserInfoTask(this, this, dataManager.getLoginAccount());
					cityTask.execute(country, province, city);
					
					// Built from the reloaded record, so it shows the location as stored.
					String address = ImageUtils.buildAddressLine(userInfo.getCountry(), userInfo.getProvince(), userInfo.getCity());
					cityText.setText(address);			
					
					break;
				case 3:
					// Reloads the list and looks for the previous selection by occupId; if no row
					// matches, selectedIndex stays -1 and selectedRegion keeps the old object.
					userItems = dataManager.getOccupationsByBelong(session.getUserId(), session.getUserId());
					int selectedIndex = -1;
					if(selectedRegion != null){
						for(int i=0; i<userItems.size(); i++){
							if(selectedRegion.getOccupId() != null && selectedRegion.getOccupId().equals(((OccupationInfo)userItems.get(i)).getOccupId())){
								selectedIndex = i;
								// Swaps in the reloaded object so later checks read its current
								// company and position.
								selectedRegion = (OccupationInfo)userItems.get(i);
								break;
							}
						}
					}
					
					// userItems is a new list here, so a new adapter is built and the listener has
					// to be registered on it again.
					userAdapter = new DaKaListAdapter2(this, userItems, selectedIndex, 3);
					userAdapter.setSelectionListener(this);
					userListView.setAdapter(userAdapter);
					scrollView.smoothScrollTo(0, 0);
					
					
					break;
				default:
					break;
			}
			// Same rule as onSelectionChanged, rerun after any accepted result. A cancelled result
			// leaves the button unchanged.
			if(userInfo.getName()!=null && !userInfo.getName().equals("") && (
					(userInfo.getCountry()!=null && !userInfo.getCountry().equals("")) || 
					(userInfo.getProvince()!=null && !userInfo.getProvince().equals("")) || 
					(userInfo.getCity()!=null && !userInfo.getCity().equals(""))) && selectedRegion!=null && selectedRegion.getCompany()!=null && !selectedRegion.getCompany().equals("")
					&& selectedRegion.getPosition()!=null && !selectedRegion.getPosition().equals("")){
				confirmButton.setTextColor(getResources().getColorStateList(R.color.state_green_white));
				confirmButton.setEnabled(true);
			}
			else{
				confirmButton.setEnabled(false);
				confirmButton.setTextColor(getResources().getColor(R.color.app_color_darkgrey));
			}
		}
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_apply_step01_user_info);
		
		dataManager = new AppDao(this);
		// session.getUserId() is the key for every AppDao read and write on this screen.
		session = dataManager.getLoginInfo();
		
		userInfo = dataManager.getDaka(session.getUserId());
		
		userItems = dataManager.getOccupationsByBelong(session.getUserId(), session.getUserId());
		
		backButton = (Button)this.findViewById(R.id.daka_apply_back);
		confirmButton = (TextView)this.findViewById(R.id.daka_apply_next);
		
		scrollView = (ScrollView)this.findViewById(R.id.daka_apply_step01_scroller);
		
		nameRow = (RelativeLayout)this.findViewById(R.id.daka_apply_step01_name_row);
		nameText = (TextView)this.findViewById(R.id.daka_apply_step01_name);
		
		cityRow = (RelativeLayout)this.findViewById(R.id.daka_apply_step01_city_row);
		cityText = (TextView)this.findViewById(R.id.daka_apply_step01_city);
		
		userListView = (UnscrollableListView)this.findViewById(R.id.daka_apply_step01_user_list);
		
		System.out.println("+++daka.getName()=="+userInfo.getName());
		System.out.println("+++daka.getName()=="+userInfo.getCountry());
		System.out.println("+++daka.getName()=="+userInfo.getProvince());
		System.out.println("+++daka.getName()=="+userInfo.getCity());
		
		
		nameText.setText(userInfo.getName()==null?"":userInfo.getName());
		
		String address = ImageUtils.buildAddressLine(userInfo.getCountry(), userInfo.getProvince(), userInfo.getCity());
		cityText.setText(address);
		
		// -1 tells the adapter that no row is preselected.
		int selectedIndex = -1;
		// The initial match uses company and position, not occupId; both must be non-empty or no
		// row is preselected.
		if(userInfo.getOccupCompany()!=null && !userInfo.getOccupCompany().equals("") && userInfo.getOccupPosition()!=null && !userInfo.getOccupPosition().equals("")){
			for(int i=0; i<userItems.size(); i++){
				if(userInfo.getOccupCompany().equals(((OccupationInfo)userItems.get(i)).getCompany()) && userInfo.getOccupPosition().equals(((OccupationInfo)userItems.get(i)).getPosition())){
					selectedIndex = i;
					selectedRegion = (OccupationInfo)userItems.get(i);
					break;
				}
			}
		}
		userAdapter = new DaKaListAdapter2(this, userItems, selectedIndex, 3);
		userAdapter.setSelectionListener(this);
		userListView.setAdapter(userAdapter);
		scrollView.smoothScrollTo(0, 0);
		
		// The button starts disabled even when a row was preselected above; it is checked again
		// only on a selection change or an accepted result.
		confirmButton.setEnabled(false);
		confirmButton.setTextColor(getResources().getColor(R.color.app_color_darkgrey));
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		nameRow.setOnClickListener(this);
		cityRow.setOnClickListener(this);
		
		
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
