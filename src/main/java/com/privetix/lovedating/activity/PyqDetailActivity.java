/*
 * Shows one post with its replies in a list and lets the user reply to the post itself or to one
 * reply. The post comes either as a serialized group list in the launching intent or, when that is
 * missing or empty, is fetched by id and wrapped in a single group. The handler is also given to
 * the adapter. It reacts to SOFTINPUT_VISIBLE by opening the reply bar and binding the send
 * button, and to UPDATE_LONG_LISTVIEW, which PublishPyqReply posts after a confirmed send, by
 * appending the new reply. A keyboard callback from the custom root layout scrolls the list so the
 * targeted row sits above the input bar, using the static itemposition and itemsubposition.
 */
package com.privetix.lovedating.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.PyqDetailAdapter;
import com.privetix.lovedating.bean.PyPyq;
import com.privetix.lovedating.bean.PyPyqReply2;
import com.privetix.lovedating.bean.PyqGroup;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.CustomRelativeLayout;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class PyqDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Target of the reply being written, as delivered in the SOFTINPUT_VISIBLE bundle; both are
     * also sent to the server and echoed back in the update message.
     */
    private int position;
    private int subposition;
    /**
     * Static so the keyboard listener can read them; itemsubposition is copied from each
     * SOFTINPUT_VISIBLE message, -1 meaning the post itself.
     */
    public static int itemposition = 0;
    public static int itemsubposition = -1;
    private EditText message_input;
    private TextView btn_back;
    private Context mContext;
    /**
     * True while the reply bar is shown; the back key and outside touches check it to close the
     * bar instead of the screen.
     */
    private boolean reply_editext_visible;
    private Button ok;
    XListView lv_pyq_detail;
    private String myTel;
    private String myname;
    private LinearLayout message_input_outer;
    @SuppressWarnings("deprecation")
    public static int screenWidth;
    /**
     * Static and replaced on each onCreate; the adapter and the reply callback post to it.
     */
    public static Handler mhandler;
    private static int refreshCnt = 0;
    /**
     * Message codes for mhandler; only SOFTINPUT_VISIBLE and UPDATE_LONG_LISTVIEW are handled
     * there.
     */
    public final static int SOFTINPUT_VISIBLE = 0x1000;
    public final static int UPDATE_SHORT_LISTVIEW = 0x1001;
    public final static int UPDATE_LONG_LISTVIEW = 0x1002;

    protected PyqDetailAdapter mlongAdapter; // 数据adapter;
    int oldflag = 1;
    private ArrayList<String> items = new ArrayList<String>();
    private int start = 0;
    /**
     * Groups shown by mlongAdapter; all reply handling reads only element 0.
     */
    List<PyqGroup> longtData = new ArrayList<PyqGroup>();

    private int shortpagenum = 0;
    private int longpagenum = 0;
    private int itemnum = 10;
    private int distance;
    /**
     * Height of the reply bar, read when it is shown; the keyboard listener subtracts it from the
     * new top.
     */
    private int editinputHight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activityList.add(this);

        mContext = this;
        setContentView(R.layout.activity_new_notice_pyq_detail);
        SharedPreferences sp = MyApplication.getApplication().sPreferences;
        // Sender phone and nickname, empty strings when not stored; every reply is sent under
        // them.
        myTel = sp.getString("usertel", "");
        myname = sp.getString("usernickname", "");
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SOFTINPUT_VISIBLE:
                        reply_editext_visible = true;
                        message_input_outer.setVisibility(View.VISIBLE);
                        message_input.setFocusable(true);
                        message_input.setFocusableInTouchMode(true);
                        message_input.requestFocus();
                        // Read right after setVisibility(VISIBLE), before a new layout pass, so it
                        // holds the bar's last laid-out height, 0 if it was never laid out.
                        editinputHight = message_input_outer.getHeight();
                        // The keyboard is requested 300 ms later on a Timer thread, after focus
                        // has been requested; a new Timer is created for each message.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) mContext
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(message_input, 0);
                            }
                        }, 300);
                        Bundle bundle = msg.getData();
                        // -1 answers the post itself, an index answers that reply.
                        position = bundle.getInt("position");
                        subposition = bundle.getInt("subposition");
                        itemsubposition = subposition;
                        if (subposition >= 0) {
                            // The hint names the author of the reply being answered, read from the
                            // first group's reply list at subposition.
                            String hisname = longtData.get(0).getPyq().getReplyList().get(subposition).getFrom_name();
                            message_input.setHint("回复：" + hisname);
                        } else {
                            message_input.setHint("评论：");
                        }
                        // The send listener is replaced on each message; it reads the subposition
                        // field at click time, so the latest target is used.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Every reply targets the first group's post, so longtData must
                                // hold at least one group with a post.
                                PyPyq temppyq = longtData.get(0).getPyq();
                                if (message_input.getText().toString().trim().length() > 0) {
                                    // Answering the post addresses the post's issuer; answering a
                                    // reply addresses that reply's author, but both carry the
                                    // post's id.
                                    if (subposition < 0) {
                                        PublishPyqReply(myTel, temppyq.getIssuertel(), myname, temppyq.getNickname(),
                                                message_input.getText().toString(), temppyq.getId());
                                    } else {
                                        PyPyqReply2 tempreply = temppyq.getReplyList().get(subposition);
                                        PublishPyqReply(myTel, tempreply.getFrom_tel(), myname, tempreply.getFrom_name(),
                                                message_input.getText().toString(), temppyq.getId());
                                    }
                                } else {
                                    // Whitespace-only input is rejected before any request is
                                    // made.
                                    CommonHelper.UtilToast(mContext, "回复内容不能为空！");
                                }
                            }
                        });
                        break;

                    case UPDATE_LONG_LISTVIEW:
                        Bundle longbundle = msg.getData();
                        // Rebuilds the reply from the echoed fields instead of reloading the post;
                        // e.g. after answering a reply by A, the new item has from_name set to the
                        // own nickname and to_name to A.
                        PyPyqReply2 tempReplylong = new PyPyqReply2();
                        tempReplylong.setPyq_id(longbundle.getInt("pyq_id"));
                        tempReplylong.setContent(longbundle.getString("content"));
                        tempReplylong.setFrom_name(longbundle.getString("from_name"));
                        tempReplylong.setFrom_tel(longbundle.getString("from_tel"));
                        tempReplylong.setTo_name(longbundle.getString("to_name"));
                        tempReplylong.setTo_tel(longbundle.getString("to_tel"));
                        // Appended to the end of the first group's reply list, whatever position
                        // and subposition were.
                        longtData.get(0).getPyq().getReplyList().add(tempReplylong);
                        mlongAdapter.setListData(longtData);
                        mlongAdapter.notifyDataSetChanged();
                        break;
                }
            }

        };
        // Runs after mhandler exists, because the adapter built in initView is given the handler.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @SuppressWarnings("deprecation")
    private void initView() {
        Log.e("HttpUtil.sendPost", "initView");
        message_input_outer = (LinearLayout) findViewById(R.id.message_input_outer);
        message_input = (EditText) findViewById(R.id.message_input);
        ok = (Button) findViewById(R.id.ok);
        btn_back = (TextView) findViewById(R.id.btn_back);
        lv_pyq_detail = (XListView) findViewById(R.id.lv_pyq_detail);


        lv_pyq_detail.setPullLoadEnable(false);
        lv_pyq_detail.setPullRefreshEnable(false);


        btn_back.setOnClickListener(this);

        // A missing extra yields null; null or an empty list falls back to a server fetch.
        longtData = (List<PyqGroup>) getIntent().getSerializableExtra("data");
        if (null != longtData && longtData.size() > 0) {
            // The type defaults to 102, the same value GetPyqById passes to its adapter.
            int type = getIntent().getIntExtra("type", 102);
            mlongAdapter = new PyqDetailAdapter(mContext, longtData, lv_pyq_detail, mhandler, type);
            lv_pyq_detail.setAdapter(mlongAdapter);
        } else {
            // pyqid defaults to 0 when absent; the list has no adapter until the fetch succeeds.
            int pyqid = getIntent().getIntExtra("pyqid", 0);
            GetPyqById(pyqid);
        }
        // In a fresh activity subposition is still 0 here, so it becomes -1, the post itself; a
        // SOFTINPUT_VISIBLE message overwrites it later.
        if (subposition == 0) {
            subposition = -1;
        } else {
            subposition = subposition - 1;
        }

        CustomRelativeLayout mCustomRelativeLayout = (CustomRelativeLayout) findViewById(R.id.main_layout);
        // 键盘弹出时滚动列表，让当前条目显示在输入框上方
        mCustomRelativeLayout.setOnKeyboardChangeListener(new CustomRelativeLayout.KeyboardChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onKeyboardChange(int l, int t, int oldl, int oldt) {

                // Example: t = 1000 and a bar height of 120 give keyboardHeight = 880; with oldt =
                // 1800 the difference 920 exceeds 100, so the list scrolls. Smaller changes and an
                // empty adapter are ignored.
                int keyboardHeight = t - editinputHight;
                if ((oldt - keyboardHeight) > 100 && mlongAdapter.getCount() > 0) {
                    if (itemsubposition == -1) {
                        // When a row follows itemposition, that next row's top is put at
                        // keyboardHeight, so the current row ends there; for the last row, the row
                        // itself is placed so its bottom meets keyboardHeight.
                        if (itemposition <= mlongAdapter.getCount() - 2) {
                            lv_pyq_detail.setAdapter(mlongAdapter);
                            lv_pyq_detail.setSelectionFromTop(itemposition + 1, keyboardHeight);
                        } else {
                            lv_pyq_detail.setAdapter(mlongAdapter);
                            lv_pyq_detail.setSelectionFromTop(itemposition, keyboardHeight - mlongAdapter.getItemHeight(itemposition, -1));
                        }
                    } else {
                        // For a reply nothing moves unless tempheight exceeds keyboardHeight.
                        // Example: tempheight 1200, oldt 1000, keyboardHeight 600 give 1200 % 1000
                        // - 600 = -400, so the row's top goes 400 px above the list.
                        int tempheight = mlongAdapter.getItemLVHeight(itemposition, itemsubposition);
                        if (tempheight > keyboardHeight) {
                            lv_pyq_detail.setAdapter(mlongAdapter);
                            if (tempheight > oldt) {
                                lv_pyq_detail.setSelectionFromTop(itemposition, (tempheight % oldt) - keyboardHeight);
                            } else {
                                // Example: keyboardHeight 600 and tempheight 700 with a single
                                // item height under 600 give 2 * 600 - 700 = 500 as the row's top
                                // offset.
                                if (mlongAdapter.getItemHeight(itemposition, itemsubposition) < keyboardHeight) {
                                    lv_pyq_detail.setSelectionFromTop(itemposition, 2 * keyboardHeight - tempheight);
                                } else {
                                    lv_pyq_detail.setSelectionFromTop(itemposition, keyboardHeight - mlongAdapter.getItemHeight(itemposition, itemsubposition));
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only ACTION_UP of the back key is acted on and consumed; its ACTION_DOWN and all other
        // keys take the default path. One press closes the reply bar and clears its text, the next
        // finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (reply_editext_visible) {
                reply_editext_visible = false;
                message_input_outer.setVisibility(View.GONE);
                message_input.setText("");
            } else {
                finish();
            }

            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Uses the focused view's window token; does nothing when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_DOWN is checked before normal dispatch; the event is still passed on, so the
        // touched view gets it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText focus counts. The touch's raw Y is compared with the field's top and
        // bottom, and only that vertical band keeps the keyboard; e.g. top 1500 and height 100
        // keep it for Y 1550 and hide it for Y 1400.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A null token does nothing; otherwise the keyboard is hidden and the reply bar closed with
     * its text cleared, as the back key does.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            if (reply_editext_visible) {
                reply_editext_visible = false;
                message_input_outer.setVisibility(View.GONE);
                message_input.setText("");
            }
        }
    }

    private void PublishPyqReply(String from_tel, String to_tel, String from_name, String to_name, String content,
                                 int pyq_id) {
        RequestParams params = new RequestParams();
        params.put("from_tel", from_tel);
        params.put("to_tel", to_tel);
        params.put("from_name", from_name);
        params.put("to_name", to_name);
        // distance, position and subposition are sent as currently held; distance is never
        // assigned in this class, so it stays 0.
        params.put("distance", distance);
        // The icon is sent as stored, null when absent; sex uses key xb with default 1.
        params.put("icon", MyApplication.getApplication().sPreferences.getString("icon", null));
        params.put("content", content);
        params.put("pyq_id", pyq_id);
        params.put("sex", MyApplication.getApplication().sPreferences.getInt("xb", 1));
        params.put("position", position);
        params.put("subposition", subposition);
        HttpUtil.post("/PublishPyqReply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Success needs a body that CommonHelper.isResultTrue accepts; any other body,
                // including null, shows the deleted-post toast.
                if (null != arg2 && CommonHelper.isResultTrue(new String(arg2))) {
                    // 通知数据改变

                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    b.putInt("subposition", subposition);
                    b.putString("from_tel", from_tel);
                    b.putString("to_tel", to_tel);
                    b.putString("from_name", from_name);
                    b.putString("to_name", to_name);
                    b.putString("content", content);
                    b.putInt("pyq_id", pyq_id);
                    // The confirmed reply goes through mhandler, so the list changes only in
                    // UPDATE_LONG_LISTVIEW.
                    Message msg = mhandler.obtainMessage();
                    msg.what = UPDATE_LONG_LISTVIEW;
                    msg.setData(b);
                    msg.sendToTarget();
                    message_input.setText("");
                    hideSoftKeyboard(PyqDetailActivity.this);
                    message_input_outer.setVisibility(View.GONE);
                } else {
                    CommonHelper.UtilToast(mContext, "回复失败！对方可能删除此条说说！");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Logs the body when present and shows a toast; the typed text is kept for another
                // try.
                Log.e("onFailureonFailure", "onFailureonFailure" + (arg2 != null ? new String(arg2) : null));
                CommonHelper.UtilToast(PyqDetailActivity.this, "回复失败！请检查网络连接");
            }
        });
    }

    /**
     * Fetches one post by id for the current user, to be shown alone.
     */
    private void GetPyqById(int pyq_id) {
        RequestParams params = new RequestParams();
        params.put("pyqId", pyq_id);
        params.put("myTel", myTel);
        HttpUtil.post("/GetPyqById", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (null != arg2) {
                    String responseStr = new String(arg2);
                    if (null != responseStr) {
                        try {
                            // An empty body does nothing, and a JSONException is caught, leaving
                            // the list and adapter as they were.
                            if (responseStr.length() > 0) {
                                PyPyq temppyq = JSON.parseObject(responseStr, PyPyq.class);
                                PyqGroup temppyqgroup = new PyqGroup();
                                temppyqgroup.setPyq(temppyq);
                                ArrayList<PyqGroup> templist = new ArrayList<PyqGroup>();
                                templist.add(temppyqgroup);
                                // longtData is replaced together with the adapter, so the reply
                                // handlers, which read longtData.get(0), see the fetched post.
                                longtData = templist;
                                mlongAdapter = new PyqDetailAdapter(mContext, templist, lv_pyq_detail, mhandler, 102);
                                lv_pyq_detail.setAdapter(mlongAdapter);
                            }
                        } catch (JSONException e) {

                        }
                    }
                } else {
                    CommonHelper.UtilToast(mContext, "网络不给力啊！");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                CommonHelper.UtilToast(mContext, "回复失败！请检查网络连接");
            }
        });
    }
}
