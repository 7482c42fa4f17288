/*
 * A fragment with no view of its own, whose onClick ignores every click.
 */
package com.privetix.lovedating.activity;

import android.support.v4.app.Fragment;
import android.view.View;

public class Fragment4 extends Fragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}

}
