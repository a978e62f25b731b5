/*
 * All three fields start null and the class has no logic, so the code that builds a cell must set
 * them before any reader uses them.
 */
package com.welrafen.home;

import android.widget.Button;
import android.widget.ImageView;

/**
 * View references for one picture cell of the demand publish grid, kept in the cell's tag.
 */
final class DemandImageViewHolder {

	ImageView image = null;
	ImageView removeIcon = null;
	Button addButton = null;
}
