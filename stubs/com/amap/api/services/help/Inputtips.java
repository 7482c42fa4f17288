// Stand-in for AMap's Inputtips (keyword suggestions): matches the keyword against the search stand-in's place
// table and delivers the tips on the main looper, as the real service answers asynchronously. rCode 0 is success.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    /** city: a city name, city code or adcode to search in; "" for the whole country. */
    public void requestInputtips(String keyword, String city) throws AMapException {
        final List<Tip> tips = new ArrayList<Tip>();
        for (Places.Place p : Places.find(keyword, city)) {
            tips.add(new Tip(p));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 0);
            }
        });
    }
}
