/*
 * Lists the comment notices gathered in CommentActivity.noticedata and opens
 * NewCommentDetailActivity for a tapped one. onCreate copies the shared list into nearlistdata
 * before the adapter is built, so notices added to noticedata later do not show here. Leaving by
 * the on-screen back button or the back key clears both lists, so notices that were seen are
 * dropped.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.CommentNoticeAdapter;
import com.privetix.lovedating.bean.PyDiscuss;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentNoticeListActivity extends Activity implements View.OnClickListener
{
	private ListView lv_pyq_notice;
	private List<PyDiscuss> nearlistdata;
	String tel;
	Context mContext;
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The screen is added to MyApplication.activityList when it is created.
		MyApplication.activityList.add(this);
	    nearlistdata = new ArrayList<PyDiscuss>();
	    nearlistdata.addAll(CommentActivity.noticedata);
	    mContext = CommentNoticeListActivity.this;
		setContentView(R.layout.activity_new_notice_pyq_list);
        initview();
	}
    private void initview()
    {
	    TextView back = (TextView) findViewById(R.id.btn_back);
	    back.setOnClickListener(this);
	    lv_pyq_notice = (ListView) findViewById(R.id.lv_pyq_notice);
        CommentNoticeAdapter adapter = new CommentNoticeAdapter(this, nearlistdata);
        lv_pyq_notice.setAdapter(adapter);
	    lv_pyq_notice.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		    {
			    Intent in = new Intent(CommentNoticeListActivity.this, NewCommentDetailActivity.class);
			    Bundle data = new Bundle();
			    // The list has no header row, so position is the notice's index.
			    data.putSerializable("discuss", (Serializable) nearlistdata.get(position));
			    in.putExtras(data);
			    startActivity(in);
		    }
	    });
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				nearlistdata.clear();
				CommentActivity.noticedata.clear();
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		// The back key clears the same two lists as the on-screen back button.
		CommentActivity.noticedata.clear();
		nearlistdata.clear();
		finish();
	}
}
