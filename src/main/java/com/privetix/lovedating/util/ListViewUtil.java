/*
 * Sizes a ListView to show every row at once by measuring each row view and adding divider gaps.
 */
package com.privetix.lovedating.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {

	/** 按子项高度之和设置 ListView 高度（嵌套在其他滚动控件中时使用） */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds a fresh view for every row, so cost grows with item count and suits short
			// lists only.
			View listItem = adapter.getView(i, null, listView);
			// Zero specs are UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For 3 rows of 100 px and a 2 px divider the height is 300 + 2 * 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
