/*
 * Lets the user tick up to three of six interest boxes and passes the matching labels to
 * NearfriendsActivity. Each check change updates map, which holds every box's checked state, and
 * the running count in limit. At three checked, every unchecked box is disabled, and unchecking
 * one re-enables them. The finish button is enabled only while at least one box is ticked.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privetix.lovedating.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 选择爱好
 * 
 * 类的作用：选择爱好，最多选择三个爱好
 */
public class SelectTagActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	private CheckBox tab_1, tab_2, tab_3, tab_4, tab_5, tab_6;	//tab标签
	private Button enter;	//完成按钮
	private int limit;	//限制点击的标签数量
	private TextView btn_back;	//返回按钮
	/**
	 * Filled by initData with all six boxes unchecked. onClick and limitCheckbox iterate it, and
	 * HashMap gives no fixed order, so the collected labels need not follow the on-screen order.
	 */
	private HashMap<CheckBox,Boolean> map = new HashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tag);
		initView();
		setListener();
		// initData must follow initView, since it uses the boxes as keys.
		initData();
	}

	private void initData() {
		map.put(tab_1,false);
		map.put(tab_2,false);
		map.put(tab_3,false);
		map.put(tab_4,false);
		map.put(tab_5,false);
		map.put(tab_6,false);
	}

	private void initView() {
		tab_1 = (CheckBox) findViewById(R.id.tab_1);
		tab_2 = (CheckBox) findViewById(R.id.tab_2);
		tab_3 = (CheckBox) findViewById(R.id.tab_3);
		tab_4 = (CheckBox) findViewById(R.id.tab_4);
		tab_5 = (CheckBox) findViewById(R.id.tab_5);
		tab_6 = (CheckBox) findViewById(R.id.tab_6);
		enter = (Button) findViewById(R.id.enter_btn);
		btn_back = (TextView) findViewById(R.id.btn_back);
		enter.setEnabled(false);

	}

	private void setListener() {
		enter.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tab_1.setOnCheckedChangeListener(this);
		tab_2.setOnCheckedChangeListener(this);
		tab_3.setOnCheckedChangeListener(this);
		tab_4.setOnCheckedChangeListener(this);
		tab_5.setOnCheckedChangeListener(this);
		tab_6.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.enter_btn:
				Intent intent = new Intent(SelectTagActivity.this, NearfriendsActivity.class);
				Iterator<Map.Entry<CheckBox, Boolean>> iter = map.entrySet().iterator();
				int litmit = 0;
				ArrayList<String> value = new ArrayList<>();
				while (iter.hasNext()) {
					Map.Entry<CheckBox, Boolean> entry = iter.next();
					CheckBox key = entry.getKey();
					Boolean val = entry.getValue();
					// Re-enables every visited box; the three-tag limit is applied again
					// after the loop.
					key.setEnabled(true);
					// Maps each checked box to its fixed label for the "tag" extra.
					if (val) {
						litmit++;
						switch (key.getId()) {
						case R.id.tab_1:
							value.add("约Ta看电影");
							break;
						case R.id.tab_2:
							value.add("约Ta旅游");
							break;
						case R.id.tab_3:
							value.add("约Ta唱K");
							break;
						case R.id.tab_4:
							value.add("约Ta吃饭");
							break;
						case R.id.tab_5:
							value.add("约Ta购物");
							break;
						case R.id.tab_6:
							value.add("约Ta聊天");
							break;
						}
					}
					// Since at most three boxes can be checked, reaching three means no later
					// entry can add a label.
					if (litmit >= 3) {
						break;
					}
				}
				// Restores the disabled state of unchecked boxes when three are ticked, since the
				// loop above may have re-enabled some.
				limitCheckbox();
				intent.putStringArrayListExtra("tag", value);
				startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tab_1:
			map.put(tab_1,isChecked);
			break;
		case R.id.tab_2:
			map.put(tab_2,isChecked);
			break;
		case R.id.tab_3:
			map.put(tab_3,isChecked);
			break;
		case R.id.tab_4:
			map.put(tab_4,isChecked);
			break;
		case R.id.tab_5:
			map.put(tab_5,isChecked);
			break;
		case R.id.tab_6:
			map.put(tab_6,isChecked);
			break;
		}

		// limit mirrors the number of ticked boxes; the > 0 guard keeps it from going negative.
		if (isChecked) {
			limit++;
		} else if (limit > 0) {
			limit--;
			// After an uncheck, limitCheckbox re-enables all boxes, because with fewer than three
			// ticked its first pass visits every entry. Example: three ticked, one cleared, limit
			// becomes 2, and all six boxes are enabled again.
			limitCheckbox();
		}

		if (limit >= 3) {
			// Example: ticking a third box makes limit 3, so the three unticked boxes are disabled
			// and cannot be ticked.
			limitCheckbox();
		}

		// 如果选择了标签，就可以点击完成了
		if (limit > 0) {
			enter.setBackgroundResource(R.drawable.btn_ok1_bg);
			enter.setEnabled(true);
			enter.setTextColor(Color.WHITE);
		} else {
			enter.setEnabled(false);
			enter.setBackgroundResource(R.drawable.tab_bg);
			enter.setTextColor(Color.BLACK);
		}
	}

	// 限制添加标签的数量
	private void limitCheckbox() {

		// First pass enables each entry it visits and counts the ticked ones, stopping once three
		// are found.
		Iterator<Map.Entry<CheckBox, Boolean>> iter = map.entrySet().iterator();
		int litmit = 0;
		while (iter.hasNext()) {
			Map.Entry<CheckBox, Boolean> entry = iter.next();
			CheckBox key = entry.getKey();
			Boolean val = entry.getValue();
			key.setEnabled(true);
			if (val) {
				litmit++;
			}
			if (litmit >= 3) {
				break;
			}
		}

		// Second pass runs only when three are ticked and disables every unticked box, which caps
		// the selection at three.
		if (litmit >= 3) {
			iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<CheckBox, Boolean> entry = iter.next();
				CheckBox key = entry.getKey();
				Boolean val = entry.getValue();
				if (!val) {
					key.setEnabled(false);
				}
			}
		}
	}

	// 返回监听
	@Override
	public void onBackPressed() {
		finish();
	}
}
