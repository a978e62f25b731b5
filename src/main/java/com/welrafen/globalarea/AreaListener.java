/*
 * Forwards each state-selection callback to onStateChanged, so an implementer handles a picked
 * state by writing only that one method.
 */
package com.welrafen.globalarea;

/**
 * A screen that lists the states through StateAdapter and keeps the tapped one
 * (me/NationWideActivity): StateClickListener passes the state's code, then its name.
 */
public interface AreaListener extends StateSelectListener
{
	void onStateChanged(String code, String name);

	@Override
	default void onStateSelected(String code, String name)
	{
		onStateChanged(code, name);
	}
}
