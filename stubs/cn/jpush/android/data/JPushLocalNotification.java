// Stand-in for JPush's JPushLocalNotification: what a local notification shows (title, content), when (broadcast
// time), under which id, and the extras handed back when it is opened. JPushInterface.addLocalNotification shows it.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private String title;
    private String content;
    private String extras;
    private long broadcastTime;
    private long notificationId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    /** Only the default notification style (builder 0) exists here. */
    public void setBuilderId(long builderId) {
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }
}
