package com.welrafen.publish;

import android.view.View;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.model2.Account;

/**
 * Toggles one label in the selection, matched by nickname. It changes only this view's background,
 * with no redraw.
 */
final class LabelClickListener implements android.view.View.OnClickListener
{

	private SelectLabelActivity activity;
	private Account label;

	public LabelClickListener(SelectLabelActivity selectlabelactivity,
			Account account)
	{
		super();
		activity = null;
		label = null;
		activity = selectlabelactivity;
		label = account;
	}

	public final void onClick(View view)
	{
		// With three selected, only deselecting is allowed. Picking a new label shows a toast
		// instead.
		if (activity.selectedLabels.size() >= 3)
		{
			boolean flag = false;
			int i = 0;

			do
			{
				if (i >= activity.selectedLabels.size())
				{
					break;
				}
				if (((Account) activity.selectedLabels.get(i))
						.getNickname() != null
						&& ((Account) activity.selectedLabels.get(i))
								.getNickname().equals(label.getNickname()))
				{
					flag = true;
					break;
				}
				i++;
			} while (true);
			if (!flag)
			{
				Toast.makeText(activity, "最多选择3个标签，再次点击可取消选中", 0).show();
				return;
			}
			// i is the matched index because the loop broke on it.
			activity.selectedLabels.remove(i);
			view.setBackgroundResource(R.drawable.db_selflabel_normal);
			return;
		}
		boolean flag1 = false;
		int index = 0;
		do
		{
			if (index >= activity.selectedLabels.size())
			{
				break;
			}
			if (((Account) activity.selectedLabels.get(index))
					.getNickname() != null
					&& ((Account) activity.selectedLabels.get(index))
							.getNickname().equals(label.getNickname()))
			{
				flag1 = true;
				break;
			}
			index++;
		} while (true);
		if (!flag1)
		{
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
