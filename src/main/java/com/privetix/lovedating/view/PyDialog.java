/*
 * A dialog that inflates a caller-given layout, which must contain a TextView with id dialog_title
 * that receives the title in onCreate. setItemOnClick attaches one listener to many views by id.
 * The ignoreBackKey flag both swallows the back key and turns off swipe-to-dismiss.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privetix.lovedating.R;

public class PyDialog extends Dialog {

    private boolean ignoreBackKey = false;

    private int layoutID;

    private TextView titleView;

    private String title;

    private Context context;

    public PyDialog(Context context, int theme, int layout, String title) {
        super(context, theme);
        layoutID = layout;
        this.context = context;
        this.title = title;
    }

    public PyDialog(Context context, int layout, String title) {
        super(context, R.style.MyDialog);
        layoutID = layout;
        this.context = context;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutID);
        titleView = (TextView) findViewById(R.id.dialog_title);
        init();
    }

    private void init() {
        getWindow().setWindowAnimations(R.style.MyDialog_Anim);
        titleView.setText(title);
    }

    /**
     * Call this only after onCreate, and pass only ids that exist in the layout, or findViewById
     * returns null. A null or empty ids list does nothing.
     */
    public void setItemOnClick(View.OnClickListener clickListener, int... ids) {
        if (ids != null && ids.length > 0) {
            for (int i : ids) {
                findViewById(i).setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When ignoring, the back key is consumed without calling super, so the dialog is not
        // cancelled.
        if (ignoreBackKey && keyCode == KeyEvent.KEYCODE_BACK) {
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private float downX, downY;
    /**
     * Compared against raw touch coordinates, so the threshold is in pixels.
     */
    private static final int slideDistance = 50;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ignoreBackKey) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    break;
                }
                // Vertical movement beyond 50 wins over horizontal movement. For example, dx 120
                // and dy 60 do not dismiss, but dx 120 and dy 30 do. Leftward swipes never
                // dismiss.
                case MotionEvent.ACTION_UP: {
                    // Only a mostly horizontal swipe to the right closes the dialog
                    if (event.getY() - downY > slideDistance) {
                    } else if (event.getY() - downY < -slideDistance) {
                    } else if (event.getX() - downX > slideDistance) {
                        dismiss();
                    }
                    break;
                }
            }
        }
        // The event still reaches the superclass, so default dialog touch handling such as
        // cancelling on an outside touch still applies.
        return super.onTouchEvent(event);
    }

    public boolean isIgnoreBackKey() {
        return ignoreBackKey;
    }

    public void setIgnoreBackKey(boolean ignoreBackKey) {
        this.ignoreBackKey = ignoreBackKey;
    }
}
