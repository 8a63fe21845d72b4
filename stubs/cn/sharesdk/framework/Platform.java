// Stand-in for ShareSDK's share platform and the parameters of one share.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String imagePath;
        public String hashtag;
        public String quote;
        public int shareType;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setHashtag(String hashtag) {
            this.hashtag = hashtag;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setQuote(String quote) {
            this.quote = quote;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
