/*
 * A custom title bar view that inflates a shared layout into itself and offers setters for its
 * back button, title, left text, right text and right image. Each of the three constructors calls
 * initView, so the child references are set however the view is created.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;

public class CommonTitleBar extends RelativeLayout {

    private ImageButton titlebar_back;
    private TextView titlebar_title;
    private TextView titlebar_left_tv;
    private TextView titlebar_right_tv;
    private ImageView titlebar_right_iv;

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this as the root, so the layout's views become children of this
        // RelativeLayout and the findViewById calls below can find them.
        View.inflate(context, R.layout.common_title_bar, this);
        titlebar_back = (ImageButton) findViewById(R.id.titlebar_back);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_left_tv = (TextView) findViewById(R.id.titlebar_left_tv);
        titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        titlebar_right_iv = (ImageView) findViewById(R.id.titlebar_right_iv);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextView getTitlebar_right_tv() {
        return titlebar_right_tv;
    }

    public CommonTitleBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The int goes straight to setVisibility, so pass View.VISIBLE, INVISIBLE or GONE rather than
     * a drawable.
     */
    public void setLeftIMViewVisble(int drawableLeft){
        titlebar_back.setVisibility(drawableLeft);
    }

    /**
     * The back button and the left text share one listener, so either one triggers the same
     * action.
     */
    public void setLeftClickListener(OnClickListener listener) {
        titlebar_back.setOnClickListener(listener);
        titlebar_left_tv.setOnClickListener(listener);
    }

    /**
     * Enables both right views before wiring them, so a text disabled through
     * setReightTvEnabled(false) becomes clickable again.
     */
    public void setReightClickListener(OnClickListener listener) {
        titlebar_right_tv.setEnabled(true);
        titlebar_right_iv.setEnabled(true);
        titlebar_right_tv.setOnClickListener(listener);
        titlebar_right_iv.setOnClickListener(listener);
    }

    public void setReightImageview(int resId){
        titlebar_right_iv.setImageResource(resId);
    }

    public void setTitle(String title) {
        titlebar_title.setText(title);
    }

    public void setReightTv(String title){
        titlebar_right_tv.setText(title);
    }

    public void setReightTvEnabled(boolean b){
        titlebar_right_tv.setEnabled(b);
    }

    public void setLeftTv(String title){
        titlebar_left_tv.setText(title);
    }

    /**
     * true hides the image and frees its space (GONE); false shows it.
     */
    public void setReightIVGone(boolean flag){
        if(flag==true){
            titlebar_right_iv.setVisibility(View.GONE);
        }else{
            titlebar_right_iv.setVisibility(View.VISIBLE);
        }
    }

    public void setReightTVGone(boolean flag){
        if(flag==true){
            titlebar_right_tv.setVisibility(View.GONE);
        }else{
            titlebar_right_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setReightClickListener, this touches only the text; the image keeps its own enabled
     * state and listener.
     */
    public void setReightTvClickListener(OnClickListener listener) {
        titlebar_right_tv.setEnabled(true);
        titlebar_right_tv.setOnClickListener(listener);
    }

    public void setReightIvClickListener(OnClickListener listener) {
        titlebar_right_iv.setEnabled(true);
        titlebar_right_iv.setOnClickListener(listener);
    }
}
