// Stand-in for ShareSDK's Platform: the target of a share (here only the system share chooser) and the parameters
// shared to it, which a ShareContentCustomizeCallback may change before sharing.
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String titleUrl;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        /** A plain-text share carries no picture; the image address is kept as given. */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
