/*
 * Builds a read-only view of a filled-in registration form. onCreate takes the MediaInfo list
 * passed as the "reg_forms" extra and reads the screen density, then buildForm turns each entry
 * into one RelativeLayout row inside the container. Each row's kind comes from the entry's
 * thumbnail or, when that is blank, from its author parsed as a number. Text kinds show the stored
 * tags, and photo rows record a local or server path in photoPaths. After the rows are added, one
 * ImageLoadThread is started with those paths, and onDestroy flags it cancelled.
 */
package com.welrafen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.model2.MediaInfo;
import com.welrafen.util.DateUtils;

import java.util.ArrayList;

public class ActivityRegFormViewActivity extends Activity implements View.OnClickListener {
	private Button backButton = null;
	private LinearLayout formContainer = null;
	/**
	 * Per-row views, indexed like regForms; an entry stays null when its row kind does not create
	 * that view, for example valueViews for a photo row.
	 */
	private RelativeLayout[] itemLayouts = null;
	private TextView[] valueViews = null;
	ImageView[] photoViews = null;
	private ImageView[] photoPlaceholders = null;
	private Button[] deleteButtons = null;
	
	private ArrayList regForms = null;
	/**
	 * Row-indexed pairs of {path, origin}: origin is "local" when the path came from tags[0] and
	 * "server" when it came from images[0]. Both stay null for non-photo rows and for photo rows
	 * that have neither.
	 */
	private String[][] photoPaths = null;
	/**
	 * Display density set in onCreate; every pixel size here is a dp value times this, e.g. 8dp at
	 * density 2.0 is 16 px. It is zero until onCreate sets it.
	 */
	private float density = 0.0f;
	private ImageLoadThread imageLoadThread = null;
	
	@SuppressLint("HandlerLeak")
	Handler imageHandler = new RegFormViewHandler(this);
	
	/**
	 * Requires regForms, density and formContainer to be set. All per-row arrays are sized to the
	 * list, so an empty list gives zero-length arrays, no spacers and a loader started with no
	 * paths.
	 */
	private void buildForm() {
		itemLayouts = new RelativeLayout[regForms.size()];
		valueViews = new TextView[regForms.size()];
		photoViews = new ImageView[regForms.size()];
		photoPlaceholders = new ImageView[regForms.size()];
		deleteButtons = new Button[regForms.size()];
		photoPaths = new String[regForms.size()][2];
		
		if (regForms.size() > 0) {
			View spacer = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Math.round(16.0f*density));
			formContainer.addView(spacer, params);
		}
		
		int index, idOffset;
		// Each row reserves ten view ids starting at idOffset+1, so row 0 uses 1 to 10 and row 2
		// uses 21 to 30. The RelativeLayout rules below (RIGHT_OF, BELOW, ALIGN_*) refer to these
		// ids, so they must stay distinct within a row.
		for (index = 0, idOffset = 0; index < regForms.size(); ++index, idOffset += 10) {
			MediaInfo item = (MediaInfo)regForms.get(index);
			CharSequence itemDesc = item.getDescription();
			
			// layout
			RelativeLayout layout = new RelativeLayout(this);
			layout.setId(idOffset+1);
			
			// left layout
			RelativeLayout leftLayout = new RelativeLayout(this);
			leftLayout.setId(idOffset+2);
			ImageView leftIcon = new ImageView(this);
			leftIcon.setId(idOffset+3);
			leftIcon.setBackgroundResource(R.drawable.ic_card_occup_info_27);
			int width = Math.round(8.0f * density);
			int height = Math.round(8.0f * density);
			LayoutParams lp = new LayoutParams(width, height);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			leftLayout.addView(leftIcon, lp);
			TextView leftHint = new TextView(this);
			leftHint.setText("空");
			leftHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			leftHint.setTextColor(getResources().getColor(R.color.title_level_one));
			// The left hint is placed but kept invisible; only the left icon's visibility changes
			// later, driven by getUrl().
			leftHint.setVisibility(View.INVISIBLE);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF, idOffset+3);
			lp.setMargins(Math.round(8.0f * density), 0, 0, 0);
			leftLayout.addView(leftHint, lp);

			// right layout
			RelativeLayout rightLayout = new RelativeLayout(this);
			rightLayout.setId(idOffset+5);
			ImageView rightIcon = new ImageView(this);
			rightIcon.setId(idOffset+6);
			rightIcon.setBackgroundResource(R.drawable.ic_card_occup_info_27);
			rightIcon.setVisibility(View.INVISIBLE);
			width = Math.round(8.0f * density);
			height = Math.round(8.0f * density);
			lp = new LayoutParams(width, height);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rightLayout.addView(rightIcon, lp);
			TextView rightHint = new TextView(this);
			rightHint.setId(index+7);
			rightHint.setText(itemDesc);
			rightHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			rightHint.setTextColor(getResources().getColor(R.color.title_level_one));
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF, idOffset+6);
			lp.setMargins(Math.round(8.0f * density), 0, 0, 0);
			rightLayout.addView(rightHint, lp);
			
			// add layouts
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.addView(leftLayout, lp);
			layout.addView(rightLayout, lp2);
			
			// check the type of field
			int type = 0;
			String selectType = null;
			if (item.getThumbnail() == null || item.getThumbnail().equals("")) {
				type = Integer.parseInt(item.getAuthor());
			} else {
				if (item.getThumbnail().equals("sex")) {
					type = 3; selectType = "sex"; 
				} else if (item.getThumbnail().equals("occup_industry")) {
					type = 3; selectType = "occup_industry";
				} else if (item.getThumbnail().equals("current_place")) {
					type = 3; selectType = "current_place";
				} else if (item.getThumbnail().equals("birth")) {
					type = 3; selectType = "birth";
				} else {
					type = 1; 
				}
			}
			
			if (type == 1) {
				// Fields other than name and mobile get a full-width value in the level-two
				// colour; name and mobile get a wrap-content value in the level-three colour. Both
				// show tags[0] only when it is non-empty.
				if (item.getThumbnail() == null || (!item.getThumbnail().equals("name") && 
						!item.getThumbnail().equals("mobile"))) {
					TextView valueView = new TextView(this);
					valueView.setId(idOffset+8);
					valueView.setTextColor(getResources().getColor(R.color.title_level_two));
					valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.BELOW, idOffset+5);
					// The left margin is 8dp shifted left by one, that is doubled to 16dp; at
					// density 1.5 it is round(12) << 1 = 24 px.
					lp.setMargins(Math.round(8.0f*density)<<1, Math.round(8.0f*density), 0, 0);
					layout.addView(valueView, lp);
					// Background follows position in a list of two or more (first, last or
					// middle); a one-row list gets its own drawable.
					if (regForms.size() > 1 && index == 0) {
						layout.setBackgroundResource(R.drawable.layout_bg_0380);
					} else if (regForms.size() > 1 && index == regForms.size()-1) {
						layout.setBackgroundResource(R.drawable.selector_oneline_01_margin_tb_24_78);
					} else if (regForms.size() > 1) {
						layout.setBackgroundResource(R.drawable.selector_popup_window_item_02_78);
					} else {
						layout.setBackgroundResource(R.drawable.layout_bg_036b);
					}
					
					String[] tags = ((MediaInfo)regForms.get(index)).getTags();
					if (tags != null && tags[0] != null && !tags[0].equals("")) {
						valueView.setText(tags[0]);
					}
					valueViews[index] = valueView;
				} else {
					TextView valueView = new TextView(this);
					valueView.setId(idOffset+8);
					valueView.setTextColor(getResources().getColor(R.color.title_level_three));
					valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.BELOW, idOffset+5);
					lp.setMargins(Math.round(8.0f*density)<<1, Math.round(8.0f*density), 0, 0);
					layout.addView(valueView, lp);
					if (regForms.size() > 1 && index == 0) {
						layout.setBackgroundResource(R.drawable.layout_bg_0380);
					} else if (regForms.size() > 1 && index == regForms.size()-1) {
						layout.setBackgroundResource(R.drawable.selector_oneline_01_margin_tb_24_78);
					} else if (regForms.size() > 1) {
						layout.setBackgroundResource(R.drawable.selector_popup_window_item_02_78);
					} else {
						layout.setBackgroundResource(R.drawable.layout_bg_036b);
					}
					
					String[] tags = ((MediaInfo)regForms.get(index)).getTags();
					if (tags != null && tags[0] != null && !tags[0].equals("")) {
						valueView.setText(tags[0]);
					}
					valueViews[index] = valueView;
				}
			} else if (type == 2) {
				// The photo and the transparent placeholder fill the same 96dp square centred
				// under the title. The placeholder is added second, so it draws on top.
				ImageView photoView = new ImageView(this);
				photoView.setId(idOffset+8);
				photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				width = Math.round(96.0f * density);
				height = Math.round(96.0f * density);
				lp = new LayoutParams(width, height);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.BELOW, idOffset+5);
				lp.setMargins(0, Math.round(24.0f * density), 0, 0);
				layout.addView(photoView, lp);
				ImageView photoPlaceholder = new ImageView(this);
				photoPlaceholder.setId(idOffset+9);
				photoPlaceholder.setBackgroundColor(Color.TRANSPARENT);
				width = Math.round(96.0f*density);
				height = Math.round(96.0f*density);
				lp = new LayoutParams(width, height);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.BELOW, idOffset+5);
				lp.setMargins(0, Math.round(24.0f*density), 0, 0);
				layout.addView(photoPlaceholder, lp);
				// The 18dp delete button is anchored to the photo's top-right corner and pulled
				// outward by -8dp on both edges; it starts disabled and hidden.
				Button deleteButton = new Button(this);
				deleteButton.setId(idOffset+10);
				deleteButton.setBackgroundResource(R.drawable.delete_button_bg_02ae);
				deleteButton.setEnabled(false);
				deleteButton.setVisibility(View.INVISIBLE);
				width = Math.round(18.0f*density);
				height = Math.round(18.0f*density);
				lp = new LayoutParams(width, height);
				lp.addRule(RelativeLayout.ALIGN_RIGHT, idOffset+8);
				lp.addRule(RelativeLayout.ALIGN_TOP, idOffset+8);
				lp.setMargins(0, Math.round(-8.0f*density), Math.round(-8.0f*density), 0);
				layout.addView(deleteButton, lp);
				if (regForms.size() > 1 && index == 0) {
					layout.setBackgroundResource(R.drawable.layout_bg_0380);
				} else if (regForms.size() > 1 && index == regForms.size()-1) {
					layout.setBackgroundResource(R.drawable.selector_oneline_01_margin_tb_24_78);
				} else if (regForms.size() > 1) {
					layout.setBackgroundResource(R.drawable.selector_popup_window_item_02_78);
				} else {
					layout.setBackgroundResource(R.drawable.layout_bg_036b);
				}
				photoViews[index] = photoView;
				photoPlaceholders[index] = photoPlaceholder;
				deleteButtons[index] = deleteButton;
				
				String[] tags = item.getTags();
				String[] images = item.getImages();
				// tags[0] is preferred as a local path, otherwise images[0] as a server path; e.g.
				// tags null and images {"x.jpg"} gives {"x.jpg", "server"}.
				if (tags != null && tags[0] != null && !tags[0].equals("")) {
					photoPaths[index][0] = tags[0];
					photoPaths[index][1] = "local";
				} else if (images != null && images[0] != null && !images[0].equals("")) {
					photoPaths[index][0] = images[0];
					photoPaths[index][1] = "server";
				}
			} else if (type == 3) {
				TextView valueView = new TextView(this);
				valueView.setId(idOffset+8);
				valueView.setHint("请选择");
				valueView.setHintTextColor(getResources().getColor(R.color.edittext_hint));
				valueView.setTextColor(getResources().getColor(R.color.title_level_two));
				valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.BELOW, idOffset+5);
				lp.setMargins(Math.round(8.0f*density)<<1, Math.round(8.0f*density), 0, 0);
				layout.addView(valueView, lp);
				boolean isBirth = false;
				if (selectType != null && selectType.equals("birth")) {
					isBirth = true;
				}
				// Selection rows use their own set of position backgrounds, separate from the text
				// and photo rows.
				if (regForms.size() > 1 && index == 0) {
					layout.setBackgroundResource(R.drawable.layout_bg_031b);
				} else if (regForms.size() > 1 && index == regForms.size()-1) {
					layout.setBackgroundResource(R.drawable.layout_bg_02d8);
				} else if (regForms.size() > 1) {
					layout.setBackgroundResource(R.drawable.layout_bg_02de);
				} else {
					layout.setBackgroundResource(R.drawable.layout_bg_0312);
				}
				
				String[] tags = ((MediaInfo)regForms.get(index)).getTags();
				if (tags != null) {
					// Birth values go through DateUtils.formatTimestamp with "yyyy-MM-dd"; other
					// selections show tags[0] as is. A null tags array leaves the hint showing.
					if (isBirth) {
						valueView.setText(DateUtils.formatTimestamp(tags[0], "yyyy-MM-dd"));
					} else {
						valueView.setText(tags[0]);
					}
				}
				valueViews[index] = valueView;
			} else if (type == 4) {
				TextView valueView = new TextView(this);
				valueView.setId(idOffset+8);
				valueView.setHint("请选择");
				valueView.setHintTextColor(getResources().getColor(R.color.edittext_hint));
				valueView.setTextColor(getResources().getColor(R.color.title_level_two));
				valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.BELOW, idOffset+5);
				lp.setMargins(Math.round(8.0f*density)<<1, Math.round(8.0f*density), 0, 0);
				layout.addView(valueView, lp);
				if (regForms.size() > 1 && index == 0) {
					layout.setBackgroundResource(R.drawable.layout_bg_031b);
				} else if (regForms.size() > 1 && index == regForms.size()-1) {
					layout.setBackgroundResource(R.drawable.layout_bg_02d8);
				} else if (regForms.size() > 1) {
					layout.setBackgroundResource(R.drawable.layout_bg_02de);
				} else {
					layout.setBackgroundResource(R.drawable.layout_bg_0312);
				}
				
				String[] tags = ((MediaInfo)regForms.get(index)).getTags();
				CharSequence valueCs = null;
				if (tags != null) {
					valueCs = "";
					// The separator follows each non-empty tag that is not at the last index, so
					// {"a", "", "c"} gives "a、c" and {"a", "b", ""} gives "a、b、". A null tags
					// array leaves the hint showing.
					for (int j = 0; j < tags.length; ++j) {
						if (tags[j] != null && !tags[j].equals("")) {
							valueCs = valueCs + tags[j];
							if (j != tags.length-1) {
								valueCs = valueCs + "、";
							}
						}
					}
				}
				if (valueCs != null) {
					valueView.setText(valueCs);
				}
				valueViews[index] = valueView;
			}
			// The left icon shows only when getUrl() is exactly "1"; null or any other value hides
			// it.
			if (item.getUrl() != null && item.getUrl().equals("1")) {
				leftIcon.setVisibility(View.VISIBLE);
			} else {
				leftIcon.setVisibility(View.INVISIBLE);
			}
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			formContainer.addView(layout, itemParams);
			itemLayouts[index] = layout;
		}
		
		if (regForms.size() > 0) { // spacer
			View spacer = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											Math.round(16.0f*density));
			formContainer.addView(spacer, params);
		}
		
		// Decode size for the loader is 96 scaled by density capped at 1.5, truncated back to int
		// by the compound assignment: density 1.0 gives 96, 2.0 gives 144 and 0.75 gives 72.
		int fixedWidth = 96; int fixedHeight = 96;
		fixedWidth *= density > 1.5 ? 1.5 : density; 
		fixedHeight *= density > 1.5 ? 1.5 : density; 
		// The loader gets this activity and the shared photoPaths array; rows whose entries are
		// null have no photo to load.
		imageLoadThread = new ImageLoadThread(this, photoPaths, fixedWidth, fixedHeight);
		imageLoadThread.setCancelled(false);
		imageLoadThread.start();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_form_view);
		// The extra must be present, because buildForm calls size() on it.
		regForms = (ArrayList)getIntent().getSerializableExtra("reg_forms");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density must be read before buildForm, which sizes every view from it.
		density = dm.density;
		backButton = (Button)findViewById(R.id.btn_back);
		formContainer = (LinearLayout)findViewById(R.id.container);
		
		backButton.setOnClickListener(this);
		buildForm();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader exists only after buildForm has run, and here it is flagged cancelled rather
		// than stopped.
		if (imageLoadThread != null) {
			imageLoadThread.setCancelled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
