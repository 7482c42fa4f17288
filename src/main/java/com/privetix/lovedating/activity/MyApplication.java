/*
 * Application subclass that sets up process-wide services once in onCreate and holds static shared
 * state that screens use: the app context, the chat SDK helper, the activity list and the push
 * callbacks. Startup initialises the HTTP and logging utilities, the chat helper, a photo
 * directory, the image loader cache, the location service binding, two push clients and a crash
 * handler, then starts a repeating location report. Custom push messages are posted to the main
 * thread, re-broadcast inside the app, and routed by CallbackReceiver to whichever screen handlers
 * are currently set. clerActivity undoes the login-related parts: the service binding, the server
 * and chat sessions, the image caches and the open activities. Members that read activityList or
 * sPreferences rely on onCreate having run first.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.Constants;
import com.privetix.lovedating.util.CrashHandler;
import com.privetix.lovedating.util.KLog;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getName();
    public static final String APPLICATION_COMMENT_ACCOUNT = "PY_APP_ACCOUNT";
    public static final int SEX_GIRL = 0;
    public static final int SEX_BOY = 1;
    public static final int RELATION_FRIEND = 1;
    public static final int RELATION_PY = 2;
    public static final int RELATION_BLACKLIST = 3;

    /**
     * 行业标签
     */
    public static final String[] CAREERS = new String[]{"互联网·游戏·软件", "电子·通信·硬件", "房地产·建筑·物业",
            "金融", "消费品", "汽车·机械·制造",
            "咨询·财会·法律", "外包·中介", "广告·传媒·教育·文化",
            "交通·贸易·物流", "制药·医疗", "能源·化工·环保", "新能源", "政府·农林牧渔", "其他"
    };
    // 推送回调广播
    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

    /**
     * Set to this in onCreate and null before then, so static callers must run after the
     * application has started.
     */
    public static Context context;
    /**
     * Created at class load but only usable after onInit in onCreate; the contact and credential
     * accessors below all delegate to it.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    public static String currentUserNick = "";
    /**
     * Opened as the private "pysp" file in onCreate; other screens read values such as "usertel"
     * through this field.
     */
    public SharedPreferences sPreferences;
    //管理应用进程中activity
    public static List<Activity> activityList = null;
    private InviteMessgeDao inviteMessgeDao;
    /**
     * Non-null once a bind to MapService has been requested; bindMapService uses it as its
     * already-bound guard, and clerActivity and onTerminate reset it.
     */
    private ServiceConnection mapServiceConn;
    public static IUmengRegisterCallback mRegisterCallback;
    public static IUmengUnregisterCallback mUnregisterCallback;

    /**
     * Same instance as context, but stored with its own type so getApplication can return it
     * without a cast.
     */
    private static MyApplication application;
    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // The xUtils HTTP layer must be initialised before any XutilsPost call, including the
        // periodic location report scheduled at the end of this method.
        x.Ext.init(this);
        x.Ext.setDebug(true);

        KLog.init(true);
        context = this;
        setApplication(this);
        //init demo helper
        hxSDKHelper.onInit(this);
        sPreferences = context.getSharedPreferences("pysp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sPreferences.edit();
        edit.commit();
        // Created fresh on each process start; WeiclerActivity and clerActivity iterate it and
        // would throw NullPointerException if called before this line.
        activityList = new ArrayList<Activity>();

        // Removes any leftover "pref_temp_images" entry from the separate "myApp" preferences on
        // every launch.
        removeTempFromPref();

        // The photo directory and its parents are created up front, so later writes under
        // Constants.PHOTO_PATH find it.
        File file = new File(Constants.PHOTO_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        // create the global imageloader
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                context);
        // 使用最大可用内存的1/8作为内存缓存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // With a 256 MB heap limit, maxMemory is 268,435,456 bytes and the LRU memory cache gets
        // 33,554,432 bytes (32 MB).
        int cacheSize = maxMemory / 8;
        // denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI, the disk cache
        // is capped at 30*1024*1024 = 31,457,280 bytes with MD5-hashed file names, and LIFO order
        // loads the most recently requested images first.
        builder.threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().memoryCache(
                new LruMemoryCache(cacheSize))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(30 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs();
        ImageLoaderConfiguration config = builder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        //绑定定位服务
        bindMapService();

        //极光推送调试模式
        JPushInterface.setDebugMode(true);
        //极光推送初始化
        JPushInterface.init(this);

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        // Custom, non-notification push messages arrive here; the work is posted to the main
        // looper so the tracking call and broadcasts run on the UI thread.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 记录点击并以广播转发自定义消息
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Map<String, String> asd = msg.extra;
                        // Messages that carry an extra map are forwarded under
                        // CALLBACK_RECEIVER_ACTION with the "type" extra and the custom body,
                        // which CallbackReceiver routes; messages without extras go out under a
                        // separate action with only the body.
                        if (asd != null) {
                            String typevalue = asd.get("type");
                            Intent callbackintent = new Intent(CALLBACK_RECEIVER_ACTION);
                            callbackintent.putExtra("type", typevalue);
                            callbackintent.putExtra("content", msg.custom);
                            sendBroadcast(callbackintent);
                        } else {
                            Intent callbackintent = new Intent("UMeng.new.message");
                            callbackintent.putExtra("message", msg.custom);
                            sendBroadcast(callbackintent);
                        }
                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        mRegisterCallback = new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String registrationId) {

            }
        };
        mPushAgent.setRegisterCallback(mRegisterCallback);

        mUnregisterCallback = new IUmengUnregisterCallback() {
            @Override
            public void onUnregistered(String registrationId) {

            }
        };
        mPushAgent.setUnregisterCallback(mUnregisterCallback);
        // 接收上面转发的推送回调广播
        registerReceiver(new CallbackReceiver(), new IntentFilter(CALLBACK_RECEIVER_ACTION), Context.RECEIVER_NOT_EXPORTED);

        //异常捕获
        CrashHandler crashHandler = new CrashHandler(this);
        // Installed after the SDKs are set up; it replaces the default handler for uncaught
        // exceptions on every thread.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        new GetGPS(getApplicationContext());

        // The DAO is created here because saveInviteMsg writes through it.
        inviteMessgeDao = new InviteMessgeDao(this);
        EMContactManager.getInstance().setContactListener(new MyContactListener());

        final Handler handler1 = new Handler();
        // Runs on the main thread's looper, because the Handler is created in onCreate.
        Runnable task1 = new Runnable() {
            @Override
            public void run() {
                // Re-posting first, before the login check, keeps the 30-second cycle running
                // while logged out, so reporting starts within 30 s of a login without any
                // rescheduling elsewhere.
                handler1.postDelayed(this, 30 * 1000);// 间隔30秒
                //用户已经登录时上报当前位置
                if (MyAccountManager.getLoginState()) {
                    org.xutils.http.RequestParams r1007 = new org.xutils.http.RequestParams(HttpUtil.getAbsoluteUrl("/10/1007"));
                    r1007.addBodyParameter("mobiletel", MyAccountManager.getphone());
                    r1007.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
                    r1007.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
                    HttpUtil.XutilsPost(r1007, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }

            }
        };
        // 开始定时任务
        handler1.postDelayed(task1, 3 * 1000);// 延迟3秒

    }

    private void notifyNewIviteMessage(InviteMessage msg) {
        // 保存邀请消息
        saveInviteMsg(msg);
    }

    /**
     * Persists the invitation, then marks the "item_new_friends" contact entry as unread; that
     * entry must be in the chat helper's contact list, or the next call throws
     * NullPointerException.
     */
    private void saveInviteMsg(InviteMessage msg) {
        // 保存msg
        inviteMessgeDao.saveMessage(msg);
        // 未读数加1
        User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends");

        // The count only moves from 0 to 1, so repeated invitations leave it at 1 and it acts as
        // an unread flag rather than a tally.
        if (user.getUnreadMsgCount() == 0)
            user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
    }

    /**
     * 绑定定位服务（启动时和每次登录后，已绑定时不再绑定）
     */
    void bindMapService() {
        // Skips binding while a connection object exists; clerActivity and onTerminate null it so
        // the next call binds again.
        if (mapServiceConn != null) {
            return;
        }
        // Binding runs on a new thread, and mapServiceConn is assigned there rather than before
        // this method returns.
        new Thread(){
            public void run() {
                Intent service = new Intent(MyApplication.this, MapService.class);
                mapServiceConn = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }

                    @Override
                    public void onServiceConnected(ComponentName name,
                                                   IBinder service) {
                    }
                };
                // BIND_AUTO_CREATE starts MapService if it isn't running and keeps it alive while
                // bound; both connection callbacks are empty, so the binder isn't used here.
                bindService(service, mapServiceConn, Context.BIND_AUTO_CREATE);
            };
        }.start();
    }

    /**
     * Returns null until setApplication has run in onCreate.
     */
    public static MyApplication getApplication() {
        return application;
    }

    public static void setApplication(MyApplication application) {
        MyApplication.application = application;
    }


    /**
     * 程序被结束响应方法
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unbinds only when a connection exists, because unbinding an unknown connection throws
        // IllegalArgumentException.
        if (mapServiceConn != null) {
            unbindService(mapServiceConn);
            mapServiceConn = null;
        }
    }

    /**
     * Finishes every non-null activity in activityList without unbinding or logging out, and needs
     * onCreate to have run.
     */
    public static void WeiclerActivity() {
        for (int i = 0; i < activityList.size(); i++) {
            if (null != activityList.get(i)) {
                activityList.get(i).finish();
            }
        }
    }

    /**
     * Full sign-out in order: the service binding is released first, then the server, chat and
     * push sessions, then the local login state and image caches, and finally the open screens.
     */
    public void clerActivity() {
        if (mapServiceConn != null) {
            unbindService(mapServiceConn);
            mapServiceConn = null;
        }
        // Sends the stored phone number, or an empty string if none was saved.
        HttpUtil.PyLogOut((sPreferences.getString("usertel", "")));
        // Passes a null callback, so the completion of the chat logout isn't observed.
        MyApplication.getApplication().logout(null);
        MyAccountManager.setLoginState(false);

        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // stop cancels pending image loads after both caches have been cleared.
        ImageLoader.getInstance().stop();
        for (int i = 0; i < activityList.size(); i++) {
            if (null != activityList.get(i)) {
                activityList.get(i).finish();
            }
        }
    }

    private void removeTempFromPref() {
        SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        sp.edit().remove("pref_temp_images").commit();
    }

    private void startChatLooper() {
        new Thread(new Runnable() {
            private boolean loop = true;

            @Override
            public void run() {

                while (loop && !Thread.interrupted()) {
                    HttpUtil.get("/ChatLooper", new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            if (null != responseBody) {
                                String data = new String(responseBody);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {

                        }
                    });
                }
            }
        }).start();

    }

    /**
     * These accessors all delegate to the static chat helper, so they share its state across the
     * whole process.
     */
    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * Chat logout comes first, then JPush delivery is stopped; the Umeng agent is not touched
     * here.
     */
    public void logout(final EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
        JPushInterface.stopPush(getApplicationContext());
    }

    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(List<String> usernameList) {

        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {

        }

        @Override
        public void onContactInvited(String username, String reason) {

        }

        @Override
        public void onContactAgreed(String username) {

        }

        @Override
        public void onContactRefused(String username) {

        }
    }

    /**
     * An inner class, so it can reach the outer instance; it dispatches on the "type" extra to
     * static handlers held by other screens.
     */
    class CallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CALLBACK_RECEIVER_ACTION)) {
                String typevalue = (String) intent.getStringExtra("type");
                String content = (String) intent.getStringExtra("content");
                // For "pyqDiscuss" and "zan", up to three screens are notified with the content;
                // each static handler is null-checked, so a screen without a handler is skipped.
                if ("pyqDiscuss".equals(typevalue) || "zan".equals(typevalue)) {
                    if (FragmentBottomTabPager.mhandler != null) {
                        Message tempmsg = FragmentBottomTabPager.mhandler.obtainMessage();
                        tempmsg.what = 4097;
                        tempmsg.obj = content;
                        FragmentBottomTabPager.mhandler.sendMessage(tempmsg);
                    }
                    if (DynamicFragment.mhandler != null) {
                        Message hintmsg = DynamicFragment.mhandler.obtainMessage();
                        hintmsg.what = 4099;
                        hintmsg.obj = content;
                        hintmsg.sendToTarget();
                    }
                    // obtainMessage() leaves what at 0, so this screen receives a message with
                    // what 0 and the content as obj.
                    if (PyqNoticeListActivity.mhandler != null) {
                        Message hintmsg = PyqNoticeListActivity.mhandler.obtainMessage();
                        hintmsg.obj = content;
                        hintmsg.sendToTarget();
                    }
                } else if ("discussReply".equals(typevalue) || "discuss".equals(typevalue)) {
                    if (FragmentBottomTabPager.mhandler != null) {
                        Message tempmsg = FragmentBottomTabPager.mhandler.obtainMessage();
                        tempmsg.what = 4099;
                        tempmsg.obj = content;
                        FragmentBottomTabPager.mhandler.sendMessage(tempmsg);
                    }
                    if (CommentActivity.mhandler != null) {
                        Message hintmsg = CommentActivity.mhandler.obtainMessage();
                        hintmsg.what = 4099;
                        hintmsg.sendToTarget();
                    }
                }
            }
        }
    }


}
