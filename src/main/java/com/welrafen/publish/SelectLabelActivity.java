package com.welrafen.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.Record;

import java.util.ArrayList;

/**
 * Lets the user pick up to three labels and returns them to the caller under "labels_selected".
 * The add entry is always kept as the last item of allLabels.
 */
public class SelectLabelActivity extends Activity implements
		android.view.View.OnClickListener
{

	private int textSizePx;
	private TextView cancelButton = null;
	private TextView confirmButton = null;
	RelativeLayout labelContainer = null;
	ArrayList allLabels = null;
	private int availableWidth;
	private float density;
	AppDao sessionManager = null;
	SessionInfo session = null;
	LoadingDialog loadingDialog = null;
	private LoadLabelsTask loadLabelsTask = null;
	AddLabelTask addLabelTask = null;
	DeleteLabelTask deleteLabelTask = null;
	ArrayList selectedLabels = null;

	/**
	 * Adds one view per entry to labelContainer, so callers clear the container first. Needs a
	 * non-empty list whose last item is the add entry, and adds missing selected labels to that
	 * list.
	 */
	void renderLabels(ArrayList arraylist)
	{
		// Insert selected labels missing from the list before the trailing "add" entry
		for (int i = 0; i < selectedLabels.size(); i++)
		{
			String s = ((Record) selectedLabels.get(i)).getSecond();
			boolean flag1 = false;
			int j = 0;
			do
			{
				if (j >= arraylist.size())
				{
					break;
				}
				if (((Record) arraylist.get(j)).getSecond() != null
						&& ((Record) arraylist.get(j)).getSecond().equals(s))
				{
					flag1 = true;
					break;
				}
				j++;
			} while (true);
			if (!flag1)
			{
				arraylist.add(arraylist.size() - 1,
						(Record) selectedLabels.get(i));
			}
		}

		// Lay the labels out in rows, wrapping when a row has no room left
		int pingBiLeft = (int) ((float) 16 * density);
		int pingBiRight = (int) ((float) 16 * density);
		int k1 = 0;
		int l1 = 0;
		boolean isThisLineCurrentLine = true;
		for (int i2 = 0; i2 < arraylist.size(); i2++)
		{
			String s2 = ((Record) arraylist.get(i2)).getSecond();
			TextView textview = new TextView(this);
			// Ids start at 1, so the view before index i2 has id i2, and k1 can name the first
			// view of a row.
			textview.setId(i2 + 1);
			textview.setText(s2);
			// Unit 2 is sp.
			textview.setTextSize(2, 16F);
			if (i2 == arraylist.size() - 1)
			{
				textview.setTextColor(getResources().getColor(
						R.color.label_text_enable_color));
				AddLabelClickListener addlabelclicklistener = new AddLabelClickListener(
						SelectLabelActivity.this);
				textview.setOnClickListener(addlabelclicklistener);
			} else
			{
				textview.setTextColor(getResources().getColor(
						R.color.label_text_disable_color));
				LabelClickListener labelclicklistener = new LabelClickListener(
						SelectLabelActivity.this,
						(Record) arraylist.get(i2));
				textview.setOnClickListener(labelclicklistener);
				LabelLongClickListener labellongclicklistener = new LabelLongClickListener(
						SelectLabelActivity.this,
						(Record) arraylist.get(i2));
				textview.setOnLongClickListener(labellongclicklistener);
			}
			textview.setGravity(17);
			textview.setSingleLine(true);
			boolean flag2 = false;
			int l2 = 0;
			do
			{
				if (l2 >= selectedLabels.size())
				{
					break;
				}
				if (((Record) selectedLabels.get(l2)).getSecond() != null
						&& ((Record) selectedLabels.get(l2)).getSecond()
								.equals(s2))
				{
					flag2 = true;
					break;
				}
				l2++;
			} while (true);
			if (!flag2)
			{
				textview
						.setBackgroundResource(R.drawable.db_selflabel_normal);
			} else
			{
				textview
						.setBackgroundResource(R.drawable.db_selflabel_selected);
			}
			android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
					-2, -2);
			// Estimated width. For example, textSizePx 32 and 3 counted chars give 96 px, raised
			// to at least 24dp. At density 3 the 16dp padding on each side adds 48 + 48, so 192 in
			// all.
			int i3 = textSizePx * ImageUtils.countNameChars(s2);
			if (i3 < (int) ((float) 24 * density))
			{
				i3 = (int) ((float) 24 * density);
			}
			int j3 = i3 + pingBiLeft + pingBiRight;
			if (i2 > 0)
			{
				// Wraps when the width left, minus the 8dp gap, can't fit this label. The new row
				// goes below the first view of the previous row (rule 3 = BELOW) with a 12dp top
				// margin.
				if (l1 >= availableWidth
						|| availableWidth - l1 - (int) ((float) 8 * density) <= j3)
				{
					l1 = j3;
					isThisLineCurrentLine = false;
					layoutparams.addRule(3, k1);
					layoutparams.setMargins(0,
							(int) ((float) 12 * density), 0, 0);
					k1 = i2 + 1;
				} else
				{
					l1 = l1 + j3 + (int) ((float) 8 * density);
					// Rule 1 = RIGHT_OF the previous view. After any wrap, rule 6 = ALIGN_TOP
					// keeps the view on that view's row instead of the container's top.
					layoutparams.addRule(1, i2);
					layoutparams.setMargins((int) ((float) 8 * density), 0, 0,
							0);
					if (!isThisLineCurrentLine)
					{
						layoutparams.addRule(6, i2);
					}
				}
			} else
			{
				// The first label's width uses the raw string length, not countNameChars.
				l1 = pingBiLeft + pingBiRight + textSizePx * s2.length();
				isThisLineCurrentLine = true;
				k1 = i2 + 1;
			}
			labelContainer.addView(textview, layoutparams);
		}

	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			return;

		case R.id.label_cancel:
			finish();
			return;

		case R.id.label_confirm:
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("labels_selected", selectedLabels);
		// -1 is RESULT_OK. The caller gets the selection list as edited here.
		setResult(-1, intent);
		finish();
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_select_label);
		// The caller must supply "labels_selected". It seeds both the selection and the first
		// drawing.
		selectedLabels = (ArrayList) getIntent().getSerializableExtra(
				"labels_selected");
		sessionManager = new AppDao(this);
		session = sessionManager.getLoginAccount();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		density = displaymetrics.density;
		availableWidth = displaymetrics.widthPixels
				- (int) ((float) 16 * displaymetrics.density * 2F);
		// 16sp in pixels, rounded: scaledDensity 2 gives 32.
		textSizePx = (int) ((16F * displaymetrics.scaledDensity) + 0.5F);
		cancelButton = (TextView) findViewById(R.id.label_cancel);
		confirmButton = (TextView) findViewById(R.id.label_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		labelContainer = (RelativeLayout) findViewById(R.id.labels_layout);
		allLabels = new ArrayList();
		for (int i = 0; i < selectedLabels.size(); i++)
		{
			allLabels.add((Record) selectedLabels.get(i));
		}

		Record account = new Record();
		account.setSecond("+自定义标签");
		allLabels.add(account);
		// Draws the selected labels and the add entry at once, before the server list arrives.
		renderLabels(allLabels);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();
		loadLabelsTask = new LoadLabelsTask(this, session);
		String aobj[] = new String[0];
		loadLabelsTask.execute(aobj);
	}

	protected void onPause()
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	protected void onResume()
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
