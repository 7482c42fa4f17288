/*
 * Shows a bottom-anchored dialog with two options and reports the choice to a Handler as an empty
 * message: what 1 for the mine option and 2 for cancel. Both options dismiss the dialog first and
 * then send a message only if the second constructor supplied a handler.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;

public class DateManageDialog extends Dialog  {

    private Context mcontext;
    private OnCustomDialogListener customDialogListener;
    private Handler mhandler;

    /**
     * Leaves the handler null, so button clicks only dismiss the dialog in this form.
     */
    public DateManageDialog(Context context, String dialogName, OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener=customDialogListener;
        this.mcontext = context;
    }

    /**
     * The handler receives the result codes. This form also applies the MyDialog_test style, which
     * the listener form does not.
     */
    public DateManageDialog(Context context, Handler mhandler) {
        super(context, R.style.MyDialog_test);
        this.mcontext = context;
        this.mhandler = mhandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_mange);

        initView();

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.bottomindialogAnim);

        WindowManager.LayoutParams wl = window.getAttributes();
        // Full screen width with BOTTOM gravity anchors the dialog along the bottom edge.
        wl.width = FragmentBottomTabPager.screenWidth;
        wl.gravity = Gravity.BOTTOM ;
        window.setAttributes(wl);
    }

    private void initView() {
        TextView tv_date_cancel= (TextView) findViewById(R.id.tv_date_cancel);
        tv_date_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DateManageDialog.this.dismiss();
                // The handler is null when the listener constructor was used, and then cancel only
                // closes the dialog.
                if (mhandler != null) {
                    mhandler.obtainMessage();
                    mhandler.sendEmptyMessage(2);
                }
            }
        });

        TextView  tv_date_mine= (TextView) findViewById(R.id.tv_date_mine);
        tv_date_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DateManageDialog.this.dismiss();
                if (mhandler != null) {
                    mhandler.obtainMessage();
                    // The code 1 lets the receiving handler tell this option apart from cancel's
                    // 2.
                    mhandler.sendEmptyMessage(1);
                }

            }
        });
    }

    public interface OnCustomDialogListener {
        public void back(String name);
    }




}
