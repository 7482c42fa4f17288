// Stand-in for the image-cycle view's ADInfo bean: one banner's image URL and content.
package com.minking.imagecycleview;

public class ADInfo {
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
