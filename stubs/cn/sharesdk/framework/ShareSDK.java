// Stand-in for ShareSDK's entry class. No sharing platforms (and no app key) can be had: shares go to the system
// share chooser (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Empty here; ShareSDK sets up its platforms.
     */
    public static void initSDK(Context context) {
    }
}
