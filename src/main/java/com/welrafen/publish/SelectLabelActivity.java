/*
 * Lets the user pick up to three labels and returns the choice to the caller. onCreate draws the
 * labels passed in, with a trailing add entry, right away. LoadLabelsTask then replaces allLabels
 * with the server list. The add, delete and click listeners edit allLabels and selectedLabels
 * directly and call renderLabels to redraw. The add entry is kept last, and renderLabels picks it
 * by position.
 */
package com.welrafen.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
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

public class SelectLabelActivity extends Activity implements
		android.view.View.OnClickListener
{

	/**
	 * Pixel size of 16sp text, rounded. renderLabels multiplies it by a character count to
	 * estimate label width.
	 */
	private int textSizePx;
	private TextView cancelButton = null;
	private TextView confirmButton = null;
	RelativeLayout labelContainer = null;
	ArrayList allLabels = null;
	/**
	 * Screen width less 16dp on each side, which is the width a row of labels may fill.
	 */
	private int availableWidth;
	private float density;
	AppDao sessionManager = null;
	SessionInfo session = null;
	LoadingDialog loadingDialog = null;
	private LoadLabelsTask loadLabelsTask = null;
	AddLabelTask addLabelTask = null;
	DeleteLabelTask deleteLabelTask = null;
	/**
	 * Chosen labels, received from the caller and returned through the labels_selected extra.
	 * Entries are matched by name, not by identity.
	 */
	ArrayList selectedLabels = null;

	/**
	 * Appends one TextView per label to labelContainer without clearing it, so callers remove the
	 * old views first. It also changes the list passed in, inserting selected labels it lacks.
	 */
	void renderLabels(ArrayList labels)
	{
		// Insert selected labels missing from the list before the trailing "add" entry
		for (int i = 0; i < selectedLabels.size(); i++)
		{
			String selectedName = ((Record) selectedLabels.get(i)).getSecond();
			boolean listed = false;
			int j = 0;
			do
			{
				if (j >= labels.size())
				{
					break;
				}
				if (((Record) labels.get(j)).getSecond() != null
						&& ((Record) labels.get(j)).getSecond().equals(selectedName))
				{
					listed = true;
					break;
				}
				j++;
			} while (true);
			if (!listed)
			{
				// Example: the list [A, B, add] with the selection [C] becomes [A, B, C, add].
				labels.add(labels.size() - 1,
						(Record) selectedLabels.get(i));
			}
		}

		// Lay the labels out in rows, wrapping when a row has no room left
		int pingBiLeft = (int) (16 * density);
		int pingBiRight = (int) (16 * density);
		int rowFirstId = 0;
		int rowWidth = 0;
		boolean isThisLineCurrentLine = true;
		for (int index = 0; index < labels.size(); index++)
		{
			String name = ((Record) labels.get(index)).getSecond();
			TextView textview = new TextView(this);
			// Ids start at 1: the view before index has id index, so rowFirstId can name the first
			// view of a row.
			textview.setId(index + 1);
			textview.setText(name);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
			// The last position is treated as the add entry. It gets the add dialog listener and
			// no long-press handler.
			if (index == labels.size() - 1)
			{
				textview.setTextColor(getResources().getColor(
						R.color.label_text_enable_color));
				textview.setOnClickListener(new AddLabelClickListener(
						SelectLabelActivity.this));
			} else
			{
				textview.setTextColor(getResources().getColor(
						R.color.label_text_disable_color));
				textview.setOnClickListener(new LabelClickListener(
						SelectLabelActivity.this,
						(Record) labels.get(index)));
				textview.setOnLongClickListener(new LabelLongClickListener(
						SelectLabelActivity.this,
						(Record) labels.get(index)));
			}
			textview.setGravity(Gravity.CENTER);
			textview.setSingleLine(true);
			boolean selected = false;
			int k = 0;
			do
			{
				if (k >= selectedLabels.size())
				{
					break;
				}
				if (((Record) selectedLabels.get(k)).getSecond() != null
						&& ((Record) selectedLabels.get(k)).getSecond()
								.equals(name))
				{
					selected = true;
					break;
				}
				k++;
			} while (true);
			if (!selected)
			{
				textview
						.setBackgroundResource(R.drawable.db_selflabel_normal);
			} else
			{
				textview
						.setBackgroundResource(R.drawable.db_selflabel_selected);
			}
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Width is estimated, not measured. It is the text size times the count from
			// countNameChars, at least 24dp, plus 16dp padding on each side. Example at density 2
			// with textSizePx 32 and a count of 3: 96 + 32 + 32 = 160px.
			int textWidth = textSizePx * ImageUtils.countNameChars(name);
			if (textWidth < (int) (24 * density))
			{
				textWidth = (int) (24 * density);
			}
			int labelWidth = textWidth + pingBiLeft + pingBiRight;
			if (index > 0)
			{
				// Wraps when the width left, minus the 8dp gap, can't fit this label. The new row
				// goes below the first view of the previous row with a 12dp top
				// margin.
				if (rowWidth >= availableWidth
						|| availableWidth - rowWidth - (int) (8 * density) <= labelWidth)
				{
					// The wrapped label starts a new row whose width is its own, and rowFirstId
					// then names it for the next wrap.
					rowWidth = labelWidth;
					isThisLineCurrentLine = false;
					layoutParams.addRule(RelativeLayout.BELOW, rowFirstId);
					layoutParams.setMargins(0,
							(int) (12 * density), 0, 0);
					rowFirstId = index + 1;
				} else
				{
					rowWidth = rowWidth + labelWidth + (int) (8 * density);
					// RIGHT_OF the previous view. After any wrap, ALIGN_TOP
					// keeps the view on that view's row instead of the container's top.
					layoutParams.addRule(RelativeLayout.RIGHT_OF, index);
					layoutParams.setMargins((int) (8 * density), 0, 0,
							0);
					if (!isThisLineCurrentLine)
					{
						layoutParams.addRule(RelativeLayout.ALIGN_TOP, index);
					}
				}
			} else
			{
				// The first label starts the first row with a width taken from name.length(). Its
				// view gets no position rules, so it sits at the container's top left.
				rowWidth = pingBiLeft + pingBiRight + textSizePx * name.length();
				isThisLineCurrentLine = true;
				rowFirstId = index + 1;
			}
			labelContainer.addView(textview, layoutParams);
		}

	}

	/**
	 * Cancel finishes without setting a result. Confirm returns selectedLabels under
	 * labels_selected with RESULT_OK.
	 */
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
		// The caller gets the selection list as edited here.
		setResult(RESULT_OK, intent);
		finish();
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_select_label);
		// The caller must pass labels_selected. A missing extra leaves selectedLabels null, and
		// the loop below then throws.
		selectedLabels = (ArrayList) getIntent().getSerializableExtra(
				"labels_selected");
		sessionManager = new AppDao(this);
		session = sessionManager.getLoginAccount();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		// Example at a width of 1080px and density 3: 1080 - 96 = 984px for labels.
		availableWidth = metrics.widthPixels
				- (int) (16 * metrics.density * 2F);
		// 16sp in pixels, rounded to nearest by adding 0.5 before truncation. scaledDensity
		// follows the user's font scale.
		textSizePx = (int) ((16F * metrics.scaledDensity) + 0.5F);
		cancelButton = (TextView) findViewById(R.id.label_cancel);
		confirmButton = (TextView) findViewById(R.id.label_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		labelContainer = (RelativeLayout) findViewById(R.id.labels_layout);
		// Until the load finishes, the screen shows only the passed-in selection plus the add
		// entry.
		allLabels = new ArrayList();
		for (int i = 0; i < selectedLabels.size(); i++)
		{
			allLabels.add((Record) selectedLabels.get(i));
		}

		Record addEntry = new Record();
		addEntry.setSecond("+自定义标签");
		allLabels.add(addEntry);
		renderLabels(allLabels);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();
		loadLabelsTask = new LoadLabelsTask(this, session);
		loadLabelsTask.execute(new String[0]);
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
