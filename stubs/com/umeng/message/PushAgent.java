// Stand-in for UMeng push's PushAgent. No push service can be had: this keeps the handlers the app sets and the
// device's aliases (in a preferences file), and lets a run or test deliver a push as the device would:
// PushAgent.deliver(context, json) builds a UMessage from the push's JSON and hands it to the message handler that
// the app set (MyApplication's handler).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private boolean debug;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    /**
     * The click handler and both callbacks are only stored here. UMeng's SDK calls them on
     * notification clicks, registration and unregistration.
     */
    private UmengNotificationClickHandler notificationClickHandler;
    private IUmengRegisterCallback registerCallback;
    private IUmengUnregisterCallback unregisterCallback;

    private PushAgent() {
    }

    /** The context may still be null while receivers are created before the Application; it is taken when given. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    public void setRegisterCallback(IUmengRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    public void setUnregisterCallback(IUmengUnregisterCallback unregisterCallback) {
        this.unregisterCallback = unregisterCallback;
    }

    /** Binds the alias of the given type (one alias per type) to this device. */
    public boolean addAlias(String alias, String aliasType) {
        aliases().edit().putString(aliasType, alias).commit();
        if (debug) {
            Log.d("PushAgent", "alias " + aliasType + " = " + alias);
        }
        return true;
    }

    /** Unbinds the alias; false if the device did not have it. */
    public boolean removeAlias(String alias, String aliasType) {
        SharedPreferences aliases = aliases();
        if (alias == null || !alias.equals(aliases.getString(aliasType, null))) {
            return false;
        }
        aliases.edit().remove(aliasType).commit();
        return true;
    }

    /** Delivers a push (UMessage JSON, see UMessage) to the app's message handler, as the push service would. */
    public static void deliver(Context context, String json) throws JSONException {
        PushAgent agent = getInstance(context);
        agent.messageHandler.handleMessage(agent.context, new UMessage(new JSONObject(json)));
    }

    private SharedPreferences aliases() {
        return context.getSharedPreferences("umeng_push_aliases", Context.MODE_PRIVATE);
    }
}
