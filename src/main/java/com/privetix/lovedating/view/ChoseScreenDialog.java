/*
 * Shows a top-anchored filter dialog of radio tabs for gender and recency, and turns the checked
 * tabs into filter values. onCreate inflates the layout, presets the gender tab from the stored
 * "xb" preference and places the window under the title bar. The getters must be called only after
 * onCreate, since they read the tab views it looks up. getSelectedFieldstring builds a JSON
 * condition object, while getsex and gettime return the same choices as plain codes. initdata and
 * initView copy checked states to and from a static map, so a selection carries into the next
 * instance of the dialog.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.privetix.lovedating.activity.MyApplication;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class ChoseScreenDialog extends Dialog  {

    private Context mcontext;
    private String name;
    private int titlebar_height;
    EditText etName;
    private RadioButton tab_all;
    private RadioButton tab_boy;
    private RadioButton tab_girl;
    private RadioButton tab_one_day;
    private RadioButton tab_three_day;
    private RadioButton tab_one_hour;
    private RadioButton tab_quarter;
    /**
     * Static, so every instance shares it; keys are the tab names and values their last saved
     * checked state.
     */
    private static HashMap<String,Boolean> chosedmap= new HashMap<> ();
    public static boolean fistin=true;

    public ChoseScreenDialog(Context context, String ScreenName, int titlebar) {
        super(context, R.style.MyDialog_test);
        this.name =ScreenName;
        this.mcontext = context;
        this.titlebar_height=titlebar;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chose_screen);
        tab_all = (RadioButton) findViewById(R.id.tab_all);
        tab_boy = (RadioButton) findViewById(R.id.tab_boy);
        tab_girl = (RadioButton) findViewById(R.id.tab_girl);
        tab_quarter = (RadioButton) findViewById(R.id.tab_quarter);
        tab_one_hour = (RadioButton) findViewById(R.id.tab_one_hour);
        tab_one_day = (RadioButton) findViewById(R.id.tab_one_day);
        tab_three_day = (RadioButton) findViewById(R.id.tab_three_day);
        // A stored value of 0 checks the boy tab and any other value the girl tab; tab_all keeps
        // whatever state the layout gives it.
        int sex= MyApplication.getApplication().sPreferences.getInt("xb", 0);
        if(sex==0){
            tab_boy.setChecked(true);
        }else{
            tab_girl.setChecked(true);
        }

        TextView title = (TextView) findViewById(R.id.dialog_title);
        title.setText(name);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.screendialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        // TOP gravity with y equal to the title bar height puts the dialog's top edge just below
        // the bar, against the left edge.
        wl.x = 0;
        wl.y = titlebar_height;
        // Ten pixels narrower than the screen width held by FragmentBottomTabPager.
        wl.width = FragmentBottomTabPager.screenWidth-10;
        wl.gravity = Gravity.TOP ;
        window.setAttributes(wl);
    }

    /**
     * Attaches one listener to each given view id, and does nothing for null or empty ids. The ids
     * must exist in this dialog's layout, so call it after onCreate.
     */
    public void setItemOnClick(View.OnClickListener clickListener,int... ids){
        if(ids!=null&&ids.length>0){
            for(int i:ids){
                findViewById(i).setOnClickListener(clickListener);
            }
        }
    }

    public String getSelectedFieldstring(String modificationDate){
        JSONObject jsonobj = new JSONObject();
        // Boy maps to 1 and girl to 0 under the key "sex="; with neither checked, no sex key is
        // written.
        if(tab_boy.isChecked()){
            jsonobj.put("sex=", 1);
        }else if(tab_girl.isChecked()){
            jsonobj.put("sex=", 0);
        }

        // The cutoff is now minus the chosen span; with no span tab checked no time limit applies.
        Calendar c = Calendar.getInstance();
        if (tab_quarter.isChecked()) {
            c.add(Calendar.MINUTE, -5);
        } else if (tab_one_hour.isChecked()) {
            c.add(Calendar.MINUTE, -15);
        }else if (tab_one_day.isChecked()) {
            c.add(Calendar.HOUR_OF_DAY, -1);
        } else if (tab_three_day.isChecked()) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(c.getTime());
        // The time key is written only when gettime is non-empty, that is, when a span tab is
        // checked. Example: the one-hour tab checked at 12:00:00 gives c = 11:45:00, and with
        // modificationDate null the entry is time>= 'yyyy-MM-dd 11:45:00', wrapped in single
        // quotes.
        if(gettime().length()==0){
            // no span chosen: no time key
        }else if(modificationDate==null){
            jsonobj.put("time>=", "'" + date + "'");
        }else{
            jsonobj.put("modificationDate>=", "'" + date + "'");
        }


        return jsonobj.toJSONString();

    }

    /**
     * "2" means neither boy nor girl is checked, for example when tab_all is chosen.
     */
    public String getsex(){
        String sex="2";
        if(tab_boy.isChecked()){
            sex="1";
        }else if(tab_girl.isChecked()){
            sex="0";
        }
        return sex;
    }

    /**
     * Returns the span in seconds that matches the offset applied in getSelectedFieldstring: 300 s
     * is the 5 minutes used for tab_quarter, and 86400 s is the one day used for tab_three_day. It
     * is empty when no span tab is checked.
     */
    public String gettime(){
        String time="";
        if (tab_quarter.isChecked()) {
            time="300";
        } else if (tab_one_hour.isChecked()) {
            time="900";
        } else if (tab_one_day.isChecked()) {
            time="3600";
        } else if (tab_three_day.isChecked()) {
            time="86400";
        }
        return time;
    }



    /**
     * Saves the current checked state of all seven tabs; it must run at least once before
     * initView.
     */
    public void initdata(){
        chosedmap.put("tab_all", tab_all.isChecked());
        chosedmap.put("tab_boy", tab_boy.isChecked());
        chosedmap.put("tab_girl", tab_girl.isChecked());
        chosedmap.put("tab_one_day", tab_one_day.isChecked());
        chosedmap.put("tab_three_day", tab_three_day.isChecked());
        chosedmap.put("tab_one_hour", tab_one_hour.isChecked());
        chosedmap.put("tab_quarter", tab_quarter.isChecked());
    }

    /**
     * Restores the saved states. Each get is unboxed to boolean, so a key that initdata never
     * stored would throw a NullPointerException.
     */
    public void initView(){
        tab_all.setChecked(chosedmap.get("tab_all"));
        tab_boy.setChecked(chosedmap.get("tab_boy"));
        tab_girl.setChecked(chosedmap.get("tab_girl"));
        tab_one_day.setChecked(chosedmap.get("tab_one_day"));
        tab_three_day.setChecked(chosedmap.get("tab_three_day"));
        tab_one_hour.setChecked(chosedmap.get("tab_one_hour"));
        tab_quarter.setChecked(chosedmap.get("tab_quarter"));
    }
}
