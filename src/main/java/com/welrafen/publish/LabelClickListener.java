/*
 * Handles taps on an ordinary label view. The label given at construction is looked up by name in
 * the activity's selectedLabels, which may hold at most three labels through this path.
 */
package com.welrafen.publish;

import android.view.View;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.data2.Record;

/**
 * Toggles one label in the selection, matched by name. It changes only this view's background,
 * with no redraw.
 */
final class LabelClickListener implements android.view.View.OnClickListener
{

	private SelectLabelActivity activity;
	private Record label;

	public LabelClickListener(SelectLabelActivity activity,
			Record label)
	{
		super();
		this.activity = null;
		this.label = null;
		this.activity = activity;
		this.label = label;
	}

	public final void onClick(View view)
	{
		// At three or more selected, a tap can only deselect, and an unselected label gets a toast
		// with no change. Example: with A, B and C chosen, tapping D shows the toast, while
		// tapping B removes B.
		if (activity.selectedLabels.size() >= 3)
		{
			boolean selected = false;
			int i = 0;

			do
			{
				if (i >= activity.selectedLabels.size())
				{
					break;
				}
				if (((Record) activity.selectedLabels.get(i))
						.getSecond() != null
						&& ((Record) activity.selectedLabels.get(i))
								.getSecond().equals(label.getSecond()))
				{
					selected = true;
					break;
				}
				i++;
			} while (true);
			if (!selected)
			{
				Toast.makeText(activity, "最多选择3个标签，再次点击可取消选中", Toast.LENGTH_SHORT).show();
				return;
			}
			// i is the index where the search stopped on the match.
			activity.selectedLabels.remove(i);
			view.setBackgroundResource(R.drawable.db_selflabel_normal);
			return;
		}
		boolean selected = false;
		int index = 0;
		do
		{
			if (index >= activity.selectedLabels.size())
			{
				break;
			}
			if (((Record) activity.selectedLabels.get(index))
					.getSecond() != null
					&& ((Record) activity.selectedLabels.get(index))
							.getSecond().equals(label.getSecond()))
			{
				selected = true;
				break;
			}
			index++;
		} while (true);
		if (!selected)
		{
			// The object this listener holds is added, so selectedLabels may then share objects
			// with allLabels.
			activity.selectedLabels.add(label);
			view.setBackgroundResource(R.drawable.db_selflabel_selected);
			return;
		} else
		{
			activity.selectedLabels.remove(index);
			view.setBackgroundResource(R.drawable.db_selflabel_normal);
			return;
		}
	}
}
