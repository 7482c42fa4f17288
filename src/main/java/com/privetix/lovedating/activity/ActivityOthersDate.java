/*
 * Shows one engagement's detail screen, seeded from whichever of three serialized extras ("data1",
 * "data", "data2") or a "pushid" string started the activity, and then replaced by the server
 * detail fetched from /50/5006. Every load goes through message 100 of the static handler: the
 * answer is parsed into r5006_bean, initData1 redraws the header and sign-up button, and initTabs
 * rebuilds the browse and comment tabs. Comments and replies are typed into an input row that
 * message 17 opens and are posted to /50/5009, sign-up and cancel go to /50/5010, and opening
 * someone else's date first reports a view to /50/5016. Each successful write sends message 100
 * again, so the screen always reloads from the server afterwards. Most methods check the sources
 * as data1, data, data2 and then pushid or the server bean, but initData1 and the pager titles
 * check the server bean first.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.new_.DateSignupCountActivity;
import com.privetix.lovedating.adapter.DatelistAdapter;
import com.privetix.lovedating.bean.responsebean.R5003_Bean;
import com.privetix.lovedating.bean.responsebean.R5006_Bean;
import com.privetix.lovedating.bean.responsebean.R5011_Bean;
import com.privetix.lovedating.bean.responsebean.R5012_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonTitleBar;
import com.privetix.lovedating.view.DrawableCenterTextView;
import com.privetix.lovedating.view.PagerSlidingTabStrip;
import com.privetix.lovedating.view.RoundImageView;
import com.alibaba.fastjson.JSON;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Also serves as the click listener of the three bottom buttons (comment, chat, apply), which
 * initView registers and onClick separates by view id.
 */
public class ActivityOthersDate extends FragmentActivity implements View.OnClickListener {
    CommonTitleBar title;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    protected Context mcontext;
    DatebrowserlistFragment datebrowserlistFragment;
    XListView dateListview;
    DatelistAdapter datelistAdapter;

    RoundImageView photo;
    ImageView iv_date_type;
    ImageView icon_digest;
    ImageView icon_route;
    /**
     * Engagement passed in the "data" extra. When it belongs to another user, its userid is taken
     * as the publisher.
     */
    R5003_Bean.ResultsEntity data;
    /**
     * Engagement passed in the "data1" extra. Wherever it is used, the current user is taken as
     * its publisher.
     */
    private R5011_Bean.ResultsEntity data1;
    /**
     * Engagement passed in the "data2" extra. Its userid is sent as the publisher, while initData1
     * shows the current user's own profile for it.
     */
    private R5012_Bean.ResultsEntity data2;
    TextView name;
    TextView time_and_distance;
    TextView sex_age;
    TextView tv_character;
    TextView tv_treat;
    TextView tv_digest;
    TextView tv_date_type;
    TextView tv_routet;
    TextView tv_date_flag;
    TextView tv_apply_num;
    private TextView tvReviewNum;
    private TextView tvViewCommentNum;
    DrawableCenterTextView tv_comment;
    DrawableCenterTextView tv_chat;
    DrawableCenterTextView tv_apply;
    private LinearLayout bootom_layout;
    private LinearLayout message_input_outer;
    private EditText message_input;
    private Button ok;
    /**
     * Server detail from /50/5006. It stays null until the first successful answer, and each later
     * refresh replaces it.
     */
    private R5006_Bean r5006_bean;
    /**
     * The value of Message.what that opens the comment/reply input row. A Bundle attached to the
     * message turns the post into a reply.
     */
    public static final int SOFTINPUT_VISIBLE = 17;
    /**
     * Static, so it holds the handler of the instance created last. The pull-to-refresh listener
     * and the network callbacks reach the handler through this field, so a second instance opened
     * later receives their messages.
     */
    public static Handler mhandler;
    /**
     * Default loader options with no placeholders. initData1 replaces them with options that show
     * empty_photo for a missing or failed icon.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Receives mhandler in initTabs. Each message 100 also forwards 100 to this fragment's handler
     * so the comment list reloads.
     */
    DateCommentlistFragment dateCommentlistFragment;
    /**
     * Engagement id as a string, used only when no serialized extra is present. When it is set,
     * the tabs wait for the server answer.
     */
    private String pushid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of these extras may be absent and come back null. The later branches pick the first
        // one that is present.
        pushid = getIntent().getStringExtra("pushid");
        data1 = (R5011_Bean.ResultsEntity)getIntent().getSerializableExtra("data1");
        data = (R5003_Bean.ResultsEntity) getIntent().getSerializableExtra(
                "data");
        data2 = (R5012_Bean.ResultsEntity)getIntent().getSerializableExtra("data2");
        mcontext = this;
        // Runs on the main thread that creates the activity, so the network callbacks can post
        // redraws here safely.
        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case SOFTINPUT_VISIBLE:
                        // Swaps the bottom buttons for the input row. reply_editext_visible lets
                        // the back key and outside taps close the row again.
                        bootom_layout.setVisibility(View.GONE);
                        // 要弹出输入编辑框
                        reply_editext_visible = true;
                        message_input_outer.setVisibility(View.VISIBLE);
                        message_input.setFocusable(true);
                        message_input.setFocusableInTouchMode(true);
                        message_input.requestFocus();
                        // Each message creates a new Timer whose only task requests the keyboard
                        // for message_input 300 ms after the focus request.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {

                                InputMethodManager inputManager = (InputMethodManager) mcontext
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(message_input, 0);
                            }

                        }, 300); // 0.3秒后弹出键盘
                        // peekData returns null for messages sent with sendEmptyMessage, as the
                        // comment button does. A Bundle carrying an int "touserid" makes
                        // PublishAppointmentReply address a reply to that user.
                        final Bundle bundle = msg.peekData();
                        // The listener is replaced on every open so that it captures this
                        // message's bundle. Because setOnClickListener makes the view clickable
                        // again, the setClickable(false) from the previous send is undone here.
                        ok.setEnabled(true);
                        ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Blocks a double send. Only a network error or an unparsable
                                // answer in PublishAppointmentReply re-enables the button before
                                // the next open.
                                ok.setEnabled(false);
                                ok.setClickable(false);
                                try {
                                    // A comment on the date reads the ids from the extras; a
                                    // reply, or a screen opened by pushid, sends this engagement id.
                                    if(data1!=null){
                                        PublishAppointmentReply(data1.getEngagementid(),
                                                message_input.getText().toString(), bundle);
                                    }else if(data!=null){
                                        PublishAppointmentReply(data.getEngagementid(),
                                                message_input.getText().toString(), bundle);
                                    }else if(data2!=null){
                                        PublishAppointmentReply(data2.getEngagementid(),
                                                message_input.getText().toString(), bundle);
                                    }else{
                                        PublishAppointmentReply(Integer.parseInt(pushid),
                                                message_input.getText().toString(), bundle);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs even if building the request threw, so the row always
                                // closes and the bottom buttons come back after a tap on ok.
                                hideSoftKeyboard(ActivityOthersDate.this);
                                reply_editext_visible = false;
                                message_input_outer.setVisibility(View.GONE);
                                bootom_layout.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    case 100://刷新约会详情
                        // Reloads the detail. Pull-to-refresh, initData, successful comments and
                        // sign-up changes all send message 100 to reach this code.
                        final RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5006"));
                        // Example: a screen opened with only "data1" sends data1's engagementid
                        // and the current user id as publishuserid. One opened only by pushid
                        // sends the pushid string unchanged.
                        if(data1!=null){
                            p.addBodyParameter("engagementid", data1.getEngagementid()+"");
                            p.addBodyParameter("publishuserid", MyAccountManager.getUserId());
                        }else if(data!=null){
                            p.addBodyParameter("engagementid", data.getEngagementid()+"");
                            p.addBodyParameter("publishuserid", data.getUserid()+"");
                        }else if(data2!=null){
                            p.addBodyParameter("engagementid", data2.getEngagementid()+"");
                            p.addBodyParameter("publishuserid", data2.getUserid()+"");
                        }else if(pushid!=null){
                            p.addBodyParameter("engagementid", pushid);
                            p.addBodyParameter("publishuserid", MyAccountManager.getUserId());
                        }
                        // The viewer's id and location are sent on every load, whatever the source
                        // of the engagement.
                        p.addBodyParameter("userid", MyAccountManager.getUserId());
                        p.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
                        p.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
                        HttpUtil.XutilsPost(p, new org.xutils.common.Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // Stops the pull-to-refresh spinner, which is shared with both
                                // fragments.
                                swipeLayout.setRefreshing(false);
                                KLog.json("约会详情R5006", s);
                                try {
                                    JSONObject object=new JSONObject(s);
                                    // The bean is parsed only when CommonHelper.CheckResoult
                                    // accepts the response; otherwise the body goes to
                                    // CommonHelper.CheckMessage and the old screen stays.
                                    if(CommonHelper.CheckResoult(object)){
                                        r5006_bean= JSON.parseObject(s,R5006_Bean.class);
                                        // Both run after r5006_bean is set, so the header and the
                                        // tab titles show the server's counts rather than the
                                        // counts from the extras.
                                        initData1(); //加载主页轮廓
                                        initTabs();//加载item
                                    }else {
                                        CommonHelper.CheckMessage(mcontext, s);
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                                }


                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                // A failed request leaves the previous detail and tabs on screen.
                                Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                        // Opened by pushid, the tabs are first built when 5006 answers.
                        if(dateCommentlistFragment!=null && dateCommentlistFragment.handler!=null){
                            // This goes out as soon as the detail request is sent, not after it
                            // answers, so the comment list reloads in parallel with the detail.
                            dateCommentlistFragment.handler.sendEmptyMessage(100);
                        }

                        break;
                }
            }
        };
        // Must come before initTabs, because initTabs needs swipeLayout, viewPager and tabs to
        // have been found.
        initView();
        // With an extra present, the tabs can be built right away from its ids. With pushid, only
        // the 5006 answer supplies them.
        if(pushid==null){
            initTabs();
        }
        // The first load goes through the same message 100 path as pull-to-refresh. Opening
        // someone else's date first reports the view (/50/5016), which then loads the detail.
        if ((data != null && data.getUserid() != Integer.parseInt(MyAccountManager.getUserId())) || data2 != null) {
            // The view report finishes by calling initData, so the detail still loads after it.
            try {
                AddAppointmentBrowseCount(0);
            } catch (Exception e) {
                // If sending the view report throws, the detail is loaded directly so that the
                // screen is not left empty.
                initData();
            }
        } else {
            // Own dates (data whose userid matches the current user), "data1" and pushid screens
            // skip the view report. For example, data.userid 42 with current user "42" comes here.
            initData();
        }
    }

    /**
     * 约会发布者的用户ID
     */
    private int publisherId() {
        // Uses the same order as the rest of the class. When no extra is set, r5006_bean and its
        // results must already be loaded, or the last line throws.
        if (data1 != null) return Integer.parseInt(MyAccountManager.getUserId());
        if (data != null) return data.getUserid();
        if (data2 != null) return data2.getUserid();
        return r5006_bean.getResults().getUserid();
    }

    /**
     * Hook called first by initView. A subclass can override it to supply a different layout, as
     * long as that layout contains the same view ids.
     */
    protected void setView() {
        setContentView(R.layout.activity_others_date_detail);
    }

    int pagenum = 0;
    /**
     * Passed into both fragments and stopped by the 5006 success callback. Its refresh gesture
     * sends message 100.
     */
    private SwipeRefreshLayout swipeLayout;

    /**
     * Binds the views and sets a provisional sign-up state from the extras. initData1 later
     * overwrites that state from the server answer.
     */
    protected void initView() {
        setView();
        // The other-user info block is always hidden on this screen.
        RelativeLayout rl_show_otherinfo= (RelativeLayout) findViewById(R.id.rl_show_otherinfo);
        rl_show_otherinfo.setVisibility(View.GONE);
        initTitleBar();
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        tv_digest= (TextView) findViewById(R.id.tv_digest);
        tv_apply_num= (TextView) findViewById(R.id.tv_other_apply_num);
        tv_date_flag= (TextView) findViewById(R.id.tv_date_flag);
        bootom_layout= (LinearLayout) findViewById(R.id.bootom_layout);
        tv_comment= (DrawableCenterTextView) findViewById(R.id.tv_comment);
        tv_chat= (DrawableCenterTextView) findViewById(R.id.tv_chat);
        tv_apply= (DrawableCenterTextView) findViewById(R.id.tv_apply);
        tv_chat.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        message_input_outer = (LinearLayout) findViewById(R.id.message_input_outer);
        message_input = (EditText) findViewById(R.id.message_input);
        ok= (Button)findViewById(R.id.ok);
        name = (TextView) findViewById(R.id.name);
        time_and_distance = (TextView) findViewById(R.id.time_and_distance);
        sex_age = (TextView) findViewById(R.id.sex_age);
        tv_character = (TextView) findViewById(R.id.tv_character);
        tv_treat = (TextView) findViewById(R.id.tv_treat);
        photo = (RoundImageView) findViewById(R.id.photo);
        iv_date_type= (ImageView) findViewById(R.id.iv_date_type);
        icon_digest= (ImageView) findViewById(R.id.icon_digest);
        icon_route= (ImageView) findViewById(R.id.icon_route);
        tv_date_type= (TextView) findViewById(R.id.tv_date_type);
        tv_routet= (TextView) findViewById(R.id.tv_routet);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Goes through mhandler rather than calling the request code directly, so a refresh
        // follows the same path as the first load.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mhandler.sendEmptyMessage(100);
            }
        });

       // Provisional state shown before /50/5006 answers. With only pushid, none of these branches
       // matches and the layout defaults stay.
       if(data1!=null){
           // data1 keeps its flag as an int, while data and data2 compare it as the string "0". In
           // all three, 0 means the date has ended.
           if(data1.getFlag()==0){
               tv_date_flag.setText("已结束");
               tv_date_flag.setVisibility(View.VISIBLE);
               tv_apply.setVisibility(View.GONE);
           }else{
               // The label is set even though the button is hidden, because onClick decides
               // between sign-up and cancel by comparing this text with "报名" until the server bean
               // arrives.
               tv_apply.setText("报名");
               tv_apply.setVisibility(View.GONE);
               tv_date_flag.setVisibility(View.GONE);
           }
       }else if(data!=null){
           // No sign-up button is shown on a date the current user published.
           if(data.getUserid()==Integer.parseInt(MyAccountManager.getUserId())){//自己发的约会

                if("0".equals(data.getFlag())){
                    tv_date_flag.setText("已结束");
                    tv_date_flag.setVisibility(View.VISIBLE);
                    tv_apply.setVisibility(View.GONE);
                }else{
                    tv_apply.setText("报名");
                    tv_apply.setVisibility(View.GONE);
                    tv_date_flag.setVisibility(View.GONE);
                }

           }else {//别人发的约会
               if("0".equals(data.getFlag())){
                   tv_date_flag.setText("已结束");
                   tv_date_flag.setVisibility(View.VISIBLE);
                   tv_apply.setVisibility(View.GONE);
               }else{
                   // signupflag 1 means the viewer has already signed up, so the button offers to
                   // cancel.
                   if(data.getSignupflag()==1){//已报名
                       tv_date_flag.setText("已报名");
                       tv_apply.setText("取消报名");
                       tv_date_flag.setVisibility(View.VISIBLE);
                       tv_apply.setVisibility(View.VISIBLE);
                   }else{//没报名
                       tv_apply.setText("报名");
                       tv_apply.setVisibility(View.VISIBLE);
                       tv_date_flag.setVisibility(View.GONE);
                   }
               }
           }
       }else if(data2!=null){
           // data2's flag must be non-null here, because equals is called on it.
           if(data2.getFlag().equals("0")){//已结束
               tv_date_flag.setText("已结束");
               tv_date_flag.setVisibility(View.VISIBLE);
               tv_apply.setVisibility(View.GONE);
           }else{
               // A data2 date that has not ended is always shown as already signed up.
               tv_date_flag.setText("已报名");
               tv_apply.setText("取消报名");
               tv_date_flag.setVisibility(View.VISIBLE);
               tv_apply.setVisibility(View.VISIBLE);
           }
       }
    }


    /**
     * Builds fresh fragments and a fresh adapter on each call. It is called once from onCreate
     * when pushid is null and again after every successful 5006 answer.
     */
    protected void initTabs() {
        if(data1!=null){
            // The browse fragment takes the engagement id first and the comment fragment takes the
            // user id first. Swapping them would query the wrong records. For data1, the current
            // user is passed as the publisher.
            datebrowserlistFragment=new DatebrowserlistFragment(data1.getEngagementid(), Integer.parseInt(MyAccountManager.getUserId()),swipeLayout);
            dateCommentlistFragment=new DateCommentlistFragment(Integer.parseInt(MyAccountManager.getUserId()),data1.getEngagementid(),mhandler,swipeLayout);
        }else if(data!=null){
            datebrowserlistFragment=new DatebrowserlistFragment(data.getEngagementid(), data.getUserid(),swipeLayout);
            dateCommentlistFragment=new DateCommentlistFragment(data.getUserid(), data.getEngagementid(),mhandler,swipeLayout);
        }else if(data2!=null){
            datebrowserlistFragment=new DatebrowserlistFragment(data2.getEngagementid(),data2.getUserid(),swipeLayout);
            dateCommentlistFragment=new DateCommentlistFragment(data2.getUserid(), data2.getEngagementid(),mhandler,swipeLayout);
        }else if(r5006_bean!=null){
            datebrowserlistFragment=new DatebrowserlistFragment(r5006_bean.getResults().getEngagementid(), r5006_bean.getResults().getUserid(),swipeLayout);
            dateCommentlistFragment=new DateCommentlistFragment(r5006_bean.getResults().getUserid(), r5006_bean.getResults().getEngagementid(),mhandler,swipeLayout);
        }
        // The adapter reads its tab titles in its constructor, so a new adapter is needed for the
        // titles to show new counts.
        myadapter = new myPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myadapter);
        tabs.setViewPager(viewPager);
        tabs.setTextColorResource(R.color.title_bar_background);
        tabs.setIndicatorColorResource(R.color.title_bar_background);

        // Thickness of the indicator line under the selected tab, in whatever units
        // PagerSlidingTabStrip uses.
        tabs.setIndicatorHeight(5);

    }

    /**
     * The left button of the title bar closes the activity.
     */
    protected void initTitleBar() {
        title = (CommonTitleBar) findViewById(R.id.title);
        title.setTitle("详情");
        title.setLeftClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private myPagerAdapter myadapter;

    /**
     * Sends message 100 instead of fetching directly, so the first load and later refreshes share
     * one path.
     */
    protected void initData() {
        mhandler.sendEmptyMessage(100);
    }

    /**
     * Redraws the header from the best source available. It is called only from the 5006 success
     * callback after r5006_bean has been set, so the extra-based branches below run only if
     * r5006_bean is null.
     */
    protected void initData1() {
        if(r5006_bean!=null){
            if(r5006_bean.getResults()!=null){
                // Object 0 admits sex 1 and object 1 admits sex 0 (the publish codes 限男生/限妹子),
                // for travel as for every other type. Object 2 admits anyone. Other object values
                // leave the button as it was.
                if(r5006_bean.getResults().getType()==1){//旅游
                    // A flag of "1" means the date is still open. Any other value is treated as
                    // ended and hides the button.
                    if("1".equals(r5006_bean.getResults().getFlag())){//进行中
                        if(r5006_bean.getResults().getSignupflag()==0){//没有报名
                            if(r5006_bean.getResults().getObject()==0){//限男生
                                if(MyAccountManager.getSex()==1){//自己男孩可以报名
                                    tv_apply.setText("报名");
                                    tv_apply.setEnabled(true);
                                }else {
                                    tv_apply.setText("限帅哥");
                                    tv_apply.setEnabled(false);
                                }
                            }else if(r5006_bean.getResults().getObject()==1){//限妹子
                                if(MyAccountManager.getSex()==0){//自己女孩可以报名
                                    tv_apply.setText("报名");
                                    tv_apply.setEnabled(true);
                                }else {
                                    tv_apply.setText("限妹子");
                                    tv_apply.setEnabled(false);
                                }
                            }else if(r5006_bean.getResults().getObject()==2){
                                tv_apply.setText("报名");
                                tv_apply.setEnabled(true);
                            }
                        }else{
                            // Already signed up: the label flips to cancel, and onClick then sends
                            // type 0 because signupflag is not 0.
                            tv_date_flag.setText("已报名");
                            tv_apply.setText("取消报名");
                            tv_date_flag.setVisibility(View.VISIBLE);
                            tv_apply.setVisibility(View.VISIBLE);
                        }
                    }else{//已结束
                        // Ended dates show the flag and hide the sign-up button, whether or not
                        // the viewer signed up.
                        tv_date_flag.setText("已结束");
                        tv_date_flag.setVisibility(View.VISIBLE);
                        tv_apply.setVisibility(View.GONE);
                    }

                }else {//非旅游
                    if("1".equals(r5006_bean.getResults().getFlag())){//进行中
                        if(r5006_bean.getResults().getSignupflag()==0){//没有报名
                            if(r5006_bean.getResults().getObject()==0){//跟女孩约
                                if(MyAccountManager.getSex()==1){//自己男孩可以报名
                                    tv_apply.setText("报名");
                                    tv_apply.setEnabled(true);
                                }else {
                                    tv_apply.setText("限帅哥");
                                    tv_apply.setEnabled(false);
                                }
                            }else if(r5006_bean.getResults().getObject()==1){//跟男孩约
                                if(MyAccountManager.getSex()==0){//自己女孩可以报名
                                    tv_apply.setText("报名");
                                    tv_apply.setEnabled(true);
                                }else {
                                    tv_apply.setText("限妹子");
                                    tv_apply.setEnabled(false);
                                }
                            }else if(r5006_bean.getResults().getObject()==2){
                                tv_apply.setText("报名");
                                tv_apply.setEnabled(true);
                            }
                        }else{
                            tv_date_flag.setText("已报名");
                            tv_apply.setText("取消报名");
                            tv_date_flag.setVisibility(View.VISIBLE);
                            tv_apply.setVisibility(View.VISIBLE);
                        }
                    }else{//已结束
                        tv_date_flag.setText("已结束");
                        tv_date_flag.setVisibility(View.VISIBLE);
                        tv_apply.setVisibility(View.GONE);
                    }
                }

                // Payment colour: paytype 0 uses date_pay_type_me, 1 uses date_pay_type_you, and
                // any other value uses date_pay_type_aa.
                if(r5006_bean.getResults().getPaytype() == 0){
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_me));
                }else if(r5006_bean.getResults().getPaytype() == 1){
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_you));
                }else{
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_aa));
                }
            }

            // Both variables read the same instruction. The travel case below repeats the same
            // visibility check on the second one.
            final String declare = r5006_bean.getResults()
                    .getInstruction();
            final String traveldeclare = r5006_bean.getResults()
                    .getInstruction();
            // A null instruction, or one that still contains the "请填写" prompt, counts as empty and
            // hides the digest line and its dot.
            if (declare == null || declare.trim().contains("请填写")) {
                tv_digest.setVisibility(View.GONE);
                icon_digest.setVisibility(View.GONE);
            }else{
                icon_digest.setVisibility(View.VISIBLE);
                tv_digest.setVisibility(View.VISIBLE);
                tv_digest.setText(declare);
            }


            // Types 1 to 5 each set an icon, a dot colour and a type label. Any other type leaves
            // those views as they were.
            switch (r5006_bean.getResults().getType()) {
                case 1: {// 旅行
                    // Travel has no payment label and shows a route line instead.
                    tv_treat.setVisibility(View.GONE);

                    iv_date_type.setImageResource(R.drawable.discover_date_nearby);
                    // The digest and route dots must be GradientDrawable shapes, because the cast
                    // throws for any other drawable class.
                    GradientDrawable myGrad = (GradientDrawable)icon_digest.getDrawable();
                    myGrad.setColor(mcontext.getResources().getColor(R.color.dot_date_travel));

                    GradientDrawable myGrad1 = (GradientDrawable)icon_route.getDrawable();
                    myGrad1.setColor(mcontext.getResources().getColor(R.color.dot_date_travel));


                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_travel));

                    if (traveldeclare == null || traveldeclare.trim().contains("请填写")) {
                        tv_digest.setVisibility(View.GONE);
                        icon_digest.setVisibility(View.GONE);
                    }else{
                        icon_digest.setVisibility(View.VISIBLE);
                        tv_digest.setVisibility(View.VISIBLE);
                        tv_digest.setText(traveldeclare);
                    }
                    // Example: departure "A" and destination "B" give "A -- B".
                    tv_routet.setText(r5006_bean.getResults().getPlaceofdeparture()+" -- "+r5006_bean.getResults().getDestination());

                    tv_routet.setVisibility(View.VISIBLE);
                    icon_route.setVisibility(View.VISIBLE);

                    break;
                }
                case 2:// 看电影
                    // Non-travel types hide the route and show the payment label.
                    iv_date_type.setImageResource(R.drawable.discover_date_film);
                    GradientDrawable myGrad1 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad1.setColor(mcontext.getResources().getColor(R.color.dot_date_movie));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_movie));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    // Payment label: paytype 0 gives "我买单", 1 gives "求请客", and any other value
                    // gives "AA".
                    if (r5006_bean.getResults().getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(r5006_bean.getResults().getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);


                    break;
                case 3:// 唱歌
                    iv_date_type.setImageResource(R.drawable.discover_date_sing);
                    GradientDrawable myGrad2 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad2.setColor(mcontext.getResources().getColor(R.color.dot_date_sing));
                    icon_route.setImageResource(R.drawable.discover_date_sing);

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_sing));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (r5006_bean.getResults().getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(r5006_bean.getResults().getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);

                    break;
                case 4:// 吃饭
                    iv_date_type.setImageResource(R.drawable.discover_date_eat);
                    GradientDrawable myGrad3 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad3.setColor(mcontext.getResources().getColor(R.color.dot_date_dinner));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_dinner));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (r5006_bean.getResults().getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(r5006_bean.getResults().getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);


                    break;
                case 5:// 运动
                    iv_date_type.setImageResource(R.drawable.discover_date_exercise);
                    GradientDrawable myGrad4 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad4.setColor(mcontext.getResources().getColor(R.color.dot_date_sports));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_sports));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (r5006_bean.getResults().getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(r5006_bean.getResults().getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);

                    break;

            }

            // setCompoundDrawables uses each drawable's own bounds, so every icon is given a 24 by
            // 24 box first. Without bounds the icons would not be drawn.
            Drawable dWoman = mcontext.getResources().getDrawable(R.drawable.pfriend_woman_icon);
            dWoman.setBounds(0, 0, 24, 24);//前两个0是左、上位置，后两个24是宽高
            Drawable dMan = mcontext.getResources().getDrawable(R.drawable.pfriend_man_icon);
            dMan.setBounds(0, 0, 24, 24);
            Drawable dRp = mcontext.getResources().getDrawable(R.drawable.rp);
            dRp.setBounds(0, 0, 24, 24);

            // The padding keeps the badge text the same length: age 7 gives "   7 " and age 25
            // gives "  25 ", both five characters.
            int age = r5006_bean.getResults().getAge();
            if(age<10){
                sex_age.setText("   "+age + " ");
            }else{
                sex_age.setText("  "+age + " ");

            }


            // Sex "0" gets the woman icon and background, and any other value the man's. Both
            // branches build the same image options.
            if ("0".equals(r5006_bean.getResults().getSex())) {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .showImageOnFail(R.drawable.empty_photo).build();
                sex_age.setCompoundDrawables(dWoman, null, null, null);
                sex_age.setBackgroundResource(R.drawable.pfriend_woman);
            } else {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .showImageOnFail(R.drawable.empty_photo).build();
                sex_age.setCompoundDrawables(dMan, null, null, null);
                sex_age.setBackgroundResource(R.drawable.pfriend_man);
            }

            ImageLoader.getInstance().displayImage(
                    r5006_bean.getResults().getIcon(), photo, options);

            // The server distance is printed as given, for example "…|3.5km". The data branch
            // truncates it to an int instead.
            time_and_distance.setText(r5006_bean.getResults().getPublishtime()
                    +"|"+r5006_bean.getResults().getDistance()
                    +"km");

            name.setText(r5006_bean.getResults().getNickname());
            // The character index is wrapped as " 人品指数N% ", with the rp icon drawn on its left.
            tv_character.setText(" 人品指数"+r5006_bean.getResults().getCharacterindex()+"% ");
            tv_character.setCompoundDrawables(dRp, null, null, null);

            // The count is written into the label and then tested through the label text.
            tv_apply_num.setText("报名 "+r5006_bean.getResults().getSignupcount());

            // A click listener is attached only when the count is not 0. It opens the sign-up list
            // for this engagement and its publisher.
            if(!tv_apply_num.getText().toString().equals("报名 0")){
                tv_apply_num.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ActivityOthersDate.this,DateSignupCountActivity.class);
                        intent.putExtra("engagementid", r5006_bean.getResults().getEngagementid());
                        intent.putExtra("publishuserid", r5006_bean.getResults().getUserid());
                        startActivity(intent);
                    }
                });
            }

        }else if(data!=null){
            // Fallback used only without a server bean. It redraws the same views from the "data"
            // extra.
            if(data!=null){
                if(data.getPaytype() == 0){
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_me));
                }else if(data.getPaytype() == 1){
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_you));
                }else{
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_aa));
                }
            }
            final String declare = data
                    .getInstruction();
            final String traveldeclare = data
                    .getInstruction();
            if (declare == null || declare.trim().contains("请填写")) {
                tv_digest.setVisibility(View.GONE);
                icon_digest.setVisibility(View.GONE);
            }else{
                icon_digest.setVisibility(View.VISIBLE);
                tv_digest.setVisibility(View.VISIBLE);
                tv_digest.setText(declare);
            }


            switch (data.getType()) {
                case 1: {// 旅行
                    tv_treat.setVisibility(View.GONE);

                    iv_date_type.setImageResource(R.drawable.discover_date_nearby);
                    GradientDrawable myGrad = (GradientDrawable)icon_digest.getDrawable();
                    myGrad.setColor(mcontext.getResources().getColor(R.color.dot_date_travel));

                    GradientDrawable myGrad1 = (GradientDrawable)icon_route.getDrawable();
                    myGrad1.setColor(mcontext.getResources().getColor(R.color.dot_date_travel));


                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_travel));

                    if (traveldeclare == null || traveldeclare.trim().contains("请填写")) {
                        tv_digest.setVisibility(View.GONE);
                        icon_digest.setVisibility(View.GONE);
                    }else{
                        icon_digest.setVisibility(View.VISIBLE);
                        tv_digest.setVisibility(View.VISIBLE);
                        tv_digest.setText(traveldeclare);
                    }
                    tv_routet.setText(data.getPlaceofdeparture()+" -- "+data.getDestination());

                    tv_routet.setVisibility(View.VISIBLE);
                    icon_route.setVisibility(View.VISIBLE);

                    break;
                }
                case 2:// 看电影
                    iv_date_type.setImageResource(R.drawable.discover_date_film);
                    GradientDrawable myGrad1 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad1.setColor(mcontext.getResources().getColor(R.color.dot_date_movie));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_movie));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);


                    break;
                case 3:// 唱歌
                    iv_date_type.setImageResource(R.drawable.discover_date_sing);
                    GradientDrawable myGrad2 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad2.setColor(mcontext.getResources().getColor(R.color.dot_date_sing));
                    icon_route.setImageResource(R.drawable.discover_date_sing);

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_sing));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);

                    break;
                case 4:// 吃饭
                    iv_date_type.setImageResource(R.drawable.discover_date_eat);
                    GradientDrawable myGrad3 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad3.setColor(mcontext.getResources().getColor(R.color.dot_date_dinner));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_dinner));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);


                    break;
                case 5:// 运动
                    iv_date_type.setImageResource(R.drawable.discover_date_exercise);
                    GradientDrawable myGrad4 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad4.setColor(mcontext.getResources().getColor(R.color.dot_date_sports));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_sports));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);

                    break;

            }

            Drawable dWoman = mcontext.getResources().getDrawable(R.drawable.pfriend_woman_icon);
            dWoman.setBounds(0, 0, 24, 24);//前两个0是左、上位置，后两个24是宽高
            Drawable dMan = mcontext.getResources().getDrawable(R.drawable.pfriend_man_icon);
            dMan.setBounds(0, 0, 24, 24);
            Drawable dRp = mcontext.getResources().getDrawable(R.drawable.rp);
            dRp.setBounds(0, 0, 24, 24);

            int age = data.getAge();
            if(age<10){
                sex_age.setText("   "+age + " ");
            }else{
                sex_age.setText("  "+age + " ");

            }


            // Sex is compared as the string "0" here. The data2 and data1 branches compare the
            // current user's sex as an int instead.
            if ("0".equals(data.getSex())) {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .showImageOnFail(R.drawable.empty_photo).build();
                sex_age.setCompoundDrawables(dWoman, null, null, null);
                sex_age.setBackgroundResource(R.drawable.pfriend_woman);
            } else {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .showImageOnFail(R.drawable.empty_photo).build();
                sex_age.setCompoundDrawables(dMan, null, null, null);
                sex_age.setBackgroundResource(R.drawable.pfriend_man);
            }

            ImageLoader.getInstance().displayImage(
                    data.getIcon(), photo, options);

            // The cast drops the fraction: a distance of 3.8 shows as "3km".
            time_and_distance.setText(data.getPublishtime()
                    +"|"+(int)data.getDistance()+"km");

            name.setText(data.getNickname());
            tv_character.setText(" 人品指数"+data.getCharacterindex()+"% ");
            tv_character.setCompoundDrawables(dRp, null, null, null);

            tv_apply_num.setText("报名 "+data.getSignupcount());

            if(!tv_apply_num.getText().toString().equals("报名 0")){
                tv_apply_num.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ActivityOthersDate.this,DateSignupCountActivity.class);
                        intent.putExtra("engagementid", data.getEngagementid());
                        intent.putExtra("publishuserid", data.getUserid());
                        startActivity(intent);
                    }
                });
            }else{
                // With no sign-ups, the message appears as soon as the header is drawn, not when
                // the label is tapped.
                Toast.makeText(mcontext,"暂无报名",Toast.LENGTH_SHORT).show();
            }
        }else if(data2!=null){
            // Fallback for "data2". Age, sex, photo, nickname and character index come from
            // MyAccountManager, not from the extra.
            if(data2!=null){
                if(data2.getPaytype() == 0){
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_me));
                }else if(data2.getPaytype() == 1){
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_you));
                }else{
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_aa));
                }
            }
            final String declare = data2
                    .getInstruction();
            final String traveldeclare = data2
                    .getInstruction();
            if (declare == null || declare.trim().contains("请填写")) {
                tv_digest.setVisibility(View.GONE);
                icon_digest.setVisibility(View.GONE);
            }else{
                icon_digest.setVisibility(View.VISIBLE);
                tv_digest.setVisibility(View.VISIBLE);
                tv_digest.setText(declare);
            }


            switch (data2.getType()) {
                case 1: {// 旅行
                    tv_treat.setVisibility(View.GONE);

                    iv_date_type.setImageResource(R.drawable.discover_date_nearby);
                    GradientDrawable myGrad = (GradientDrawable)icon_digest.getDrawable();
                    myGrad.setColor(mcontext.getResources().getColor(R.color.dot_date_travel));

                    GradientDrawable myGrad1 = (GradientDrawable)icon_route.getDrawable();
                    myGrad1.setColor(mcontext.getResources().getColor(R.color.dot_date_travel));


                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_travel));

                    if (traveldeclare == null || traveldeclare.trim().contains("请填写")) {
                        tv_digest.setVisibility(View.GONE);
                        icon_digest.setVisibility(View.GONE);
                    }else{
                        icon_digest.setVisibility(View.VISIBLE);
                        tv_digest.setVisibility(View.VISIBLE);
                        tv_digest.setText(traveldeclare);
                    }
                    tv_routet.setText(data2.getPlaceofdeparture()+" -- "+data2.getDestination());

                    tv_routet.setVisibility(View.VISIBLE);
                    icon_route.setVisibility(View.VISIBLE);

                    break;
                }
                case 2:// 看电影
                    iv_date_type.setImageResource(R.drawable.discover_date_film);
                    GradientDrawable myGrad1 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad1.setColor(mcontext.getResources().getColor(R.color.dot_date_movie));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_movie));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data2.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data2.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);


                    break;
                case 3:// 唱歌
                    iv_date_type.setImageResource(R.drawable.discover_date_sing);
                    GradientDrawable myGrad2 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad2.setColor(mcontext.getResources().getColor(R.color.dot_date_sing));
                    icon_route.setImageResource(R.drawable.discover_date_sing);

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_sing));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data2.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data2.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);

                    break;
                case 4:// 吃饭
                    iv_date_type.setImageResource(R.drawable.discover_date_eat);
                    GradientDrawable myGrad3 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad3.setColor(mcontext.getResources().getColor(R.color.dot_date_dinner));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_dinner));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data2.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data2.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);


                    break;
                case 5:// 运动
                    iv_date_type.setImageResource(R.drawable.discover_date_exercise);
                    GradientDrawable myGrad4 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad4.setColor(mcontext.getResources().getColor(R.color.dot_date_sports));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_sports));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data2.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data2.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);

                    break;

            }

            Drawable dWoman = mcontext.getResources().getDrawable(R.drawable.pfriend_woman_icon);
            dWoman.setBounds(0, 0, 24, 24);//前两个0是左、上位置，后两个24是宽高
            Drawable dMan = mcontext.getResources().getDrawable(R.drawable.pfriend_man_icon);
            dMan.setBounds(0, 0, 24, 24);
            Drawable dRp = mcontext.getResources().getDrawable(R.drawable.rp);
            dRp.setBounds(0, 0, 24, 24);

            // The account age is kept as a string and must parse as an int, or this line throws.
            int age = Integer.parseInt(MyAccountManager.getAge());
            if(age<10){
                sex_age.setText("   "+age + " ");
            }else{
                sex_age.setText("  "+age + " ");

            }


            if (MyAccountManager.getSex() == 0) {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .showImageOnFail(R.drawable.empty_photo).build();
                sex_age.setCompoundDrawables(dWoman, null, null, null);
                sex_age.setBackgroundResource(R.drawable.pfriend_woman);
            } else {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .showImageOnFail(R.drawable.empty_photo).build();
                sex_age.setCompoundDrawables(dMan, null, null, null);
                sex_age.setBackgroundResource(R.drawable.pfriend_man);
            }

            ImageLoader.getInstance().displayImage(
                    MyAccountManager.getHeadIcon(), photo, options);

            // Only the publish time is shown, with no distance.
            time_and_distance.setText(data2.getPublishtime()
                    );

            name.setText(MyAccountManager.getNickName());
            tv_character.setText(" 人品指数"+MyAccountManager.getCharacterIndex()+"% ");
            tv_character.setCompoundDrawables(dRp, null, null, null);

            tv_apply_num.setText("报名 "+data2.getSignupcount());

            if(!tv_apply_num.getText().toString().equals("报名 0")){
                tv_apply_num.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ActivityOthersDate.this,DateSignupCountActivity.class);
                        intent.putExtra("engagementid", data2.getEngagementid());
                        intent.putExtra("publishuserid", data2.getUserid());
                        startActivity(intent);
                    }
                });
            }else{
                Toast.makeText(mcontext,"暂无报名",Toast.LENGTH_SHORT).show();
            }
        }else if(data1!=null){
            // Fallback for "data1", drawn like the data2 branch from the current user's profile.
            if(data1!=null){
                if(data1.getPaytype() == 0){
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_me));
                }else if(data1.getPaytype() == 1){
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_you));
                }else{
                    tv_treat.setTextColor(getResources().getColor(R.color.date_pay_type_aa));
                }
            }
            final String declare = data1
                    .getInstruction();
            final String traveldeclare = data1
                    .getInstruction();
            if (declare == null || declare.trim().contains("请填写")) {
                tv_digest.setVisibility(View.GONE);
                icon_digest.setVisibility(View.GONE);
            }else{
                icon_digest.setVisibility(View.VISIBLE);
                tv_digest.setVisibility(View.VISIBLE);
                tv_digest.setText(declare);
            }


            switch (data1.getType()) {
                case 1: {// 旅行
                    tv_treat.setVisibility(View.GONE);

                    iv_date_type.setImageResource(R.drawable.discover_date_nearby);
                    GradientDrawable myGrad = (GradientDrawable)icon_digest.getDrawable();
                    myGrad.setColor(mcontext.getResources().getColor(R.color.dot_date_travel));

                    GradientDrawable myGrad1 = (GradientDrawable)icon_route.getDrawable();
                    myGrad1.setColor(mcontext.getResources().getColor(R.color.dot_date_travel));


                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_travel));

                    if (traveldeclare == null || traveldeclare.trim().contains("请填写")) {
                        tv_digest.setVisibility(View.GONE);
                        icon_digest.setVisibility(View.GONE);
                    }else{
                        icon_digest.setVisibility(View.VISIBLE);
                        tv_digest.setVisibility(View.VISIBLE);
                        tv_digest.setText(traveldeclare);
                    }
                    tv_routet.setText(data1.getPlaceofdeparture()+" -- "+data1.getDestination());

                    tv_routet.setVisibility(View.VISIBLE);
                    icon_route.setVisibility(View.VISIBLE);

                    break;
                }
                case 2:// 看电影
                    iv_date_type.setImageResource(R.drawable.discover_date_film);
                    GradientDrawable myGrad1 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad1.setColor(mcontext.getResources().getColor(R.color.dot_date_movie));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_movie));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data1.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data1.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);


                    break;
                case 3:// 唱歌
                    iv_date_type.setImageResource(R.drawable.discover_date_sing);
                    GradientDrawable myGrad2 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad2.setColor(mcontext.getResources().getColor(R.color.dot_date_sing));
                    icon_route.setImageResource(R.drawable.discover_date_sing);

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_sing));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data1.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data1.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);

                    break;
                case 4:// 吃饭
                    iv_date_type.setImageResource(R.drawable.discover_date_eat);
                    GradientDrawable myGrad3 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad3.setColor(mcontext.getResources().getColor(R.color.dot_date_dinner));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_dinner));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data1.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data1.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);


                    break;
                case 5:// 运动
                    iv_date_type.setImageResource(R.drawable.discover_date_exercise);
                    GradientDrawable myGrad4 = (GradientDrawable)icon_digest.getDrawable();
                    myGrad4.setColor(mcontext.getResources().getColor(R.color.dot_date_sports));

                    tv_date_type.setText(mcontext.getResources().getString(R.string.date_list_sports));
                    tv_routet.setVisibility(View.GONE);
                    icon_route.setVisibility(View.GONE);
                    if (data1.getPaytype() == 0) {
                        tv_treat.setText("我买单");
                    }else if(data1.getPaytype() == 1){
                        tv_treat.setText("求请客");
                    }else{
                        tv_treat.setText("AA");
                    }
                    tv_treat.setVisibility(View.VISIBLE);

                    break;

            }

            Drawable dWoman = mcontext.getResources().getDrawable(R.drawable.pfriend_woman_icon);
            dWoman.setBounds(0, 0, 24, 24);//前两个0是左、上位置，后两个24是宽高
            Drawable dMan = mcontext.getResources().getDrawable(R.drawable.pfriend_man_icon);
            dMan.setBounds(0, 0, 24, 24);
            Drawable dRp = mcontext.getResources().getDrawable(R.drawable.rp);
            dRp.setBounds(0, 0, 24, 24);

            int age = Integer.parseInt(MyAccountManager.getAge());
            if(age<10){
                sex_age.setText("   "+age + " ");
            }else{
                sex_age.setText("  "+age + " ");

            }


            if (MyAccountManager.getSex() == 0) {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .showImageOnFail(R.drawable.empty_photo).build();
                sex_age.setCompoundDrawables(dWoman, null, null, null);
                sex_age.setBackgroundResource(R.drawable.pfriend_woman);
            } else {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .showImageOnFail(R.drawable.empty_photo).build();
                sex_age.setCompoundDrawables(dMan, null, null, null);
                sex_age.setBackgroundResource(R.drawable.pfriend_man);
            }

            ImageLoader.getInstance().displayImage(
                    MyAccountManager.getHeadIcon(), photo, options);

            time_and_distance.setText(data1.getPublishtime()
            );

            name.setText(MyAccountManager.getNickName());
            tv_character.setText(" 人品指数"+MyAccountManager.getCharacterIndex()+"% ");
            tv_character.setCompoundDrawables(dRp, null, null, null);

            tv_apply_num.setText("报名 "+data1.getSignupcount());

            if(!tv_apply_num.getText().toString().equals("报名 0")){
                tv_apply_num.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ActivityOthersDate.this,DateSignupCountActivity.class);
                        intent.putExtra("engagementid", data1.getEngagementid());
                        // The sign-up list is opened with the current user as publisher, matching
                        // how data1 is treated elsewhere.
                        intent.putExtra("publishuserid", MyAccountManager.getUserId());
                        startActivity(intent);
                    }
                });
            }else{
                Toast.makeText(mcontext,"暂无报名",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reports a view of this date to /50/5016, then loads the detail; the response is ignored. If
     * no extra is set, the request is sent without an engagementid.
     */
    public void AddAppointmentBrowseCount(int modeulid) throws Exception {
        // Only the user id is sent when no extra is set. onCreate calls this method only for
        // "data" or "data2" screens.
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5016"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        if(data1!=null){
            p.addBodyParameter("engagementid", data1.getEngagementid()+"");
        }else if(data!=null){
            p.addBodyParameter("engagementid",  data.getEngagementid() + "");
        }else if(data2!=null) {
            p.addBodyParameter("engagementid", data2.getEngagementid() + "");
        }
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after either success or error, so the detail is always requested
                // once the report ends.
                initData();
            }
        });
    }
    /**
     * True only while the comment/reply input row is showing. Message 17 sets it, and sending, the
     * back key or an outside tap clears it.
     */
    private boolean reply_editext_visible;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is handled, and in both cases the event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // With the input open, back closes it and discards the draft instead of leaving the
            // screen.
            if (reply_editext_visible) {
                reply_editext_visible = false;
                message_input_outer.setVisibility(View.GONE);
                bootom_layout.setVisibility(View.VISIBLE);
                message_input.setText("");
                return true;
            } else {
                // With no input open, back behaves as usual and usually finishes the activity.
                onBackPressed();
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 隐藏键盘
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Static, so it needs the activity. It hides the keyboard for whichever view has focus and
        // does nothing when no view has it.
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘并收起回复输入框
     */
    private void hideSoftInput(IBinder token) {
        // A null token means no view had focus, so nothing is hidden or collapsed.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Collapsing also clears the draft, the same as the back key does.
            if (reply_editext_visible) {
                reply_editext_visible = false;
                message_input_outer.setVisibility(View.GONE);
                bootom_layout.setVisibility(View.VISIBLE);
                message_input.setText("");
            }

        }
    }

    /**
     * 按下时若焦点在输入框且点击位置在输入框之外，则隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the keyboard closes as a tap begins.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so the tapped view still receives it after the keyboard
        // closes.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在输入框的纵向范围之外
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Tests only the vertical band of the focused EditText. Example: top 1500 and height 120
        // give a band from 1500 to 1620; rawY 1550 keeps the input open, while 800 closes it.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the top or bottom edge counts as
            // outside.
            if (event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

//    约会评论
    public void PublishAppointmentReply(int modeulid, final String msk,
                                        final Bundle bundle) throws Exception {
        // No bundle and no pushid means a plain comment on the date from the extras. Otherwise the
        // branch at the end addresses it from its arguments. If no extra is set here, nothing is
        // posted.
        if(bundle==null && pushid==null){
            if(data1!=null){
                // For "data1", the target, the publisher and the sender are all the current user.
                RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5009"));
                p.addBodyParameter("touserid", MyAccountManager.getUserId());
                p.addBodyParameter("engagementid", data1.getEngagementid()+"");
                p.addBodyParameter("publishuserid", MyAccountManager
                        .getUserId());
                p.addBodyParameter("fromuserid",MyAccountManager
                        .getUserId());
                p.addBodyParameter("content", msk);
                // commentid is sent as "0" in every branch, whether the post is a comment or a
                // reply.
                p.addBodyParameter("commentid", "0");
                HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        KLog.json("评论约会",s);
                        try {
                            JSONObject obj=new JSONObject(s);
                            // A successful post reloads the detail, and through it the comment
                            // list, via message 100.
                            if(CommonHelper.CheckResoult(obj)){
                                Toast.makeText(mcontext, "评论成功", Toast.LENGTH_SHORT).show();
                                mhandler.sendEmptyMessage(100);

                            }else{
                                // A rejected post leaves ok disabled. The next open of the input
                                // row enables it again.
                                CommonHelper.CheckMessage(mcontext,s);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                            // Re-enabled so that the user can try again after an unparsable
                            // answer.
                            ok.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                        ok.setEnabled(true);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }else if(data!=null){
                // For "data", the comment is addressed to the date's publisher.
                RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5009"));
                p.addBodyParameter("touserid", data.getUserid()+"");
                p.addBodyParameter("engagementid", data.getEngagementid()+"");
                p.addBodyParameter("publishuserid", data.getUserid()+"");
                p.addBodyParameter("fromuserid", MyAccountManager
                        .getUserId());
                p.addBodyParameter("content", msk);
                p.addBodyParameter("commentid", "0");
                HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        KLog.json("评论约会",s);
                        try {
                            JSONObject obj=new JSONObject(s);
                            if(CommonHelper.CheckResoult(obj)){
                                Toast.makeText(mcontext, "评论成功", Toast.LENGTH_SHORT).show();
                                mhandler.sendEmptyMessage(100);

                            }else{
                                CommonHelper.CheckMessage(mcontext,s);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                            ok.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                        ok.setEnabled(true);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }else if(data2!=null){



                // For "data2", the comment is addressed to data2's userid, which also goes as the
                // publisher.
                RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5009"));
                p.addBodyParameter("touserid", data2.getUserid()+"");
                p.addBodyParameter("engagementid", data2.getEngagementid()+"");
                p.addBodyParameter("publishuserid", data2.getUserid()+"");
                p.addBodyParameter("fromuserid", MyAccountManager
                        .getUserId());
                p.addBodyParameter("content", msk);
                p.addBodyParameter("commentid", "0");
                HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        KLog.json("评论约会",s);
                        try {
                            JSONObject obj=new JSONObject(s);
                            if(CommonHelper.CheckResoult(obj)){
                                Toast.makeText(mcontext, "评论成功", Toast.LENGTH_SHORT).show();
                                mhandler.sendEmptyMessage(100);

                            }else{
                                CommonHelper.CheckMessage(mcontext,s);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                            ok.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                        ok.setEnabled(true);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }else{
            // A reply goes to the bundle's "touserid"; a comment on a date opened by pushid goes to
            // its publisher.
            RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5009"));
            // Example: a reply bundle with touserid 7 sends "7". Without a bundle, on a pushid
            // screen, the date's publisher is the target, taken from r5006_bean.
            p.addBodyParameter("touserid", (bundle==null ? publisherId() : bundle.getInt("touserid"))+"");
            // Only this branch uses the id argument. The ok handler passes the engagement id from
            // the first source that is present.
            p.addBodyParameter("engagementid", modeulid+"");
            // publisherId needs r5006_bean when no extra is set, so a pushid screen can post only
            // after 5006 has answered.
            p.addBodyParameter("publishuserid", publisherId()+"");
            p.addBodyParameter("fromuserid", MyAccountManager
                    .getUserId());
            p.addBodyParameter("content", msk);
            p.addBodyParameter("commentid", "0");
            HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    KLog.json("评论约会",s);
                    try {
                        JSONObject obj=new JSONObject(s);
                        if(CommonHelper.CheckResoult(obj)){
                            Toast.makeText(mcontext, "评论成功", Toast.LENGTH_SHORT).show();
                            mhandler.sendEmptyMessage(100);

                        }else{
                            CommonHelper.CheckMessage(mcontext,s);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                        ok.setEnabled(true);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                    ok.setEnabled(true);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }



    }



    @Override
    public void onClick(View view) {
        // Each of the three bottom buttons is handled by its id.
        switch (view.getId()){
            case R.id.tv_comment:
                // Sent without a bundle, so the post becomes a comment on the date rather than a
                // reply.
                mhandler.sendEmptyMessage(ActivityOthersDate.SOFTINPUT_VISIBLE);
                break;
            case R.id.tv_chat:
                // Chatting with oneself is refused.
                if(r5006_bean==null || r5006_bean.getResults()==null){
                    break;
                }
                // Compares the publisher with the current user id parsed as an int.
                if(publisherId()!=Integer.parseInt(MyAccountManager.getUserId())){
                    Intent intent=new Intent(ActivityOthersDate.this, ChatActivity.class);
                    // The chat screen is addressed by the publisher's mobiletel from the server
                    // detail.
                    intent.putExtra("userId",r5006_bean.getResults().getMobiletel());
                    startActivity(intent);
                }else{
                    Toast.makeText(mcontext,"不能和自己聊天哦",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_apply:
                // Once the server bean is loaded, eligibility uses one rule for every type, the same
                // as the label in initData1. Object 0 admits sex 1, object 1 admits sex 0, and any
                // other value admits all.
                if(r5006_bean!=null){
                   // signupflag 0 means the viewer has not signed up, so a sign-up (type 1) is
                   // attempted. Otherwise a cancel (type 0) is sent.
                   if(r5006_bean.getResults().getSignupflag()==0){//没有报名
                       if(r5006_bean.getResults().getObject()==0){//跟女孩约
                           if(MyAccountManager.getSex()==1){//自己男孩可以报名
                               AppointmentApplyOrRemoveApply(r5006_bean.getResults().getEngagementid(), MyAccountManager.getUserId(),1);
                           }else {
                               Toast.makeText(mcontext,"您不满足报名要求",Toast.LENGTH_SHORT).show();
                           }
                       }else if(r5006_bean.getResults().getObject()==1){//跟男孩约
                           if(MyAccountManager.getSex()==0){//自己女孩可以报名
                               AppointmentApplyOrRemoveApply(r5006_bean.getResults().getEngagementid(), MyAccountManager.getUserId(),1);
                           }else {
                               Toast.makeText(mcontext,"您不满足报名要求",Toast.LENGTH_SHORT).show();
                           }
                       }else{
                           AppointmentApplyOrRemoveApply(r5006_bean.getResults().getEngagementid(), MyAccountManager.getUserId(),1);
                       }
                   }else{
                       AppointmentApplyOrRemoveApply(r5006_bean.getResults().getEngagementid(), MyAccountManager.getUserId(),0);
                   }
               }else if(data1!=null){
                    // Until the server bean arrives, the label decides the action: "报名" signs up
                    // and any other text cancels.
                    if(tv_apply.getText().toString().equals("报名")){
                        AppointmentApplyOrRemoveApply(data1.getEngagementid(), MyAccountManager.getUserId(),1);
                    }else{
                        AppointmentApplyOrRemoveApply(data1.getEngagementid(), MyAccountManager.getUserId(),0);
                    }
                }else if(data!=null){
                    if(tv_apply.getText().toString().equals("报名")){
                        AppointmentApplyOrRemoveApply(data.getEngagementid(), MyAccountManager.getUserId(),1);
                    }else{
                        AppointmentApplyOrRemoveApply(data.getEngagementid(), MyAccountManager.getUserId(),0);
                    }
                }else if(data2!=null){
                    if(tv_apply.getText().toString().equals("报名")){
                        AppointmentApplyOrRemoveApply(data2.getEngagementid(), MyAccountManager.getUserId(),1);
                    }else{
                        AppointmentApplyOrRemoveApply(data2.getEngagementid(), MyAccountManager.getUserId(),0);
                    }
                }
                break;
        }
    }

    /**
     * Posts type 1 to sign up or type 0 to cancel. On success it updates the labels at once and
     * then reloads from the server.
     */
    private void AppointmentApplyOrRemoveApply(int engagementid, String currentuserid,final int type) {
        // The button is disabled and a progress dialog shown until the callback runs.
        tv_apply.setEnabled(false);
        CommonHelper.showProgress(ActivityOthersDate.this,"报名中,请稍后...");
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5010"));
        p.addBodyParameter("type", type+"");
        p.addBodyParameter("currentuserid", currentuserid);
        p.addBodyParameter("engagementid", engagementid+"");
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Both paths that end the request re-enable the button and close the progress
                // dialog.
                tv_apply.setEnabled(true);
                CommonHelper.closeProgress();
                KLog.json("约会报名/取消报名", s);
                try {
                    JSONObject object=new JSONObject(s);
                    if(CommonHelper.CheckResoult(object)){

                        // These labels are set before the reload, and initData1 later replaces
                        // them from the server's signupflag.
                        if(type==1){
                            Toast.makeText(mcontext,"约会报名成功",Toast.LENGTH_SHORT).show();
                            tv_apply.setText("取消报名");
                            tv_date_flag.setText("已报名");
                            tv_date_flag.setVisibility(View.VISIBLE);
                            tv_apply.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(mcontext,"约会取消成功",Toast.LENGTH_SHORT).show();
                            tv_apply.setText("报名");
                            tv_apply.setVisibility(View.VISIBLE);
                            tv_date_flag.setVisibility(View.GONE);
                        }
                        // The reload also refreshes the sign-up count and the tab counts.
                        mhandler.sendEmptyMessage(100);

                    }else {
                        CommonHelper.CheckMessage(ActivityOthersDate.this, s);
                    }
                } catch (JSONException e) {
                    Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // After a failure the labels stay as they were, so the same action can be tried
                // again.
                Toast.makeText(mcontext, "网络连接超时", Toast.LENGTH_SHORT).show();
                CommonHelper.closeProgress();
                tv_apply.setEnabled(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Two fixed pages, browse at position 0 and comments at position 1, with titles fixed when the
     * adapter is built.
     */
    protected class myPagerAdapter extends FragmentPagerAdapter {
        List<String> title=new ArrayList<String>();
        public myPagerAdapter(FragmentManager fm) {
            super(fm);
            // The server bean comes first. For example, browsecount 12 and commentcount 3 give "浏览
            // 12" and "3条评论".
            if(r5006_bean!=null){
                title.clear();
                title.add("浏览 "+r5006_bean.getResults().getBrowsecount());
                title.add(r5006_bean.getResults().getCommentcount()+"条评论");
            }else if(data1!=null){
                title.clear();
                title.add("浏览 "+data1.getBrowsecount());
                title.add(data1.getCommentcount()+"条评论");
            }else if(data!=null){
                title.clear();
                title.add("浏览 "+data.getBrowsecount());
                title.add(data.getCommentcount()+"条评论");
            }else if(data2!=null){
                title.clear();
                title.add("浏览 "+data2.getBrowsecount());
                title.add(data2.getCommentcount()+"条评论");
            }
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the fragments that initTabs created just before this adapter. Any position
            // other than 0 or 1 yields null.
            switch (pos) {
                case 0:
                   return  datebrowserlistFragment;
                case 1:
                    return dateCommentlistFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // With no source available, the list stays empty and the pager shows no pages.
            return title.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The position must be 0 or 1, because get throws for any index outside the list.
            return title.get(position);
        }

        public void refreshTitle(int position){
        }
    }
}
