// Stand-in for ShareSDK's OnekeyShare (one-tap share screen). The vendor's platforms can't be had: show() hands the
// title, text and link to the system share chooser (ACTION_SEND in Intent.createChooser) as the platform
// "SystemShare", after the customize callback has had its say. Comment, site and site address are for QZone and
// Renren only and have no place in a system share.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    private String title;
    private String text;
    private String titleUrl;
    private String url;
    private ShareContentCustomizeCallback customizeCallback;

    /** No platform authorization happens here, with or without SSO. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setTitleUrl(titleUrl);
        if (customizeCallback != null) {
            customizeCallback.onShare(new Platform("SystemShare"), params);
        }
        String body = params.getText() == null ? "" : params.getText();
        // ShareSDK passes titleUrl and url to different platforms. This single system share
        // appends one link, titleUrl first, and skips it if the text already contains it.
        String link = params.getTitleUrl() != null ? params.getTitleUrl() : url;
        if (link != null && !body.contains(link)) {
            body = body.length() == 0 ? link : body + "\n" + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
