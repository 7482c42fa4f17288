/*
 * Shows a bottom-anchored wheel picker over a string array and reports the choice through a
 * Handler. The second constructor supplies the items, the start index, the handler and the message
 * code, and onCreate builds the wheel from them. Save records the wheel index, posts a message
 * whose obj is the chosen string, and dismisses; cancel only dismisses. getChoisedItem then
 * returns the index last saved.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;

import java.util.HashMap;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CommonChoseDialog extends Dialog {

    private Context mcontext;
    private OnCustomDialogListener customDialogListener;
    private String[] datas;//数据
    private HashMap<String,Long> map;//加入map
    private Handler mhandler;

    /**
     * This form stores only the listener and the context; datas, map and mhandler stay null, and
     * showitem stays 0.
     */
    public CommonChoseDialog(Context context, String dialogName, OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener=customDialogListener;
        this.mcontext = context;
    }

    /**
     * item is the wheel index shown first, and what is the Message.what code posted on save.
     */
    public CommonChoseDialog(Context context, String[] datas, int item,Handler handler,int what) {
        super(context, R.style.MyDialog_test);
        this.mcontext = context;
        this.map = new HashMap<String, Long>();
        this.datas = datas;
        this.showitem = item;
        this.mhandler = handler;
        this.what = what;
    }

    private int what;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_chose);

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(clickListener);

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(clickListener);

        wheelview = (WheelView) findViewById(R.id.wheelview);
        initWeelView(wheelview,datas);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.bottomindialogAnim);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = FragmentBottomTabPager.screenWidth;
        wl.gravity = Gravity.BOTTOM ;
        window.setAttributes(wl);
    }

    public interface OnCustomDialogListener {
        public void back(String name);
    }

    private void initWeelView(WheelView weelview, String[] datas2) {
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(mcontext, datas2);
        adapter.setTextSize(16);
        weelview.setViewAdapter(adapter);
        // Starts on showitem, which is the constructor's item on the first show and the last saved
        // index if the same instance is shown again.
        weelview.setCurrentItem(showitem);
        // Five rows are visible, and the wheel is non-cyclic, so it stops at the first and last
        // items.
        weelview.setVisibleItems(5);

        weelview.setDrawShadows(true);
        weelview.setCyclic(false);
        weelview.setWheelBackground(R.color.white);
        weelview.setWheelForeground(R.color.bg_gray_chosed_transparent);
        weelview.getCurrentItem();
    }

    /**
     * The initializer runs before the constructor body, so the item passed to the constructor
     * replaces this 0.
     */
    private int showitem=0;
    private WheelView wheelview;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_save:
                    // Kept so that getChoisedItem and a later show of this instance use the saved
                    // position. Example: with datas {"a","b","c"} and the wheel on index 2, the
                    // message carries obj "c" and showitem becomes 2.
                    showitem = wheelview.getCurrentItem();

                    Message msg = mhandler.obtainMessage();
                    msg.what =what;
                    msg.obj=datas[wheelview.getCurrentItem()];
                    mhandler.sendMessage(msg);


                    CommonChoseDialog.this.dismiss();
                    break;

                // Cancel leaves showitem unchanged and sends no message.
                case R.id.btn_cancel:
                    CommonChoseDialog.this.dismiss();
                    break;
            }
        }
    };

    public long getChoiseTime() {
        // Nothing puts "data" in the map, so 0 is returned when it is absent.
        Long time = map.get("data");
        return time == null ? 0L : time;
    }

    public int getChoisedItem(){
        return showitem;
    }


}
