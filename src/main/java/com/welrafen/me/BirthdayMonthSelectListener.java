/*
 * Reacts to a turn of the month wheel on the birthday editor by enabling save, storing the chosen
 * month and rebuilding the day wheel for that month. The activity's day is first clamped so it
 * still exists in the new month. Then days is refilled with 1 to the month's length, wrapped in a
 * new StringListAdapter and put on dayWheel. The three branches share that rebuild and differ only
 * in how they clamp.
 */
package com.welrafen.me;

import java.util.ArrayList;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;
import com.welrafen.util.DateUtils;

final class BirthdayMonthSelectListener implements OnWheelChangedListener {

	private EditBirthdayActivity activity=null;
	
	BirthdayMonthSelectListener(EditBirthdayActivity editBirthdayActivity){
		activity=editBirthdayActivity;
	}

	@Override
	public final void onChanged(OrientedScrollView wheel) {
		activity.saveButton.setTextColor(activity.getResources().getColorStateList(R.color.white));
		activity.saveButton.setEnabled(true);
		int monthIndex=wheel.getCurrentItem();
		activity.month=(Integer)activity.months.get(monthIndex);
		if(activity.month==2){
			if(!DateUtils.isLeapYear(activity.year)){
				// In a non-leap February any day of 29 or more becomes 28; for example, 31 becomes
				// 28 and 15 stays.
				activity.day=(activity.day<29?activity.day:28);
			}else{
				// In a leap February a day of 30 or 31 becomes 29.
				activity.day=(activity.day<30?activity.day:29);
			}
	    	activity.days=new ArrayList();
	        int days=0;
	        if(activity.month==2){      
	            if(DateUtils.isLeapYear(activity.year)){
	            	days=29;
	            }else{
	            	days=28;
	            }
	        }else{      
	        	// Months run from 1, so month-1 indexes daysInMonth, whose string entries are
	        	// parsed to a count.
	        	days=Integer.parseInt(DateUtils.daysInMonth[activity.month-1]);
	        }
	        for(int i=1;i<=days;i++){
	        	activity.days.add(i);
	        }
	    	activity.dayAdapter=new StringListAdapter(activity,activity,activity.days);
	    	activity.dayWheel.setViewAdapter(activity.dayAdapter);
	    	// The list starts at 1, so day-1 is its index; without the clamp above, a day past the
	    	// month's end would point beyond the list.
	    	activity.dayWheel.setCurrentItem(activity.day-1,true);
		}else if(activity.month==4||activity.month==6||activity.month==9||activity.month==11){
			// Thirty-day months turn day 31 into 30; every other day is kept.
			activity.day=(activity.day==31?30:activity.day);
	    	activity.days=new ArrayList();
	        int days=0;
	        if(activity.month==2){      
	            if(DateUtils.isLeapYear(activity.year)){
	            	days=29;
	            }else{
	            	days=28;
	            }
	        }else{      
	        	days=Integer.parseInt(DateUtils.daysInMonth[activity.month-1]);
	        }
	        for(int i=1;i<=days;i++){
	        	activity.days.add(i);
	        }
	    	activity.dayAdapter=new StringListAdapter(activity,activity,activity.days);
	    	activity.dayWheel.setViewAdapter(activity.dayAdapter);
	    	activity.dayWheel.setCurrentItem(activity.day-1,true);
		}else{
	    	activity.days=new ArrayList();
	        int days=0;
	        if(activity.month==2){      
	            if(DateUtils.isLeapYear(activity.year)){
	            	days=29;
	            }else{
	            	days=28;
	            }
	        }else{      
	        	days=Integer.parseInt(DateUtils.daysInMonth[activity.month-1]);
	        }
	        for(int i=1;i<=days;i++){
	        	activity.days.add(i);
	        }
	    	activity.dayAdapter=new StringListAdapter(activity,activity,activity.days);
	    	activity.dayWheel.setViewAdapter(activity.dayAdapter);
	    	activity.dayWheel.setCurrentItem(activity.day-1,true);
		} 
	}

}
