/*
 * Shows one post in detail and lets the viewer praise it, comment on it, share it, copy its text,
 * message its author or delete it when it is their own. onCreate looks up the views, installs the
 * keyboard and scroll listeners, creates the static mhandler and calls init. init posts /30/3002
 * with the intent's ids and location and binds the parsed R3002_Bean to every view and listener.
 * Message 100 on mhandler repeats that request and binding; swipe refresh, refreshView, a
 * published reply and a finished praise toggle all reload this way. Message SOFTINPUT_VISIBLE
 * opens the reply bar and arms its send button with the ids carried in the message's Bundle. Each
 * listener created during a bind keeps working on that bind's bean until the next reload replaces
 * it.
 */
package com.privetix.lovedating.activity.new_;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.DynamicFriendsFragment;
import com.privetix.lovedating.activity.DynamicLocalFragment;
import com.privetix.lovedating.activity.DynamicNationalFragment;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.adapter.NewPhotoWallAdapter;
import com.privetix.lovedating.adapter.new_.PyqReplyCommentAdapter;
import com.privetix.lovedating.bean.responsebean.R3002_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.ListViewUtil;
import com.privetix.lovedating.view.CustomRelativeLayout;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.MyGridView;
import com.privetix.lovedating.view.RoundImageView;
import com.alibaba.fastjson.JSON;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 动态详情
 *
 */
public class PyqDetailActivity_ extends Activity implements OnClickListener{

    /**
     * Back control and the only view registered with this activity as its click listener; the
     * click notifies the dynamic list fragments and then finishes.
     */
    private TextView btnBack ;
    private TextView tvTitle ;
    /**
     * Static so that code holding only the class can post to it. Each onCreate replaces it, so
     * messages reach the most recently created instance. It handles SOFTINPUT_VISIBLE, which opens
     * the reply bar, and 100, which reloads the detail.
     */
    public static Handler mhandler;
    private ImageView jiaobiao;
    private LinearLayout infomain;
    /**
     * Author avatar, filled by the xUtils image loader from the icon URL. Each bind sets its click
     * to open UserDetailInfoActivity for the author.
     */
    private RoundImageView photo;
    private RelativeLayout title;
    private RelativeLayout mainInfoRla;
    private RelativeLayout infoRla;
    private TextView name;
    private TextView sexAge;
    private TextView timeDistance;
    private TextView message;
    /**
     * Grid of the post's pictures; it is hidden when the response has no picture list.
     */
    private MyGridView gridviewPhoto;
    private TextView address;
    private RelativeLayout subInfoRla;
    private LinearLayout lySend;
    private TextView sendMsg;
    private LinearLayout lyZan;
    /**
     * Praise toggle. Each bind checks it from havepraise == 1, and its click posts /30/3004.
     */
    private CheckBox zan;
    /**
     * The same view as zan_number, because both are looked up with R.id.zan_number; binding writes
     * to it under both names.
     */
    private TextView zanNumber;
    private ImageView share;
    private LinearLayout lyComment;
    /**
     * Shows the comment count, or nothing when the count is 0. Its click posts SOFTINPUT_VISIBLE
     * to open a reply aimed at the post.
     */
    private TextView comment;
    /**
     * Names of the praising users joined with commas; it is shown only when the praise count is
     * above 0.
     */
    private TextView zanPerson;
    /**
     * Bar holding the reply input and its send button. The keyboard layout listener shows and
     * hides it, and so do the SOFTINPUT_VISIBLE handling and a successful reply.
     */
    private LinearLayout messageInputOuter;
    private EditText messageInput;
    /**
     * Send button for replies. Every SOFTINPUT_VISIBLE message gives it a new listener that
     * captures that message's ids.
     */
    private Button ok;
    /**
     * Delete control. It is visible only when the current user id, as a string, equals the author
     * id.
     */
    private ImageView imgDelete;
    /**
     * Comment list. The code gives it an adapter and an XListView scroll listener, and it is sized
     * by ListViewUtil on handler2 reloads.
     */
    private ForGetHeightTextView lvCommentReply;

    /**
     * Message codes declared next to SOFTINPUT_VISIBLE. The handlers in this activity switch on
     * SOFTINPUT_VISIBLE and 100.
     */
    public static final int UPDATE_SHORT_LISTVIEW = 4097;
    public static final int UPDATE_LONG_LISTVIEW = 4098;
    /**
     * Sex badge icons, loaded again on every bind and given 24 by 24 pixel bounds before they are
     * attached to sexAge.
     */
    private Drawable dMan, dWoman;
    /**
     * Comment adapter built by the direct binding in init and in the 100 case.
     */
    private PyqReplyCommentAdapter adapter1;
    /**
     * Created again on each successful bind. Its message 100 rebuilds the comment adapter from
     * that bind's bean, and delDynamicInfo posts that message before it finishes.
     */
    private Handler handler2;
    /**
     * Message code that opens the reply bar. The Bundle must carry int keys touserid, fromuserid,
     * commentid, dynamicuserid and dynamicid.
     */
    public static final int SOFTINPUT_VISIBLE = 4096;
    /**
     * Display height in pixels, read once in onCreate. The keyboard threshold is derived from it.
     */
    private int screenHeight;
    private FrameLayout mainFrame;
    private CustomRelativeLayout mainLayout;
    /**
     * Keyboard threshold, a third of the screen height. A layout change in the frame's bottom edge
     * larger than this counts as the keyboard opening or closing.
     */
    private int keyHeight;
    private boolean first=true;
    /**
     * Reply bar height, read right after the bar is made visible and before a new layout pass. It
     * therefore holds the bar's last laid-out height.
     */
    private int editinputHight;
    /**
     * Set to true when SOFTINPUT_VISIBLE opens the reply bar.
     */
    private boolean reply_editext_visible;
    private ImageView ivIcon;
    private TextView zan_number;
    /**
     * Pull-to-refresh wrapper. The scroll listener enables it only at the top of the comment list,
     * and onFinished of a reload stops its spinner.
     */
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the app-wide activity list. onDestroy removes it, so the two calls
        // have to stay paired.
        MyApplication.activityList.add(this);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.layout_dynamic_info);
        mainFrame= (FrameLayout) findViewById(R.id.main_frame);
        mainLayout= (CustomRelativeLayout) findViewById(R.id.main_layout);
        title= (RelativeLayout) findViewById(R.id.title);
        btnBack= (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        infomain= (LinearLayout) findViewById(R.id.infomain);
        photo= (RoundImageView) findViewById(R.id.photo);
        jiaobiao= (ImageView) findViewById(R.id.jiaobiao);
        mainInfoRla= (RelativeLayout) findViewById(R.id.main_info_rla);
        infoRla= (RelativeLayout) findViewById(R.id.info_rla);
        name= (TextView) findViewById(R.id.name);
        sexAge= (TextView) findViewById(R.id.sex_age);
        timeDistance= (TextView) findViewById(R.id.time_distance);
        message= (TextView) findViewById(R.id.message);
        gridviewPhoto= (MyGridView) findViewById(R.id.gridview_photo);
        address= (TextView) findViewById(R.id.address);
        subInfoRla= (RelativeLayout) findViewById(R.id.sub_info_rla);
        lySend= (LinearLayout) findViewById(R.id.ly_send);
        sendMsg= (TextView) findViewById(R.id.send_msg);
        lyZan= (LinearLayout) findViewById(R.id.ly_zan);
        zan= (CheckBox) findViewById(R.id.zan);
        zanNumber= (TextView) findViewById(R.id.zan_number);
        share= (ImageView) findViewById(R.id.share);
        lyComment= (LinearLayout) findViewById(R.id.ly_comment);
        comment= (TextView) findViewById(R.id.comment);
        zanPerson= (TextView) findViewById(R.id.zan_person);
        imgDelete= (ImageView) findViewById(R.id.img_delete);
        ivIcon= (ImageView) findViewById(R.id.iv_icon);
        lvCommentReply= (ForGetHeightTextView) findViewById(R.id.lv_comment_reply);
        messageInputOuter= (LinearLayout) findViewById(R.id.message_input_outer);
        messageInput= (EditText) findViewById(R.id.message_input);
        ok= (Button) findViewById(R.id.ok);
        // Looks up the same id as zanNumber, so both fields refer to one view.
        zan_number= (TextView) findViewById(R.id.zan_number);
        swipeLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Display.getHeight gives the height in pixels. For example, 1920 gives a keyHeight of
        // 640.
        screenHeight=getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight/3;
        // Infers the keyboard state from how far the frame's bottom edge moves. With keyHeight
        // 640, a bottom going from 1920 to 1100 (a drop of 820) shows the reply bar, and going
        // back from 1100 to 1920 hides it. A change of 200 pixels in either direction does
        // nothing.
        mainFrame.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // A bottom of 0 comes from a frame with no earlier layout, so those changes are
                // skipped instead of being read as a keyboard.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                    // 发现了输入法弹出
                    messageInput.setText("");
                    messageInputOuter.setVisibility(View.VISIBLE);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                    // 输入法收起
                    messageInputOuter.setVisibility(View.GONE);
                }
            }
        });

        // Only onScroll does work; the other two callbacks are empty.
        lvCommentReply.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row of the comment list is the
                // first visible one. For example, firstVisibleItem 3 disables the swipe layout
                // until the user scrolls back to row 0, so dragging down inside the list scrolls
                // it instead of refreshing.
                if (firstVisibleItem==0){
                    swipeLayout.setEnabled(true);
                }else {
                    swipeLayout.setEnabled(false);
                }

            }
        });
        // Created before init so that listeners bound by init's response can post to it. The
        // no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread.
        mhandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent by the comment button, and by any other code holding mhandler, with the
                    // reply target ids in its Bundle.
                    case SOFTINPUT_VISIBLE:
                        messageInput.setText("");
                        reply_editext_visible = true;
                        messageInputOuter.setVisibility(View.VISIBLE);
                        // The input has to be focusable before requestFocus can move focus to it,
                        // and the keyboard is requested for the focused input.
                        messageInput.setFocusable(true);
                        messageInputOuter.setFocusableInTouchMode(true);
                        messageInput.requestFocus();
                        editinputHight = messageInputOuter.getHeight();
                        //打开输入法
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(messageInput, 0);
                            }
                        }, 300);
                        Bundle bundle = msg.getData();
                        // Bundle.getInt returns 0 for a missing key, so a message that lacks one
                        // of these entries sends 0 for that id.
                        final int touserid = bundle.getInt("touserid");
                        final int fromuserid = bundle.getInt("fromuserid");
                        final int commentid = bundle.getInt("commentid");
                        final int dynamicuserid = bundle.getInt("dynamicuserid");
                        final int dynamicid = bundle.getInt("dynamicid");
                        KLog.d("评论", touserid + "," + fromuserid + "," + commentid + "," + dynamicuserid + "," + dynamicid);
                        // Replaces any earlier listener, so a tap on send always uses the ids from
                        // the latest SOFTINPUT_VISIBLE message.
                        ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Blank or whitespace-only text is refused with a toast. Text that
                                // is not blank goes to PublishPyqReply, which sends it untrimmed.
                                if (messageInput.getText().toString().trim().length() > 0) {
                                    PublishPyqReply(touserid, fromuserid, commentid, dynamicuserid, dynamicid);

                                } else {
                                    Toast.makeText(PyqDetailActivity_.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();

                                }
                                // refreshView runs in both branches and immediately, so a reload
                                // starts before the reply request answers. A successful reply then
                                // posts 100 a second time.
                                refreshView();
                            }


                        });
                        break;
                    // Reload. It posts the same /30/3002 request as init and rebinds every view
                    // and listener from the answer. It is triggered by swipe refresh, refreshView,
                    // a successful reply and a successful praise toggle.
                    case 100:
                        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3002"));
                        // The ids and coordinates must be started as String extras. getStringExtra
                        // returns null when a key is missing or holds another type.
                        p.addBodyParameter("dynamicid", getIntent().getStringExtra("dynamicid"));
                        p.addBodyParameter("dynamicuserid", getIntent().getStringExtra("DYNAMICUSERID"));
                        p.addBodyParameter("latitude", getIntent().getStringExtra("LATITUDE"));
                        p.addBodyParameter("longitude", getIntent().getStringExtra("LONGITUDE"));
                        p.addBodyParameter("userid", MyAccountManager.getUserId());
                        HttpUtil.XutilsPost(p, new org.xutils.common.Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(final String s) {
                                KLog.json("动态-评论", s);
                                try {
                                    // The body is decoded into R3002_Bean only when CheckResoult
                                    // accepts the parsed JSON; otherwise the response's message
                                    // field is toasted. A body that is not JSON ends in the catch
                                    // with a server-error toast.
                                    boolean code = CommonHelper.CheckResoult(new JSONObject(s));
                                    if (code) {

                                        final R3002_Bean r3002_bean = JSON.parseObject(s, R3002_Bean.class);
                                        // Shows the remark name when it is non-empty, else the
                                        // nickname. For example, remarkname "" and nickname "A"
                                        // shows A.
                                        name.setText(r3002_bean.getResults().getRemarkname().equals("") ? r3002_bean.getResults().getNickname() : r3002_bean.getResults().getRemarkname());
                                        name.setTextColor(0xff336699);
                                        // The praise count written here does not stay: the
                                        // comment-count setText further down replaces it in the
                                        // same bind.
                                        comment.setText(r3002_bean.getResults().getPraisecount() == 0 ? "" : r3002_bean.getResults().getPraisecount() + "");

                                        // Sex "0" picks the woman badge and background; any other
                                        // value picks the man badge. setCompoundDrawables uses the
                                        // bounds already set on the drawable, so setBounds(0, 0,
                                        // 24, 24) is what makes the icon appear, 24 pixels square,
                                        // left of the age.
                                        if (r3002_bean.getResults().getSex().equals("0")) {
                                            dWoman = getResources().getDrawable(R.drawable.pfriend_woman_icon);
                                            assert dWoman != null;
                                            dWoman.setBounds(0, 0, 24, 24);
                                            sexAge.setCompoundDrawables(dWoman, null, null, null);//只放左边 
                                            sexAge.setBackgroundResource(R.drawable.corner_shape_woman);
                                            sexAge.setCompoundDrawablePadding(2);
                                        } else {
                                            dMan = getResources().getDrawable(R.drawable.pfriend_man_icon);
                                            dMan.setBounds(0, 0, 24, 24);
                                            sexAge.setCompoundDrawables(dMan, null, null, null);//只放左边  
                                            sexAge.setBackgroundResource(R.drawable.corner_shape_man);
                                            sexAge.setCompoundDrawablePadding(2);
                                        }
                                        // The number is shown only for a positive count and hidden
                                        // for 0.
                                        if (r3002_bean.getResults().getPraisecount() > 0) {
                                            zanNumber.setText(r3002_bean.getResults().getPraisecount() + "");
                                            zanNumber.setVisibility(View.VISIBLE);

                                        } else {
                                            zanNumber.setVisibility(View.GONE);
                                        }
                                        sexAge.setText(r3002_bean.getResults().getAge() + "");
                                        timeDistance.setText(r3002_bean.getResults().getPublishtime() + "");
                                        message.setText(r3002_bean.getResults().getDynamiccontent());
                                        // The author id is passed as a String extra named userid.
                                        photo.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(PyqDetailActivity_.this, UserDetailInfoActivity.class);
                                                intent.putExtra("userid", r3002_bean.getResults().getUserid() + "");
                                                startActivity(intent);
                                            }
                                        });
                                        // The xUtils image loader loads the icon URL into the
                                        // avatar without blocking this callback.
                                        x.image().bind(photo,
                                                r3002_bean.getResults().getIcon());
                                        KLog.d(r3002_bean.getResults().getIcon());
                                        zan.setChecked(r3002_bean.getResults().getHavepraise() == 1);
                                        KLog.d("点赞数目", r3002_bean.getResults().getPraisecount());
                                        // With a count above 0, the number is shown again and the
                                        // praise names are joined with a comma before every name
                                        // but the first. For example, names A, B, C give "A,B,C".
                                        // With a count of 0, both the number and the names are
                                        // hidden.
                                        if (r3002_bean.getResults().getPraisecount() > 0) {
                                            zan_number.setVisibility(View.VISIBLE);
                                            zan_number.setText(r3002_bean.getResults().getPraisecount() == 0 ? "" : r3002_bean.getResults().getPraisecount() + "");
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (int i = 0; i < r3002_bean.getResults().getPraisecountlist().size(); i++) {
                                                if (i == 0) {
                                                    stringBuilder.append(r3002_bean.getResults().getPraisecountlist().get(i).getPraisename());
                                                } else {
                                                    stringBuilder.append("," + r3002_bean.getResults().getPraisecountlist().get(i).getPraisename());
                                                }

                                            }

                                            zanPerson.setText(stringBuilder.toString());
                                            zanPerson.setVisibility(View.VISIBLE);
                                        } else {
                                            zan_number.setVisibility(View.GONE);
                                            zanPerson.setVisibility(View.GONE);
                                        }
                                        KLog.d(r3002_bean.getResults().getPraisecount());
                                        // Every bind installs a new listener that works on this
                                        // bind's bean.
                                        zan.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                CommonHelper.playHeartbeatAnimation(zan);
                                                // The toggle stays disabled until the request
                                                // answers, so taps cannot send overlapping toggles.
                                                // onSuccess and onError enable it again.
                                                zan.setEnabled(false);
                                                String dynamicid = r3002_bean.getResults().getDynamicid() + "";
                                                String userid = MyAccountManager.getUserId();
                                                // Sends type "1" when the bean says the user has
                                                // already praised, "0" otherwise.
                                                final String type = r3002_bean.getResults().getHavepraise() == 1 ? "1" : "0";
                                                KLog.d(type);
                                                RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3004"));
                                                p.addBodyParameter("dynamicid", dynamicid);
                                                p.addBodyParameter("userid", userid);
                                                p.addBodyParameter("type", type);
                                                HttpUtil.XutilsPost(p, new org.xutils.common.Callback.CommonCallback<String>() {

                                                    @Override
                                                    public void onSuccess(String s) {
                                                        // On success the bean is first updated locally. For
                                                        // example, havepraise 1 with count 3 sends type "1",
                                                        // then havepraise becomes 0, count becomes 2, and
                                                        // entries named like the user's nickname are
                                                        // removed. havepraise 0 with count 3 makes count 4
                                                        // and appends an entry for the user.
                                                        r3002_bean.getResults().setHavepraise(type.equals("1") ? 0 : 1);
                                                        if (type.equals("1")) {
                                                            r3002_bean.getResults().setPraisecount(r3002_bean.getResults().getPraisecount() - 1);
                                                            for (int i = 0; i < r3002_bean.getResults().getPraisecountlist().size(); i++) {
                                                                if (r3002_bean.getResults().getPraisecountlist().get(i).getPraisename().equals(
                                                                        MyAccountManager.getNickName())) {
                                                                    r3002_bean.getResults().getPraisecountlist().remove(i);
                                                                }
                                                            }

                                                        } else {
                                                            r3002_bean.getResults().setPraisecount(r3002_bean.getResults().getPraisecount() + 1);
                                                            R3002_Bean.ResultsEntity.PraisecountlistEntity praisecountlistEntity = new R3002_Bean.ResultsEntity.PraisecountlistEntity();
                                                            praisecountlistEntity.setPraisename(MyAccountManager.getNickName());
                                                            // Integer.parseInt throws NumberFormatException when
                                                            // the stored user id is not numeric.
                                                            praisecountlistEntity.setPraisesuerid(Integer.parseInt(MyAccountManager.getUserId()));
                                                            r3002_bean.getResults().getPraisecountlist().add(praisecountlistEntity);
                                                        }
                                                        zan.setEnabled(true);
                                                        // The reload that follows rebuilds the views from
                                                        // the server's answer, replacing the local update.
                                                        PyqDetailActivity_.mhandler.sendEmptyMessage(100);
                                                    }

                                                    @Override
                                                    public void onError(Throwable throwable, boolean b) {
                                                        zan.setEnabled(true);
                                                    }

                                                    @Override
                                                    public void onCancelled(CancelledException e) {

                                                    }

                                                    @Override
                                                    public void onFinished() {

                                                    }
                                                });
                                            }
                                        });

                                        // Shares the post text with the share title and app name
                                        // strings through CommonHelper.showShare.
                                        share.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                CommonHelper.showShare(PyqDetailActivity_.this, getString(R.string.share), getString(R.string.app_name), r3002_bean.getResults().getDynamiccontent());

                                            }
                                        });
                                        // A long press on the post text offers a one-item copy
                                        // menu for the pressed view's text. Returning false leaves
                                        // the long click unconsumed.
                                        message.setOnLongClickListener(new OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View arg0) {
                                                KLog.d(MyAccountManager.getUserId() + "==" + r3002_bean.getResults().getUserid());
                                                if (MyAccountManager.getUserId().equals(r3002_bean.getResults().getUserid() + "")) {
                                                    copyDialog((TextView) arg0);
                                                } else {
                                                    copyDialog((TextView) arg0);
                                                }
                                                return false;
                                            }
                                        });

                                        // This is the value the comment view keeps: the comment
                                        // count, or empty text when it is 0.
                                        comment.setText(r3002_bean.getResults().getCommentcount() == 0 ? "" : r3002_bean.getResults().getCommentcount() + "");
                                        // Opens the reply bar aimed at the post itself. The Bundle
                                        // carries commentid 0, the author as touserid and
                                        // dynamicuserid, and the current user as fromuserid.
                                        comment.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Message msg = mhandler.obtainMessage();
                                                msg.what = SOFTINPUT_VISIBLE;
                                                Bundle b = new Bundle();
                                                b.putInt("dynamicid", r3002_bean.getResults().getDynamicid());
                                                b.putInt("dynamicuserid", r3002_bean.getResults().getUserid());
                                                b.putInt("commentid", 0);
                                                b.putInt("fromuserid", Integer.parseInt(MyAccountManager.getUserId()));
                                                b.putInt("touserid", r3002_bean.getResults().getUserid());
                                                msg.setData(b);
                                                msg.sendToTarget();
                                            }
                                        });

                                        // Hidden on one's own post. INVISIBLE rather than GONE
                                        // keeps its space in the layout.
                                        if (MyAccountManager.getUserId().equals(r3002_bean.getResults().getUserid() + "")) {
                                            sendMsg.setVisibility(View.INVISIBLE);
                                        } else {
                                            sendMsg.setVisibility(View.VISIBLE);
                                        }
                                        // Starts ChatActivity with chatType 1, the author's
                                        // mobiletel as userId, and the nickname, or an empty
                                        // string when the nickname is null.
                                        sendMsg.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Intent intent = new Intent(PyqDetailActivity_.this, ChatActivity.class);
                                                String nickname = r3002_bean.getResults().getNickname() == null ? "" : r3002_bean.getResults().getNickname();
                                                intent.putExtra("chatType", 1);
                                                intent.putExtra("userId", r3002_bean.getResults().getMobiletel());
                                                intent.putExtra("nickname", nickname);
                                                startActivity(intent);

                                            }
                                        });
                                        // This reload path fills the grid with thumbnailurl
                                        // values, while init uses photourl. A null picture list
                                        // hides the grid.
                                        if (r3002_bean.getResults().getPublishpicture() != null) {
                                            String[] urls = new String[r3002_bean.getResults().getPublishpicture().size()];
                                            for (int i = 0; i < r3002_bean.getResults().getPublishpicture().size(); i++) {
                                                urls[i] = r3002_bean.getResults().getPublishpicture().get(i).getThumbnailurl();
                                            }
                                            if (urls != null) {
                                                gridviewPhoto.setVisibility(View.VISIBLE);
                                                // The adapter gets the URL array, with one entry per
                                                // picture, and the grid it fills.
                                                NewPhotoWallAdapter adapter = new NewPhotoWallAdapter(PyqDetailActivity_.this, 0, urls, gridviewPhoto);
                                                gridviewPhoto.setAdapter(adapter);
                                            }
                                        } else {
                                            gridviewPhoto.setVisibility(View.GONE);
                                        }
                                        // Replaced on each reload. Its message 100 rebuilds the
                                        // comment adapter from this bean and resizes the list with
                                        // ListViewUtil.setListViewHeightBasedOnChildren.
                                        handler2 = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                switch (msg.what) {
                                                    case 100:
                                                        if (r3002_bean.getResults().getContentlist() != null && r3002_bean.getResults().getContentlist().size() > 0) {
                                                            ivIcon.setVisibility(View.VISIBLE);
                                                            PyqReplyCommentAdapter adapter = new PyqReplyCommentAdapter(PyqDetailActivity_.this);
                                                            adapter.setDynamicid(r3002_bean.getResults().getDynamicid());
                                                            adapter.setObjects(r3002_bean.getResults().getContentlist());
                                                            adapter.setNickName(r3002_bean.getResults().getNickname());
                                                            adapter.setFUserId(r3002_bean.getResults().getUserid());
                                                            adapter.setDynamiciduserid(r3002_bean.getResults().getUserid());
                                                            lvCommentReply.setAdapter(adapter);
                                                            ListViewUtil.setListViewHeightBasedOnChildren(lvCommentReply);
                                                            lvCommentReply.setVisibility(View.VISIBLE);
                                                        } else {
                                                            lvCommentReply.setVisibility(View.GONE);
                                                            ivIcon.setVisibility(View.GONE);
                                                        }
                                                        break;
                                                }
                                            }
                                        };
                                        // Ownership is decided by comparing the current user id
                                        // string with the author id plus "", so "12" and 12 match.
                                        if (!MyAccountManager.getUserId().equals(r3002_bean.getResults().getUserid() + "")) {
                                            imgDelete.setVisibility(View.GONE);
                                        } else {
                                            imgDelete.setVisibility(View.VISIBLE);
                                            imgDelete.setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View view) {
                                                    // Asks for confirmation first. Only the positive
                                                    // button calls delDynamicInfo, which gets this
                                                    // bind's results and handler2.
                                                    new AlertDialog.Builder(PyqDetailActivity_.this)
                                                            .setTitle("提示")
                                                            .setMessage("您确认删除这条动态吗?")

                                                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    delDynamicInfo(r3002_bean.getResults(), handler2);
                                                                }
                                                            }).setNegativeButton("取消", null).show();
                                                }
                                            });
                                        }
                                        // Binds the comment list straight away, without the height
                                        // adjustment that handler2 applies. A null or empty
                                        // content list hides both the list and its icon.
                                        if (r3002_bean.getResults().getContentlist() != null && r3002_bean.getResults().getContentlist().size() > 0) {
                                            ivIcon.setVisibility(View.VISIBLE);
                                            adapter1 = new PyqReplyCommentAdapter(PyqDetailActivity_.this);
                                            adapter1.setDynamicid(r3002_bean.getResults().getDynamicid());
                                            adapter1.setObjects(r3002_bean.getResults().getContentlist());
                                            adapter1.setNickName(r3002_bean.getResults().getNickname());
                                            adapter1.setFUserId(r3002_bean.getResults().getUserid());
                                            adapter1.setDynamiciduserid(r3002_bean.getResults().getUserid());
                                            lvCommentReply.setAdapter(adapter1);
                                            lvCommentReply.setVisibility(View.VISIBLE);
                                        } else {
                                            lvCommentReply.setVisibility(View.GONE);
                                            ivIcon.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // The server's message field is shown as is; optString
                                        // gives an empty string when it is missing.
                                        Toast.makeText(PyqDetailActivity_.this, new JSONObject(s).optString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // Reached when the body or its message field is not valid
                                    // JSON.
                                    Toast.makeText(PyqDetailActivity_.this, "服务器响应异常", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                    // Any request error gets the same timeout toast.
                                    Toast.makeText(PyqDetailActivity_.this,"网络连接超时",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {
                                // onFinished follows success, error or cancel, so the refresh
                                // spinner always stops when a reload ends.
                                swipeLayout.setRefreshing(false);

                            }
                        });
                        break;

                }
            }
        };
        // 获取详情
        init();
        // A swipe gesture reloads through the same 100 message as the other refresh triggers.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mhandler.sendEmptyMessage(100);
            }
        });

    }
    /**
     *评论
     */private void PublishPyqReply(final int touserid, int fromuserid, int commentid, int dynamicuserid, int dynamicid) {
        // Logs the five ids before the request is built.
        KLog.d("发布评论", touserid + "," + fromuserid + "," + commentid + "," + dynamicuserid + "," + dynamicid);
        // Posts /30/3003 with the reply text exactly as typed and the five ids as strings. The
        // comment button supplies commentid 0.
        RequestParams p=new RequestParams(HttpUtil.getAbsoluteUrl("/30/3003"));
        p.addBodyParameter("commentid", commentid+"");
        p.addBodyParameter("content", messageInput.getText().toString());
        p.addBodyParameter("dynamicid", dynamicid+"");
        p.addBodyParameter("dynamicuserid", dynamicuserid+"");
        p.addBodyParameter("fromuserid", fromuserid+"");
        p.addBodyParameter("touserid", touserid+"");
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                KLog.json(s);
                try {
                    // On success the reply bar is hidden and a 100 reload brings the new comment
                    // into the list.
                    if (CommonHelper.CheckResoult(new JSONObject(s))) {
                        messageInputOuter.setVisibility(View.GONE);
                        mhandler.sendEmptyMessage(100);
                    } else {
                        // A rejected reply keeps the bar open and shows the server's message.
                        Toast.makeText(PyqDetailActivity_.this, new JSONObject(s).optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON ends here.
                    Toast.makeText(PyqDetailActivity_.this, "服务器响应异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(PyqDetailActivity_.this,"网络连接超时",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     *初始化详情
     */private void init() {
        // Same request as the 100 case: the post id, author id and the viewer's coordinates from
        // the starting intent's String extras, plus the current user id. init runs once from
        // onCreate, and every later load goes through mhandler.
        RequestParams p=new RequestParams(HttpUtil.getAbsoluteUrl("/30/3002"));
        p.addBodyParameter("dynamicid", getIntent().getStringExtra("dynamicid"));
        p.addBodyParameter("dynamicuserid",getIntent().getStringExtra("DYNAMICUSERID"));
        p.addBodyParameter("latitude",getIntent().getStringExtra("LATITUDE"));
        p.addBodyParameter("longitude", getIntent().getStringExtra("LONGITUDE"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(final String s) {
                KLog.json("动态-评论", s);
                try {
                    boolean code = CommonHelper.CheckResoult(new JSONObject(s));
                    if (code) {

                        // fastjson maps the whole body onto R3002_Bean. The listeners below
                        // capture this instance and read its results when they fire.
                        final R3002_Bean r3002_bean = JSON.parseObject(s, R3002_Bean.class);
                        name.setText(r3002_bean.getResults().getRemarkname().equals("") ? r3002_bean.getResults().getNickname() : r3002_bean.getResults().getRemarkname());
                        name.setTextColor(0xff336699);
                        comment.setText(r3002_bean.getResults().getPraisecount() == 0 ? "" : r3002_bean.getResults().getPraisecount() + "");
                        if (r3002_bean.getResults().getSex().equals("0")) {
                            dWoman = getResources().getDrawable(R.drawable.pfriend_woman_icon);
                            assert dWoman != null;
                            dWoman.setBounds(0, 0, 24, 24);
                            sexAge.setCompoundDrawables(dWoman, null, null, null);//只放左边 
                            sexAge.setBackgroundResource(R.drawable.corner_shape_woman);
                            sexAge.setCompoundDrawablePadding(2);
                        } else {
                            dMan = getResources().getDrawable(R.drawable.pfriend_man_icon);
                            dMan.setBounds(0, 0, 24, 24);
                            sexAge.setCompoundDrawables(dMan, null, null, null);//只放左边  
                            sexAge.setBackgroundResource(R.drawable.corner_shape_man);
                            sexAge.setCompoundDrawablePadding(2);
                        }
                        // zanNumber and zan_number below refer to the same view, so the later
                        // block decides its final visibility.
                        if(r3002_bean.getResults().getPraisecount()>0){
                            zanNumber.setText(r3002_bean.getResults().getPraisecount()+"");
                            zanNumber.setVisibility(View.VISIBLE);

                        }else{
                            zanNumber.setVisibility(View.GONE);
                        }
                        sexAge.setText(r3002_bean.getResults().getAge() + "");
                        timeDistance.setText(r3002_bean.getResults().getPublishtime() + "");
                        message.setText(r3002_bean.getResults().getDynamiccontent());
                        photo.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(PyqDetailActivity_.this, UserDetailInfoActivity.class);
                                intent.putExtra("userid",r3002_bean.getResults().getUserid()+"");
                                startActivity(intent);
                            }
                        });
                        x.image().bind(photo,
                                r3002_bean.getResults().getIcon());
                        KLog.d(r3002_bean.getResults().getIcon());
                        zan.setChecked(r3002_bean.getResults().getHavepraise() == 1);
                        KLog.d("点赞数目", r3002_bean.getResults().getPraisecount());
                        if (r3002_bean.getResults().getPraisecount() > 0) {
                            zan_number.setVisibility(View.VISIBLE);
                            zan_number.setText(r3002_bean.getResults().getPraisecount() == 0 ? "" : r3002_bean.getResults().getPraisecount() + "");
                            StringBuilder stringBuilder = new StringBuilder();
                            // Builds the comma-joined names from the praise list even when it has
                            // fewer entries than the count says; an empty list gives an empty
                            // string.
                            for (int i = 0; i < r3002_bean.getResults().getPraisecountlist().size(); i++) {
                                if (i == 0) {
                                    stringBuilder.append(r3002_bean.getResults().getPraisecountlist().get(i).getPraisename());
                                } else {
                                    stringBuilder.append("," + r3002_bean.getResults().getPraisecountlist().get(i).getPraisename());
                                }

                            }
                            zanPerson.setText(stringBuilder.toString());
                            zanPerson.setVisibility(View.VISIBLE);
                        } else {
                            zan_number.setVisibility(View.GONE);
                            zanPerson.setVisibility(View.GONE);
                        }

                        KLog.d(r3002_bean.getResults().getPraisecount());
                        // The first praise listener, bound by init, stays active until a 100
                        // reload installs a new one.
                        zan.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                CommonHelper.playHeartbeatAnimation(zan);
                                zan.setEnabled(false);
                                String dynamicid = r3002_bean.getResults().getDynamicid() + "";
                                String userid = MyAccountManager.getUserId();
                                // The request type is taken from the bean, not from the checkbox,
                                // so it follows the last known server state.
                                final String type = r3002_bean.getResults().getHavepraise() == 1 ? "1" : "0";
                                KLog.d(type);
                                RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3004"));
                                p.addBodyParameter("dynamicid", dynamicid);
                                p.addBodyParameter("userid", userid);
                                p.addBodyParameter("type", type);
                                HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

                                    @Override
                                    public void onSuccess(String s) {
                                        r3002_bean.getResults().setHavepraise(type.equals("1") ? 0 : 1);
                                        if (type.equals("1")) {
                                            r3002_bean.getResults().setPraisecount(r3002_bean.getResults().getPraisecount() - 1);
                                            // Removal matches the praise entry by name against the
                                            // user's nickname, not by user id.
                                            for (int i = 0; i < r3002_bean.getResults().getPraisecountlist().size(); i++) {
                                                if (r3002_bean.getResults().getPraisecountlist().get(i).getPraisename().equals(
                                                        MyAccountManager.getNickName())) {
                                                    r3002_bean.getResults().getPraisecountlist().remove(i);
                                                }
                                            }

                                        } else {
                                            r3002_bean.getResults().setPraisecount(r3002_bean.getResults().getPraisecount() + 1);
                                            R3002_Bean.ResultsEntity.PraisecountlistEntity praisecountlistEntity = new R3002_Bean.ResultsEntity.PraisecountlistEntity();
                                            praisecountlistEntity.setPraisename(MyAccountManager.getNickName());
                                            praisecountlistEntity.setPraisesuerid(Integer.parseInt(MyAccountManager.getUserId()));
                                            r3002_bean.getResults().getPraisecountlist().add(praisecountlistEntity);
                                        }
                                        zan.setEnabled(true);
                                        // This reload goes through mhandler's 100 case, so the
                                        // views and listeners installed here are replaced by the
                                        // ones built there.
                                        PyqDetailActivity_.mhandler.sendEmptyMessage(100);
                                    }

                                    @Override
                                    public void onError(Throwable throwable, boolean b) {
                                        zan.setEnabled(true);
                                    }

                                    @Override
                                    public void onCancelled(CancelledException e) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        });

                        share.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                CommonHelper.showShare(PyqDetailActivity_.this, getString(R.string.share), getString(R.string.app_name), r3002_bean.getResults().getDynamiccontent());

                            }
                        });
                        message.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View arg0) {
                                // Logs the two ids compared below. Both branches of the comparison
                                // open the same copy dialog.
                                KLog.d(MyAccountManager.getUserId()+"=="+r3002_bean.getResults().getUserid());
                                if (MyAccountManager.getUserId().equals(r3002_bean.getResults().getUserid() + "")) {
                                    copyDialog((TextView) arg0);
                                } else {
                                    copyDialog((TextView) arg0);
                                }
                                return false;
                            }
                        });

                        // Replaces the praise count written earlier in this bind with the comment
                        // count.
                        comment.setText(r3002_bean.getResults().getCommentcount() == 0 ? "" : r3002_bean.getResults().getCommentcount() + "");
                        comment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // obtainMessage already targets mhandler, so sendToTarget delivers
                                // to its SOFTINPUT_VISIBLE case.
                                Message msg = mhandler.obtainMessage();
                                msg.what = SOFTINPUT_VISIBLE;
                                Bundle b = new Bundle();
                                b.putInt("dynamicid", r3002_bean.getResults().getDynamicid());
                                b.putInt("dynamicuserid", r3002_bean.getResults().getUserid());
                                b.putInt("commentid", 0);
                                b.putInt("fromuserid", Integer.parseInt(MyAccountManager.getUserId()));
                                b.putInt("touserid", r3002_bean.getResults().getUserid());
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        });

                        if (MyAccountManager.getUserId().equals(r3002_bean.getResults().getUserid() + "")) {
                            sendMsg.setVisibility(View.INVISIBLE);
                        } else {
                            sendMsg.setVisibility(View.VISIBLE);
                        }
                        sendMsg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(PyqDetailActivity_.this, ChatActivity.class);
                                String nickname =r3002_bean.getResults().getNickname()==null?"":r3002_bean.getResults().getNickname();
                                intent.putExtra("chatType", 1);
                                intent.putExtra("userId", r3002_bean.getResults().getMobiletel());
                                intent.putExtra("nickname", nickname);
                                startActivity(intent);

                            }
                        });
                        //显示动态照片
                        if (r3002_bean.getResults().getPublishpicture() != null) {
                            // The initial bind uses full photourl values, unlike the 100 case,
                            // which uses thumbnails.
                            String[] urls = new String[r3002_bean.getResults().getPublishpicture().size()];
                            for (int i = 0; i < r3002_bean.getResults().getPublishpicture().size(); i++) {
                                urls[i] = r3002_bean.getResults().getPublishpicture().get(i).getPhotourl();
                            }
                            if (urls != null) {
                                gridviewPhoto.setVisibility(View.VISIBLE);
                                NewPhotoWallAdapter adapter = new NewPhotoWallAdapter(PyqDetailActivity_.this, 0, urls, gridviewPhoto);
                                gridviewPhoto.setAdapter(adapter);
                            }
                        } else {
                            gridviewPhoto.setVisibility(View.GONE);
                        }
                        /**
                         * 刷新评论列表的handler
                         *
                         */
                        handler2 = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // Only message 100 is handled here; delDynamicInfo posts it just
                                // before the activity finishes.
                                switch (msg.what) {
                                    case 100:
                                        if(r3002_bean.getResults().getContentlist() != null && r3002_bean.getResults().getContentlist().size() > 0){
                                            ivIcon.setVisibility(View.VISIBLE);
                                            PyqReplyCommentAdapter adapter = new PyqReplyCommentAdapter(PyqDetailActivity_.this);
                                            adapter.setDynamicid(r3002_bean.getResults().getDynamicid());
                                            adapter.setObjects(r3002_bean.getResults().getContentlist());
                                            adapter.setNickName(r3002_bean.getResults().getNickname());
                                            adapter.setFUserId(r3002_bean.getResults().getUserid());
                                            adapter.setDynamiciduserid(r3002_bean.getResults().getUserid());
                                            lvCommentReply.setAdapter(adapter);
                                            // Sets the list's height from its rows after each new
                                            // adapter.
                                            ListViewUtil.setListViewHeightBasedOnChildren(lvCommentReply);
                                            lvCommentReply.setVisibility(View.VISIBLE);
                                        }else{
                                            lvCommentReply.setVisibility(View.GONE);
                                            ivIcon.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                            }
                        };
                        // The delete control is shown and armed only for the author; other users
                        // see it GONE.
                        if (!MyAccountManager.getUserId().equals(r3002_bean.getResults().getUserid() + "")) {
                            imgDelete.setVisibility(View.GONE);
                        } else {
                            imgDelete.setVisibility(View.VISIBLE);
                            imgDelete.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // The cancel button has a null listener, so it only closes the
                                    // dialog.
                                    new AlertDialog.Builder(PyqDetailActivity_.this)
                                            .setMessage("删除动态?")

                                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    delDynamicInfo(r3002_bean.getResults(), handler2);
                                                }
                                            }).setNegativeButton("取消", null).show();
                                }
                            });
                        }
                        // 显示评论回复信息
                        if(r3002_bean.getResults().getContentlist() != null && r3002_bean.getResults().getContentlist().size() > 0){
                            ivIcon.setVisibility(View.VISIBLE);
                            adapter1 = new PyqReplyCommentAdapter(PyqDetailActivity_.this);
                            adapter1.setDynamicid(r3002_bean.getResults().getDynamicid());
                            adapter1.setObjects(r3002_bean.getResults().getContentlist());
                            adapter1.setNickName(r3002_bean.getResults().getNickname());
                            adapter1.setFUserId(r3002_bean.getResults().getUserid());
                            adapter1.setDynamiciduserid(r3002_bean.getResults().getUserid());
                            // Shows the comments from this first load; later loads rebuild the
                            // adapter in the 100 case or in handler2.
                            lvCommentReply.setAdapter(adapter1);
                            lvCommentReply.setVisibility(View.VISIBLE);
                        }else{
                            lvCommentReply.setVisibility(View.GONE);
                            ivIcon.setVisibility(View.GONE);
                        }

                    } else {
                        // The server's message is shown when CheckResoult rejects the response.
                        Toast.makeText(PyqDetailActivity_.this,new JSONObject(s).optString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(PyqDetailActivity_.this, "服务器响应异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                                  // init's load is not started by a swipe gesture, so its error
                                  // path only shows the toast.
                                  Toast.makeText(PyqDetailActivity_.this,"网络连接超时",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Leaves the app-wide activity list before the framework tears the activity down.
        MyApplication.activityList.remove(this);
        super.onDestroy();
    }

    /**
     * Called after every tap on the reply send button, whether or not the text was sent.
     */
    private void refreshView() {
        // 100 sends the same /30/3002 request and shows its answer
        mhandler.sendEmptyMessage(100);
    }

    @Override
    public void onClick(View arg0) {
        // Switches on the view id; only the back control is handled.
        switch (arg0.getId()) {
            case R.id.btn_back:
                // Each of the three dynamic list fragments gets message 101 when its static
                // handler exists. A null handler is skipped, which avoids a NullPointerException
                // when that fragment has none.
                if (DynamicFriendsFragment.mhandler != null) {
                    DynamicFriendsFragment.mhandler.sendEmptyMessage(101);
                }
                if (DynamicLocalFragment.mhandler != null) {
                    DynamicLocalFragment.mhandler.sendEmptyMessage(101);
                }
                if (DynamicNationalFragment.mhandler != null) {
                    DynamicNationalFragment.mhandler.sendEmptyMessage(101);
                }
                // The activity finishes only after the fragments have been messaged.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 复制文本弹出对话框 
     * 
     * @param tv
     * @return
     */
    public Dialog copyDialog(final TextView tv) {
        // Builds a list dialog with a single copy item; choosing it copies the pressed view's
        // current text and shows a toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copy(tv.getText().toString(), PyqDetailActivity_.this);
                Toast.makeText(PyqDetailActivity_.this, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        });
        Dialog dialog = builder.create();
        // Taps outside do not dismiss the dialog; it closes by choosing the item or with the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 实现文本复制功能
     * 
     *            String content 复制的文本
     * @param context
     */
    @SuppressWarnings("deprecation")
    public static void copy(String content, Context context){
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before it is stored. For example, "  hi " is copied as "hi".
        cmb.setText(content.trim());
    }

    //删除我的们动态 
    private void delDynamicInfo(R3002_Bean.ResultsEntity object, final Handler handler) {
        // Posts /30/3006 with the current user, the post's dynamicid, and fixed values "0" for
        // type and paraentdynamicid.
        RequestParams p=new RequestParams(HttpUtil.getAbsoluteUrl("/30/3006"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        p.addBodyParameter("type", "0");
        p.addBodyParameter("paraentdynamicid", "0");
        p.addBodyParameter("dynamicid", object.getDynamicid() + "");
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                KLog.json("删除动态", s);
                try {
                    // The fragments are notified and the activity closes only when CheckResoult
                    // accepts the response.
                    boolean code = CommonHelper.CheckResoult(new JSONObject(s));
                    if (code) {
                        Toast.makeText(PyqDetailActivity_.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The same 101 notification as the back control, each guarded against a
                        // fragment with no handler.
                        if (DynamicFriendsFragment.mhandler != null) {
                            DynamicFriendsFragment.mhandler.sendEmptyMessage(101);
                        }
                        if (DynamicLocalFragment.mhandler != null) {
                            DynamicLocalFragment.mhandler.sendEmptyMessage(101);
                        }
                        if (DynamicNationalFragment.mhandler != null) {
                            DynamicNationalFragment.mhandler.sendEmptyMessage(101);
                        }

                        // The handler gets 100 before finish, so it rebuilds the comment list of
                        // the activity that is closing.
                        handler.sendEmptyMessage(100);
                        finish();
                    } else {
                        // Falls back to a fixed text when the response has no message field.
                        String message = new JSONObject(s).optString("message", "服务器君可能睡觉了");
                        Toast.makeText(PyqDetailActivity_.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                KLog.d();
                // Any network error shows a toast, and the activity stays open.
                Toast.makeText(PyqDetailActivity_.this,"网络连接超时,请检查您的网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

}
