/*
 * Hosts three tabbed fragments, membership, booking and party, in one content container and
 * animates a per-tab indicator when the tab changes. selectedTab (1 membership, 2 booking, 3
 * party, -1 before any choice) drives both the indicator animation and the tab reopened after
 * recreation. onCreate discards any fragments restored by the system, adds a fresh one for the
 * saved tab, and only then registers the change listener. onCheckedChanged later hides the other
 * fragments and shows or lazily adds the chosen one, so each fragment keeps its state while
 * hidden.
 */
package com.welrafen.playplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

/**
 * 一起玩主界面
 *
 */
public class PlayPlusFragmentActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private Button backButton = null;
	private RadioGroup tabGroup = null;
	private RadioButton bookingTab = null;
	private RadioButton partyTab = null;
	ImageView membershipIndicator = null;
	ImageView bookingIndicator = null;		//预约
	ImageView partyIndicator = null;		//派对
	
	private Fragment membershipFragment = null;
	private Fragment bookingFragment = null;
	private Fragment partyFragment = null;
	
	private int selectedTab = -1;
	
	/**
	 * 将ImageView动画平移到指定 位置
	 * @param v
	 * @param x
	 * @param tab
	 */
	private void animateIndicator(ImageView v, float x, int tab){
		
		// Moves horizontally from 0 to x times the view's own width; the vertical offset stays 0.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				  												    Animation.RELATIVE_TO_SELF, x, 
				  												    Animation.RELATIVE_TO_SELF, 0,
				  												    Animation.RELATIVE_TO_SELF, 0);
		// A two-tab jump, with x of 2 or -2, runs for 500 ms; a move to a neighbouring tab runs
		// for 250 ms.
		if(Math.abs(x) == 2){
			anim.setDuration(500);
		}else{
			anim.setDuration(250);
		}
		// The listener receives the tab being selected, not the one being left.
		anim.setAnimationListener(new TabAnimationListener(this, tab));
		v.startAnimation(anim);
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		// Fragments are looked up by tag each time because, after recreation, the fields may not
		// point to the fragments the manager holds.
		this.membershipFragment = fm.findFragmentByTag("membership");
		this.bookingFragment = fm.findFragmentByTag("booking");
		this.partyFragment = fm.findFragmentByTag("party");
		
		switch (checkedId) {
			case R.id.playplus_tabs_party:
				// Coming from membership (1), the membership indicator moves -2 widths over 500
				// ms; from any other state the booking indicator moves -1.
				float offsetX = (this.selectedTab == 1) ? -2f : -1.0f;
				ImageView imageView = (this.selectedTab == 1) ? membershipIndicator : bookingIndicator;
				this.selectedTab = 3;
				this.animateIndicator(imageView, offsetX, selectedTab);
				
				if(this.membershipFragment != null)
					transaction.hide(this.membershipFragment);
				if(this.bookingFragment != null)
					transaction.hide(this.bookingFragment);
				
				// The first visit adds the fragment under its tag; later visits just show the
				// hidden instance.
				if(this.partyFragment == null){
					this.partyFragment = new PartyFragment();
					transaction.add(R.id.playplus_content, this.partyFragment, "party");
				}else{
					transaction.show(this.partyFragment);
				}
				
				break;
			case R.id.playplus_tabs_booking:
				// From party (3) the party indicator moves +1 width; otherwise the membership
				// indicator moves -1.
				offsetX = (this.selectedTab == 3) ? 1.0f : -1.0f;
				imageView = (this.selectedTab == 3) ? partyIndicator : membershipIndicator;
				this.selectedTab = 2;
				this.animateIndicator(imageView, offsetX, selectedTab);
				
				if(this.membershipFragment != null)
					transaction.hide(this.membershipFragment);
				if(this.partyFragment != null)
					transaction.hide(this.partyFragment);
				
				if(this.bookingFragment == null){
					this.bookingFragment = new BookingFragment();
					transaction.add(R.id.playplus_content, this.bookingFragment, "booking");
				}else{
					transaction.show(this.bookingFragment);
				}
				
				break;
			case R.id.playplus_tabs_membership:
				// From booking (2) the booking indicator moves +1; from party or with no selection
				// the party indicator moves +2 over 500 ms.
				offsetX = (this.selectedTab == 2) ? 1.0f : 2.0f;	//动画移动方向
				imageView = (this.selectedTab == 2) ? bookingIndicator : partyIndicator;
				this.selectedTab = 1;
				this.animateIndicator(imageView, offsetX, selectedTab);
				
				if(this.bookingFragment != null)
					transaction.hide(this.bookingFragment);
				if(this.partyFragment != null)
					transaction.hide(this.partyFragment);
				
				if(this.membershipFragment == null){
					this.membershipFragment = new MemberShipFragment();
					transaction.add(R.id.playplus_content, this.membershipFragment, "membership");
				}else{
					transaction.show(this.membershipFragment);
				}
				
				break;
			
			default:
				break;
		}
		
		// All the hides, shows and adds for one switch go out in a single commit.
		transaction.commit();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.waterflowlayout_button_backbtn:
				finish();
				break;
		
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playplus_tabs);
		
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		
		// On recreation the manager has restored fragments under these tags; they are removed so
		// that only the fresh one added below remains.
		if(savedInstanceState != null){
			// The support library here has no getFragments(); the restored fragments are the three
			// added under these tags.
			String[] tags = {"membership", "booking", "party"};
			for(int i=0;i<tags.length;i++){
				if(manager.findFragmentByTag(tags[i]) != null){
					transaction.remove(manager.findFragmentByTag(tags[i]));
				}
			}
			
			this.selectedTab = savedInstanceState.getInt("tabs_selected");
		}
		
		backButton = (Button) this.findViewById(R.id.waterflowlayout_button_backbtn);
		tabGroup = (RadioGroup) this.findViewById(R.id.playplus_tabs_group);
		this.findViewById(R.id.playplus_tabs_membership);
		bookingTab = (RadioButton) this.findViewById(R.id.playplus_tabs_booking);
		partyTab = (RadioButton) this.findViewById(R.id.playplus_tabs_party);
		this.membershipIndicator = (ImageView) this.findViewById(R.id.playplus_tabs_membership_indicator);
		bookingIndicator = (ImageView) this.findViewById(R.id.playplus_tabs_booking_indicator);
		partyIndicator = (ImageView) this.findViewById(R.id.playplus_tabs_party_indicator);
		
		System.out.println("tabsSelected>>>" + this.selectedTab);
		// A saved tab of 2 or 3 reopens that tab; any other value, including the initial -1, opens
		// party. Only the matching indicator is made visible.
		switch (this.selectedTab) {
			case 2:
				// setChecked runs before the listener is registered below, so it does not trigger
				// onCheckedChanged, and this code adds the fragment itself.
				this.bookingTab.setChecked(true);
				this.selectedTab = 2;
				this.membershipIndicator.setVisibility(View.INVISIBLE);
				this.bookingIndicator.setVisibility(View.VISIBLE);
				this.partyIndicator.setVisibility(View.INVISIBLE);
				this.bookingFragment = new BookingFragment();
				transaction.add(R.id.playplus_content, this.bookingFragment, "booking");
				break;
			case 3:
				this.partyTab.setChecked(true);
				this.selectedTab = 3;
				this.membershipIndicator.setVisibility(View.INVISIBLE);
				this.bookingIndicator.setVisibility(View.INVISIBLE);
				this.partyIndicator.setVisibility(View.VISIBLE);
				this.partyFragment = new PartyFragment();
				transaction.add(R.id.playplus_content, this.partyFragment, "party");
				break;
			default:
				this.partyTab.setChecked(true);
				this.selectedTab = 3;
				this.membershipIndicator.setVisibility(View.INVISIBLE);
				this.bookingIndicator.setVisibility(View.INVISIBLE);
				this.partyIndicator.setVisibility(View.VISIBLE);
				this.partyFragment = new PartyFragment();
				transaction.add(R.id.playplus_content, this.partyFragment, "party");
				break;
		}
		
		// This one commit applies both the removal of restored fragments and the new add.
		transaction.commit();
		
		this.backButton.setOnClickListener(this);
		this.tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate to reopen the same tab.
		outState.putInt("tabs_selected", this.selectedTab);
	}
	
	@Override
    protected void onPause() {
    	super.onPause();                     
    	// Analytics session tracking follows the activity's pause and resume.
    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

}
