/*
 * Hosts the friends, local and national feed tabs and a hint button for new moments notices. While
 * started it listens on EventBus for MyMessageBean events of type 2. It records each distinct
 * event in the static myMessageBeans list, which is loaded from and saved to MyJiaobiaoManager on
 * resume and stop, and sends code 101 to the handler of the tab given by CURRENT_TAB_INDEX. A
 * static handler, replaced on every view creation, lets other code switch tabs or show and hide
 * the hint. Hiding and the hint click both clear FragmentBottomTabPager's queued notices and send
 * it code 4098.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.NoticePyqMsg;
import com.privetix.lovedating.bean.eventbean.MyMessageBean;
import com.privetix.lovedating.manager.MyJiaobiaoManager;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.FragmentTabHost;
import com.alibaba.fastjson.JSON;
import com.ralvotro.multiphotopicker.view.PublishActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 爱动态界面
 */
public class DynamicFragment extends Fragment implements View.OnClickListener {
    /**
     * Codes for mhandler that select a tab: 100 shows tab 0, 101 tab 1 and 102 tab 2, each also
     * updating CURRENT_TAB_INDEX.
     */
    public static final int FRIEND = 100;
    public static final int LOCAL = 101;
    public static final int NATIONAL = 102;
    /**
     * Codes for mhandler: 4099 carries a notice JSON string in obj and shows the hint, and 4100
     * hides the hint and clears the queued notices.
     */
    public static final int SHOW_HINT_NOTICE = 4099;
    public static final int HIDER_HINT_NOTICE = 4100;
    private Activity mContext;
    private TextView btn_hint;
    private ImageView imagview_publish;
    FragmentBottomTabPager.TabsAdapter mTabsAdapter;
    /**
     * Notice strings received through mhandler by this instance, separate from
     * FragmentBottomTabPager.pyqmessage.
     */
    List<String> pyqmessage = new ArrayList<String>();
    /**
     * Parsed notices, shared statically; rebuilt from FragmentBottomTabPager's queue in initView
     * and appended to on code 4099.
     */
    public static List<NoticePyqMsg> noticepyqdata = new ArrayList<NoticePyqMsg>();
    private ListView lv_friend;
    ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    HashMap<String, Object> map = new HashMap<String, Object>();
    private FragmentTabHost mTabHost;
    /**
     * Array order fixes each tab's index and tag: friends 0, local 1, national 2.
     */
    private final Class[] fragments = {
            DynamicFriendsFragment.class,
            DynamicLocalFragment.class,
            DynamicNationalFragment.class
    };

    @Subscribe
    public void onEvent(MyMessageBean event) {
        switch (event.getType()) {
            case 2:
                KLog.d("动态", "exe");
                // contains uses the bean's equals, so a repeated event is recorded once but still
                // triggers the tab refresh below.
                if (!myMessageBeans.contains(event)) {
                    myMessageBeans.add(event);
                }
                // Only the tab recorded as current is told to reload, and only if its static
                // handler has been created.
                switch (CURRENT_TAB_INDEX) {
                    case 0:
                        if (DynamicFriendsFragment.mhandler != null) {
                            DynamicFriendsFragment.mhandler.sendEmptyMessage(101);//好友动态
                        }
                        break;
                    case 1:
                        if (DynamicLocalFragment.mhandler != null) {
                            DynamicLocalFragment.mhandler.sendEmptyMessage(101);//同城动态
                        }
                        break;
                    case 2:
                        if (DynamicNationalFragment.mhandler != null) {
                            DynamicNationalFragment.mhandler.sendEmptyMessage(101);//全国动态
                        }
                        break;
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the static list with the one saved in MyJiaobiaoManager; onStop writes it back.
        myMessageBeans = MyJiaobiaoManager.getDynamic();
    }

    @Override
    public void onStop() {
        super.onStop();
        MyJiaobiaoManager.setDynamic(myMessageBeans);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Index of the shown tab, kept in step by mhandler and reset to 0 in initView; onEvent reads
     * it to pick which tab to notify.
     */
    public static int CURRENT_TAB_INDEX = 0;
    public static List<MyMessageBean> myMessageBeans = new ArrayList<>();
    public static Handler mhandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.new_message_frgment, container, false);
        initView(parentView);

        if (savedInstanceState != null) {
            // The saved value is looked up among the tags "0", "1" and "2" created in initView.
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case FRIEND:
                        mTabHost.setCurrentTab(0);
                        CURRENT_TAB_INDEX = 0;
                        break;
                    case LOCAL:
                        mTabHost.setCurrentTab(1);
                        CURRENT_TAB_INDEX = 1;
                        break;
                    case NATIONAL:
                        mTabHost.setCurrentTab(2);
                        CURRENT_TAB_INDEX = 2;
                        break;
                    case DynamicFragment.SHOW_HINT_NOTICE:

                        // obj must be a notice JSON string. It is kept raw in pyqmessage and
                        // parsed into noticepyqdata, and the hint is marked unviewed.
                        String temp = (String) msg.obj;
                        pyqmessage.add(temp);
                        noticepyqdata.add(JSON.parseObject(temp, NoticePyqMsg.class));
                        isClicked=false;
                        btn_hint.setVisibility(View.VISIBLE);
                        break;
                    case HIDER_HINT_NOTICE:
                        // Same clearing steps as a hint click, without opening the notice list.
                        btn_hint.setVisibility(View.GONE);
                        if (FragmentBottomTabPager.pyqmessage!=null){
                            FragmentBottomTabPager.pyqmessage.clear();
                        }
                        if (FragmentBottomTabPager.mhandler != null) {

                            Message msg3 = FragmentBottomTabPager.mhandler.obtainMessage();
                            msg3.what = 4098;
                            FragmentBottomTabPager.mhandler.sendMessage(msg3);
                        }
                        pyqmessage.clear();
                        break;
                }
            }
        };

        return parentView;
    }

    private void initView(View view) {
        // Rebuilds the list from every message queued in FragmentBottomTabPager.pyqmessage, so the
        // hint shows at once when notices came in before this view existed.
        noticepyqdata.clear();
        for (String temp : FragmentBottomTabPager.pyqmessage) {
            NoticePyqMsg data = JSON.parseObject(temp, NoticePyqMsg.class);
            noticepyqdata.add(data);
        }
        btn_hint = (TextView) view.findViewById(R.id.btn_hint);
        btn_hint.setOnClickListener(this);
        // The hint is made visible here only when queued notices exist; otherwise it keeps the
        // visibility the layout gives it.
        if (noticepyqdata.size() > 0) {
            btn_hint.setVisibility(View.VISIBLE);
        }
        imagview_publish = (ImageView) view.findViewById(R.id.imagview_publish);
        imagview_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent publish = new Intent(mContext, PublishActivity.class);
                startActivity(publish);
            }
        });
        imagview_publish.setVisibility(View.VISIBLE);
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setDrawingCacheEnabled(false);
        // The tabs' fragments are placed through the child fragment manager into the
        // realtabcontent container.
        mTabHost.setup(mContext, getChildFragmentManager(), R.id.realtabcontent);
        int count = fragments.length;
        for (int i = 0; i < count; i++) {
            // Tag and indicator are both the index as text, which the saved "tab" tag relies on.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        // A new tab host shows the friends tab, whichever tab an earlier one showed.
        CURRENT_TAB_INDEX = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hint:
                // Marks notices as viewed, opens the notice list, then hides the hint and clears
                // both notice queues. Code 4098 goes to FragmentBottomTabPager only when its
                // handler exists.
                isClicked=true;
                Intent hint = new Intent(mContext, PyqNoticeListActivity.class);
                startActivity(hint);
                btn_hint.setVisibility(View.GONE);
                if (FragmentBottomTabPager.pyqmessage!=null){
                    FragmentBottomTabPager.pyqmessage.clear();
                }
                if (FragmentBottomTabPager.mhandler != null) {

                    Message msg = FragmentBottomTabPager.mhandler.obtainMessage();
                    msg.what = 4098;
                    FragmentBottomTabPager.mhandler.sendMessage(msg);
                }
                pyqmessage.clear();
                break;
        }
    }

    //是否在当前页面
    private boolean viewisshowing = true;
    private long mExitTime;
    private boolean isClicked=false;//是否查看说说消息

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracks whether this fragment is shown when a parent hides or shows it.
        viewisshowing = !hidden;
    }
}
