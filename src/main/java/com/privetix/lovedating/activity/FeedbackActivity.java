/*
 * Shows the user's feedback entries in three swipeable pages, each a FeedbackListFragment built
 * with type 1, 2 or 3, and lets the user comment on an entry or reply to a comment from an input
 * box at the bottom. Messages sent to the static mhandler drive that box: message 0 opens it for a
 * given entry, 1 hides it, and 10 asks the visible page to reload. The send button calls
 * PublishReply, which posts the text. On an accepted result it hides the box and sends message 0
 * to the current page's fragment handler. The back key and touches outside the field also close
 * the box and discard its text.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.PyDiscuss;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonTitleBar;
import com.privetix.lovedating.view.PagerSlidingTabStrip;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends FragmentActivity {

    private Context mContext;

    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    myPagerAdapter adapter;
    CommonTitleBar title;
    private ImageView imagview_publish;

    // 回复编辑模块信息
    private LinearLayout message_input_outer;
    private EditText message_input;
    private Button ok;

    public final static int SHOW_HINT_NOTICE = 0x1003;
    /**
     * Static copies of position and subposition taken from the last message 0. itemsubposition
     * starts at -1, the negative value that the send logic treats as a top-level comment.
     */
    public static int itemsubposition = -1;
    public static int itemposition;
    /**
     * This list is static and is refilled from the whole commentmessage set on every onCreate.
     */
    public static List<PyDiscuss> noticedata = new ArrayList<PyDiscuss>();
    /**
     * True while the reply box is shown; the back key and outside touches check it so they close
     * the box instead of leaving the activity.
     */
    private boolean reply_editext_visible;
    /**
     * Height of the reply box as read when message 0 opens it; being static, it can be read
     * through the class without an instance.
     */
    public static int editinputHight;
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        TextView userinf_back = (TextView) findViewById(R.id.userinf_back);
        userinf_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });

        // These instances are replaced when the adapter instantiates its pages, and those are the
        // ones the refresh messages reach.
        fragmentGoodlist = new FeedbackListFragment(1);
        fragmentNoramalist = new FeedbackListFragment(2);
        fragmentBadlist = new FeedbackListFragment(3);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new myPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        tabs.setTextColorResource(R.color.title_bar_background);
        tabs.setIndicatorColorResource(R.color.title_bar_background);
        tabs.setIndicatorHeight(5);

        MyApplication.activityList.add(this);
        mContext = this;
        // Clearing first matters because the list is static and would otherwise still hold entries
        // from an earlier instance. Each string must be JSON that fastjson can map onto PyDiscuss.
        noticedata.clear();
        for (String temp : FragmentBottomTabPager.commentmessage) {
            PyDiscuss data = JSON.parseObject(temp, PyDiscuss.class);
            noticedata.add(data);
        }
        // initView is the only place mhandler is created, so it must run before any message is
        // sent; each new instance replaces the handler of the previous one.
        initView();
        // Both lookups fall back to an empty string when the key is absent from the preferences.
        usertel = MyApplication.getApplication().sPreferences.getString("usertel", "");
        username = MyApplication.getApplication().sPreferences.getString("usernickname", "");
        discussedtel = "PY_APP_ACCOUNT";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the intent that
        // first started the activity.
        setIntent(intent);
    }

    private void initView() {
        imagview_publish = (ImageView) findViewById(R.id.imagview_publish);
        imagview_publish.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, SendCommentActivity.class);
                startActivity(intent);
            }
        });
        message_input_outer = (LinearLayout) findViewById(R.id.message_input_outer);
        message_input = (EditText) findViewById(R.id.message_input);
        ok = (Button) findViewById(R.id.ok);

        // Created in onCreate on the main thread, so the handler runs its cases on that thread and
        // they may change views directly.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle;
                switch (msg.what) {
                    case 0://点击回复
                        // Opens the box for the entry the bundle describes. The bundle must carry
                        // position and subposition, the entry as a JSON string under tempDiscuss
                        // and, for replies, feedbackid.
                        reply_editext_visible = true;
                        message_input_outer.setVisibility(View.VISIBLE);
                        message_input.setFocusable(true);
                        message_input.setFocusableInTouchMode(true);
                        message_input.requestFocus();
                        bundle = msg.getData();
                        position = bundle.getInt("position");
                        subposition = bundle.getInt("subposition");
                        itemposition = position;
                        itemsubposition = subposition;
                        editinputHight = message_input_outer.getHeight();
                        // The keyboard is requested after 300 ms on a Timer thread, which gives
                        // the box time to become visible and take focus first.
                        Timer timer = new Timer();
                        timer.schedule(new java.util.TimerTask() {

                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(message_input, 0);
                            }
                        }, 300);
                        JSONObject tempDiscuss = null;
                        try {
                            tempDiscuss = new JSONObject(bundle.getString("tempDiscuss"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A subposition of 0 or more means an existing comment was tapped, so the
                        // hint names its author. A negative one means a new comment on the entry
                        // itself.
                        if (subposition >= 0) {
                            String hisname = null;
                            try {
                                hisname = tempDiscuss.getString("fromusernickname");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            message_input.setHint("回复：" + hisname);
                        } else {
                            message_input.setHint("评论：");
                        }
                        final JSONObject finalTempDiscuss = tempDiscuss;
                        // The listener is replaced each time message 0 arrives, so it captures the
                        // latest entry; subposition is read from the field at click time.
                        ok.setOnClickListener(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (message_input.getText().toString().trim().length() > 0) {
                                    // Example: with subposition -1, the post sends feedbackid and
                                    // userid (as receiver) from the entry, with commentid "0".
                                    // With subposition 2, it sends the bundle's feedbackid, the
                                    // entry's commentid and its fromuserid as receiver. In both
                                    // cases the current user is the sender.
                                    if (subposition < 0) {//点击评论
                                        try {
                                            PublishReply(finalTempDiscuss.getString("feedbackid"), "0",
                                                    message_input.getText().toString(), MyAccountManager.getUserId(),
                                                    finalTempDiscuss.getString("userid"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {//点击回复某条抱怨
                                        try {
                                            PublishReply(bundle.getString("feedbackid"), finalTempDiscuss.getString(
                                                    "commentid"), message_input.getText().toString(),
                                                    MyAccountManager.getUserId(), finalTempDiscuss.getString(
                                                            "fromuserid"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    CommonHelper.UtilToast(mContext, "回复内容不能为空！");
                                }
                            }
                        });
                        break;
                    case 1:
                        // Hides the box but keeps its text, unlike the back-key and outside-touch
                        // paths, which also clear it.
                        reply_editext_visible = false;
                        message_input_outer.setVisibility(View.GONE);
                        break;
                    case 10:// 通知当前页的列表刷新
                        // Only the fragment on the visible page is told to reload, with what = 0.
                        // Pages 0, 1 and 2 map to the three fragment fields in adapter order.
                        Message msg1 = new Message();
                        msg1.what = 0;
                        if (viewPager.getCurrentItem() == 0) {
                            fragmentGoodlist.mhandler.sendMessage(msg1);
                        }
                        if (viewPager.getCurrentItem() == 1) {
                            fragmentNoramalist.mhandler.sendMessage(msg1);
                        }
                        if (viewPager.getCurrentItem() == 2) {
                            fragmentBadlist.mhandler.sendMessage(msg1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests /GetDiscuss for a phone number and a rating value without reading the response
     * body. Success only closes the progress dialog and shows a toast if the body is null; failure
     * closes it and shows a toast.
     */
    private void GetDiscuss(String tel, int avaluate) {
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        params.put("avaluate", avaluate);
        HttpUtil.get("/GetDiscuss", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                CommonHelper.closeProgress();
                if (responseBody == null) {
                    CommonHelper.UtilToast(FeedbackActivity.this, "获取评论失败！请检查网络连接");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                CommonHelper.closeProgress();
                CommonHelper.UtilToast(FeedbackActivity.this, "获取评论失败！请检查网络连接！");
            }
        });
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled only on key up. With the reply box open it closes the box and clears the
        // draft; otherwise it finishes. Returning true keeps the up event away from the default
        // handling, so back is not processed twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (reply_editext_visible) {
                reply_editext_visible = false;
                message_input_outer.setVisibility(View.GONE);
                message_input.setText("");
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides the keyboard attached to the window of whichever view currently has focus in the given
     * activity.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on each finger-down before normal dispatch. The event is always passed on
        // afterwards, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding, and only the vertical position is compared.
        // With the field at top 1500 and height 120, taps with rawY strictly between 1500 and 1620
        // keep the keyboard, while a tap at 1400 hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getRawY() > top && event.getRawY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 焦点不是EditText时忽略
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token, which a view not attached to a window returns, leaves both the keyboard
        // and the reply box as they are.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            // The reply box closes and its draft is cleared together with the keyboard, so tapping
            // outside discards the typed text.
            if (reply_editext_visible) {
                reply_editext_visible = false;
                message_input_outer.setVisibility(View.GONE);
                message_input.setText("");
            }
        }
    }

    /**
     * Posts a comment or reply to /40/4006 through xUtils, sending both userid and fromuserid,
     * which the callers here fill with the current user id. A progress dialog stays up until a
     * response or an error arrives. A result accepted by CheckResoult clears and hides the box and
     * reloads the visible page. A rejected result or a body that cannot be parsed only closes the
     * dialog.
     */
    private void PublishReply(String feedid, String commentid, String content, String fromuserid, String touserid) {
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(HttpUtil.getAbsoluteUrl("/40/4006"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("feedid", feedid);
        params.addBodyParameter("commentid", commentid);
        params.addBodyParameter("content", content);
        params.addBodyParameter("fromuserid", fromuserid);
        params.addBodyParameter("touserid", touserid);
        CommonHelper.showProgress(FeedbackActivity.this, "");
        HttpUtil.XutilsPost(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.json(s);
                CommonHelper.closeProgress();
                try {
                    JSONObject myJsonObject = new JSONObject(s);
                    if (CommonHelper.CheckResoult(myJsonObject)) {
                        CommonHelper.UtilToast(FeedbackActivity.this, "评论成功！");
                        message_input.setText("");
                        message_input_outer.setVisibility(View.GONE);
                        if (viewPager.getCurrentItem() == 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            fragmentGoodlist.mhandler.sendMessage(msg);
                        }
                        if (viewPager.getCurrentItem() == 1) {
                            Message msg = new Message();
                            msg.what = 0;
                            fragmentNoramalist.mhandler.sendMessage(msg);
                        }
                        if (viewPager.getCurrentItem() == 2) {
                            Message msg = new Message();
                            msg.what = 0;
                            fragmentBadlist.mhandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
                CommonHelper.UtilToast(FeedbackActivity.this, "网络连接失败");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when SendCommentActivity opens on top, not only when this
        // activity is finishing.
        HttpUtil.cancelRequest();
    }

    /**
     * Supplies the three pages and their tab titles; the length of the title array fixes the page
     * count at three.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        String[] title = { "我的意见", "遇见的问题", "我要表扬" };

        public myPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it has no saved fragment for the position.
         * After the activity is recreated, instantiateItem sets the three fields from the saved
         * fragments instead. The pages get the types 1, 2 and 3, as in onCreate.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
            case 0:
                fragmentGoodlist = new FeedbackListFragment(1);
                return fragmentGoodlist;
            case 1:
                fragmentNoramalist = new FeedbackListFragment(2);
                return fragmentNoramalist;
            case 2:
                fragmentBadlist = new FeedbackListFragment(3);
                return fragmentBadlist;
            default:
                break;
            }
            return null;
        }

        /**
         * super returns either the fragment the FragmentManager already holds or a new one from
         * getItem. Storing it here keeps the three fields pointing at the pages actually shown,
         * which are the ones message 10 and PublishReply send to.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FeedbackListFragment fragment = (FeedbackListFragment) super.instantiateItem(container, position);
            switch (position) {
            case 0:
                fragmentGoodlist = fragment;
                break;
            case 1:
                fragmentNoramalist = fragment;
                break;
            case 2:
                fragmentBadlist = fragment;
                break;
            default:
                break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    FeedbackListFragment fragmentGoodlist;
    FeedbackListFragment fragmentNoramalist;
    FeedbackListFragment fragmentBadlist;
    /**
     * Static, so other classes can reach it as FeedbackActivity.mhandler. It is null until the
     * first initView and then points at the handler of the latest instance.
     */
    public static Handler mhandler;
    /**
     * Both values are set from message 0's bundle; subposition decides at send time whether the ok
     * button posts a comment or a reply.
     */
    private int position;
    private int subposition;
    private String usertel;
    private String discussedtel;
    private String username;
    private boolean isClicked = false;
}
