/*
 * Shows one moments post with its replies and lets the user comment or reply from an input bar.
 * onCreate reads the user's phone and nickname from shared preferences, builds the static handler,
 * runs initView and then GetPyqById. The fetched post reaches updateView, which adds it to
 * longtData, attaches the adapter and, when the launch extras carry a type above 0, posts
 * SOFTINPUT_VISIBLE to open the input bar. Sending goes through PublishPyqReply, whose success
 * posts UPDATE_LONG_LISTVIEW so that the handler appends the reply locally. Touch and back-key
 * handling hide the keyboard and the input bar.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.privetix.lovedating.adapter.UserShortMessageAdapter;
import com.privetix.lovedating.bean.PyPyq;
import com.privetix.lovedating.bean.PyPyqReply2;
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

public class NewNoticePyqActivity extends Activity implements View.OnClickListener {
    private TextView btn_back;
    /**
     * These are the message codes that mhandler's switch compares against msg.what.
     */
    public static final int SOFTINPUT_VISIBLE = 4096;
    public static final int UPDATE_SHORT_LISTVIEW = 4097;
    public static final int UPDATE_LONG_LISTVIEW = 4098;

    /**
     * The handler is static and is also given to the adapter in updateView, so other code can post
     * to it. Each onCreate replaces it.
     */
    public static Handler mhandler;

    public static int screenWidth;
    private Context mContext;
    private int editinputHight;

    private static int refreshCnt = 0;

    private EditText message_input;
    private Button ok;

    private LinearLayout message_input_outer;

    private boolean reply_editext_visible;
    private String myTel;
    private String myname;
    private int position;
    private int subposition;

    /**
     * These statics are read by the keyboard listener to decide where to scroll. An
     * itemsubposition of -1 means the post itself rather than one of its replies.
     */
    public static int itemposition = 0;
    public static int itemsubposition = -1;

    XListView lv_pyq_detail;

    int oldflag = 1;

    private ArrayList<String> items = new ArrayList<String>();
    private int start = 0;

    /**
     * Holds the fetched post. The code reads only index 0, so the post must have arrived before
     * the send button is pressed or a reply is appended.
     */
    List<PyPyq> longtData = new ArrayList<PyPyq>();
    private int shortpagenum = 0;
    private int longpagenum = 0;
    private int itemnum = 10;

    private UserShortMessageAdapter mAdapter;
    protected UserShortMessageAdapter mlongAdapter;
    private Bundle bundle;
    /**
     * The distance from the launch extras, sent along with every published reply.
     */
    private int distance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activityList.add(this);
        mContext=this;
        setContentView(R.layout.activity_new_notice_pyq_detail);

        // myTel and myname default to empty strings. They become from_tel and from_name of each
        // reply sent from here, and myTel is also sent with the fetch.
        SharedPreferences sp = MyApplication.getApplication().sPreferences;
        myTel = sp.getString("usertel", "");
        myname = sp.getString("usernickname", "");
        bundle = getIntent().getExtras();

        // The extras bundle is dereferenced directly here, so the activity must be started with
        // extras.
        distance = bundle.getInt("distance");

        longtData.clear();
        //消息处理处理器
        mhandler  = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                    // Opens the input bar, focuses it, and sets the reply target and the hint.
                    case SOFTINPUT_VISIBLE:
                        //显示输入框
                        reply_editext_visible = true;
                        message_input_outer.setVisibility(View.VISIBLE);
                        message_input.setFocusable(true);
                        message_input.setFocusableInTouchMode(true);
                        message_input.requestFocus();
                        // The bar's height is stored here; the keyboard listener later subtracts
                        // it from the new layout height.
                        editinputHight = message_input_outer.getHeight();
                        // The keyboard is requested after a 300 ms delay on a timer thread, after
                        // the bar has been made visible and focused.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                InputMethodManager inputManager =
                                        (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(message_input, 0);
                            }
                        }, 300);
                        Bundle bundle = (Bundle) msg.getData();
                        // subposition is the index of the reply being answered. Copying it into
                        // the static lets the keyboard listener scroll to that reply. With 3
                        // replies it is 2, so the hint names the nickname from the message bundle;
                        // with none it is -1, so this is a comment on the post.
                        itemsubposition = subposition;
                        if(subposition >= 0){
                            String hisname = bundle.getString("nickname");
                            message_input.setHint("回复：" + hisname);
                        }else{
                            message_input.setHint("评论：");
                        }
                        // The listener is replaced each time the bar opens. Input that is empty
                        // after trimming shows a toast instead of sending.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                    PyPyq temppyq = longtData.get(0);
                                    if (message_input.getText().toString().trim().length() > 0) {
                                        if (subposition < 0) {
                                            // A top-level comment is addressed to the post's
                                            // author.
                                            PublishPyqReply(myTel, temppyq.getIssuertel(),
                                                    myname, temppyq.getNickname(),
                                                    message_input.getText().toString(),
                                                    temppyq.getId());
                                        } else {
                                            // A reply is addressed to the author of the reply at
                                            // subposition. The pyq id is the post's id in both
                                            // cases.
                                            PyPyqReply2 tempreply = (PyPyqReply2) temppyq.getReplyList().get(subposition);
                                            PublishPyqReply(myTel, tempreply.getFrom_tel(),
                                                    myname, tempreply.getFrom_name(),
                                                    message_input.getText().toString(),
                                                    temppyq.getId());
                                        }
                                    }else{
                                        CommonHelper.UtilToast(mContext, "回复内容不能为空！");
                                    }


                            }
                        });
                        break;
                    case UPDATE_LONG_LISTVIEW:
                        // Rebuilds the reply from the bundle filled in PublishPyqReply's success
                        // handler. It is appended to the post's reply list and the adapter is
                        // refreshed, so no refetch is needed.
                        Bundle longbundle= (Bundle) msg.getData();
                        PyPyqReply2 tempReplylong = new PyPyqReply2();
                        tempReplylong.setPyq_id(longbundle.getInt("pyq_id"));
                        tempReplylong.setContent(longbundle.getString("content"));
                        tempReplylong.setFrom_name(longbundle.getString("from_name"));
                        tempReplylong.setFrom_tel(longbundle.getString("from_tel"));
                        tempReplylong.setTo_name(longbundle.getString("to_name"));
                        tempReplylong.setTo_tel(longbundle.getString("to_tel"));
                        longtData.get(0).getReplyList().add(tempReplylong);
                        mlongAdapter.setListData(longtData);
                        mlongAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
        //初始化界面
        initView();
        // The fetch starts after initView, so lv_pyq_detail exists when updateView attaches the
        // adapter.
        GetPyqById(bundle.getInt("pyqId", 0));
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void updateView(PyPyq temp) {
        if(temp != null) {
            // Sets subposition to the last reply's index: size - 1, which is -1 when there are no
            // replies. The send listener uses this to choose between a comment and a reply.
            subposition = temp.getReplyList().size() - 1;
            longtData.add(temp);
            // A new adapter is built over longtData and is given mhandler.
            mlongAdapter = new UserShortMessageAdapter(this, longtData, lv_pyq_detail, mhandler);
            lv_pyq_detail.setAdapter(mlongAdapter);
            if (bundle != null) {
                // A type above 0 in the launch extras opens the input bar at once. The whole
                // extras bundle becomes the message data, so its "nickname" entry supplies the
                // reply hint.
                if (bundle.getInt("type", 0) > 0) {
                    Message msg = mhandler.obtainMessage();
                    msg.what = NewNoticePyqActivity.SOFTINPUT_VISIBLE;
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
        }
    }

    private void initView(){
        Log.e("HttpUtil.sendPost","initView");

        message_input_outer = (LinearLayout) findViewById(R.id.message_input_outer);
        message_input = (EditText) findViewById(R.id.message_input);
        ok=(Button) findViewById(R.id.ok);
        btn_back=(TextView) findViewById(R.id.btn_back);
        lv_pyq_detail=(XListView) findViewById(R.id.lv_pyq_detail);
        lv_pyq_detail.setPullLoadEnable(false);
        lv_pyq_detail.setPullRefreshEnable(false);
        btn_back.setOnClickListener(this);
        // During onCreate subposition is still 0 here, so it becomes -1; updateView overwrites it
        // once the post arrives.
        if(subposition == 0){
            subposition = -1;
        }else{
            subposition --;
        }
        CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout) this.findViewById(R.id.main_layout);
        customRelativeLayout.setOnKeyboardChangeListener(new CustomRelativeLayout.KeyboardChangeListener() {
            @Override
            public void onKeyboardChange(int w, int h, int oldw, int oldh) {
                //键盘收起和弹出 itemView偏移
                int i = h - editinputHight;//i代表偏移量
                if((oldh-i)>100){
                    if(mlongAdapter.getCount() > 0){
                        // For the post itself: if another row follows, that row's top is placed at
                        // i, so the post ends just above the bar; otherwise the post's own top is
                        // set to i minus its height.
                        if(itemsubposition == -1){
                            if(itemposition<=(mlongAdapter.getCount()-2)){
                                lv_pyq_detail.setAdapter(mlongAdapter);
                                lv_pyq_detail.setSelectionFromTop(itemposition+1,i);
                            }else{
                                lv_pyq_detail.setAdapter(mlongAdapter);
                                lv_pyq_detail.setSelectionFromTop(itemposition,i - mlongAdapter.getItemHeight(itemposition, -1));
                            }
                        }else{
                            // For a reply, the list moves only when the adapter's height value for
                            // that reply exceeds i. If that value is also above oldh, only its
                            // remainder modulo oldh is used.
                            int tempheight = mlongAdapter.getItemLVHeight(itemposition,itemsubposition);
                            if(tempheight>i){
                                //需要移动listview到邻近底部
                                lv_pyq_detail.setAdapter(mlongAdapter);
                                if(tempheight>oldh) {//显示多行文字,选择到底部
                                    lv_pyq_detail.setSelectionFromTop(itemposition, (tempheight % oldh) - i);
                                }else{
                                    // If the reply's item height fits within i, the offset is 2*i
                                    // minus tempheight; otherwise the item's top is set to i minus
                                    // that height.
                                    if(mlongAdapter.getItemHeight(itemposition,itemsubposition)<i){
                                        lv_pyq_detail.setSelectionFromTop(itemposition, 2*i - tempheight);
                                    }else {
                                        lv_pyq_detail.setSelectionFromTop(itemposition, i - mlongAdapter.getItemHeight(itemposition, itemsubposition));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean b = false;
        // Back is acted on only at key up. The first press closes an open input bar and clears its
        // text; a press with no bar open finishes the activity. The handled key-up returns true,
        // and all other events go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (reply_editext_visible) {
                reply_editext_visible = false;
                message_input_outer.setVisibility(View.GONE);
                message_input.setText("");
            }else {
                finish();
            }
            b = true;
        } else {
            b = super.dispatchKeyEvent(event);
        }
        return b;
    }
    public static void hideSoftKeyboard(Activity activity)
    {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focus != null)
        {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch down, if the focused view is an EditText and the touch falls outside it,
        // the keyboard and the input bar are closed. The event is still passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Check the distance between the clicked point and EditText and the top and bottom edges
     * of the relative point
     */
    /**
     *
     * @param v
     * @param event
     * @return 返回true顺拿关闭键盘，false不关闭键盘
     */
    private boolean isShouldHideInput(View v, MotionEvent event)
    {
        if (v != null && (v instanceof EditText))
        {
            // Only the vertical span decides the result: a raw Y strictly between top and bottom
            // keeps the keyboard, and any other Y closes it.
            int[] location = { 0, 0 };
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getRawY() > top && event.getRawY() < bottom)
            {

                return false;
            } else
            {

                return true;

            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token)
    {
        // A null token does nothing, so the bar stays as it was.
        if (token != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Besides hiding the keyboard, this also closes an open input bar and discards its
            // text.
            imm.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            //隐藏输入框
            if (reply_editext_visible) {
                reply_editext_visible = false;
                message_input_outer.setVisibility(View.GONE);
                message_input.setText("");
            }
        }
    }
    /**
     * Sends the reply fields along with the stored icon, the sex flag (default 1), distance,
     * position and subposition.
     */
    private void PublishPyqReply(final String from_tel,final String to_tel, final String from_name, final String to_name, final String content, final int pyq_id) {
        final RequestParams params = new RequestParams();
        params.put("from_tel", from_tel);
        params.put("to_tel", to_tel);
        params.put("from_name", from_name);
        params.put("to_name", to_name);
        params.put("distance", distance);
        params.put("icon", MyApplication.getApplication().sPreferences.getString("icon",null));
        params.put("content", content);
        params.put("pyq_id", pyq_id);
        params.put("sex", MyApplication.getApplication().sPreferences.getInt("xb", 1));
        params.put("position", position);
        params.put("subposition", subposition);

        HttpUtil.post("/PublishPyqReply", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a body of exactly "true" counts as success; any other body, including null,
                // shows the failure toast.
                if (responseBody != null && "true".equals(new String(responseBody))) {
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    b.putInt("subposition", subposition);
                    b.putString("from_tel", from_tel);
                    b.putString("to_tel", to_tel);
                    b.putString("from_name", from_name);
                    b.putString("to_name", to_name);
                    b.putString("content", content);
                    b.putInt("pyq_id", pyq_id);
                    // The list update goes through mhandler, which appends the reply to longtData;
                    // then the input is cleared, hidden and the keyboard closed.
                    Message msg = mhandler.obtainMessage();
                    msg.what = NewNoticePyqActivity.UPDATE_LONG_LISTVIEW;
                    msg.setData(b);
                    msg.sendToTarget();
                    message_input.setText("");
                    message_input_outer.setVisibility(View.GONE);
                    hideSoftKeyboard(NewNoticePyqActivity.this);
                }else{
                    CommonHelper.UtilToast(mContext, "回复失败！对方可能删除此条说说！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Log.e("onFailureonFailure", "onFailureonFailure" + (responseBody != null ? new String(responseBody) : null));
                CommonHelper.UtilToast(NewNoticePyqActivity.this, "回复失败！请检查网络连接");
            }
        });
    }

    /**
     * Fetches the post by id, which is 0 if the extras lack pyqId. A non-empty body is parsed into
     * PyPyq and passed to updateView. A JSONException is caught with no action, which leaves the
     * list empty, and a null body shows a network toast.
     */
    private void GetPyqById(final int pyq_id) {
        RequestParams params = new RequestParams();
        params.put("pyqId", pyq_id);
        params.put("myTel", myTel);
        HttpUtil.post("/GetPyqById", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (responseBody != null) {
                    String responseStr = new String(responseBody);
                    if(responseStr != null && responseStr.length()>0) {
                        try {
                            PyPyq temppyq = JSON.parseObject(responseStr, PyPyq.class);
                            updateView(temppyq);
                        } catch (JSONException error) {
                        }
                    }
                }else{
                    CommonHelper.UtilToast(mContext, "网络不给力啊！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                CommonHelper.UtilToast(NewNoticePyqActivity.this, "回复失败！请检查网络连接");
            }
        });
    }
}
