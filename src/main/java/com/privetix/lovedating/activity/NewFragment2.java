/*
 * Hosts three child fragments in a tab host and switches between them from a radio group, and
 * opens the add-friend and group-chat screens from two buttons. initView adds one tab per entry of
 * the fragments array, tagged by its index as a string, and the radio listener maps each radio
 * button to one of those indexes. onCreateView runs initView before it restores the tab tag saved
 * under the key "tab", so the tags exist when the tag is looked up.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.view.FragmentTabHost;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.GroupsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NewFragment2 extends Fragment {
    private TextView tv_group_chat;
    FragmentBottomTabPager.TabsAdapter mTabsAdapter;
    private long mExitTime;
    /**
     * Order matters: index i becomes tab tag i and is also the index the radio listener selects,
     * so reordering this array changes which fragment each radio button shows.
     */
    private final Class[] fragments = new Class[] {
            ChatAllHistoryFragment.class,
            FriendlistFragment.class,
            PylistFragment.class
    };
    Button btn_add_friend;
    ListView lv_friend;
    ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    HashMap<String, Object> map = new HashMap<String, Object>();
    private FragmentTabHost mTabHost;
    private RadioGroup mTabRg;
    private Activity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached activity is handed to the tab host's setup in initView, which runs later, in
        // onCreateView.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.new_frgment2, container, false);
        initView(parentView);
        if(null != savedInstanceState){
            // This must follow initView, because the tags "0", "1" and "2" exist only after the
            // tabs have been added.
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        };
        btn_add_friend = (Button) parentView.findViewById(R.id.btn_add_friend);
        btn_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), ChooseAddctivity.class);
                startActivity(intent1);
            }
        });

        tv_group_chat = (TextView) parentView.findViewById(R.id.tv_group_chat);
        tv_group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GroupsActivity.class));
            }
        });

        return parentView;
    }

    private void initView(View view) {
        mTabHost = (FragmentTabHost)view. findViewById(android.R.id.tabhost);
        mTabHost.setDrawingCacheEnabled(false);
        // setup must run before any addTab; the child fragment manager keeps the tab fragments
        // nested in this fragment and shows them in realtabcontent.
        mTabHost.setup(mContext, getChildFragmentManager(), R.id.realtabcontent);
        mTabRg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);
        final int count = fragments.length;
        for (int i = 0; i < count; i++) {
            // The tag and the indicator text are both the index as a string; for example, the
            // third fragment gets tag "2". Tabs are switched by the radio group, not by these
            // indicators.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i+"").
                    setIndicator(i+"");
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        // 单选事件监听
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button tab_rb_n selects tab n-1, so rb_1 gives 0, rb_2 gives 1 and
                // rb_3 gives 2. Any other id leaves the current tab unchanged.
                switch (checkedId) {
                    case R.id.tab_rb_1:
                        mTabHost.setCurrentTab(0);
                        break;
                    case R.id.tab_rb_3:
                        mTabHost.setCurrentTab(2);
                        break;
                    case R.id.tab_rb_2:
                        mTabHost.setCurrentTab(1);
                        break;
                }
            }
        });

    }

}
