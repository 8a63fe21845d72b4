/*
 * Share content made of a title, text, an image URL and a link, each a public field with a getter
 * and setter; nothing here checks them, so any may stay null.
 */
package com.sytavel.hzcommon.model;

/**
 * 分享内容
 */
public class ShareParams {
    public String title;
    public String text;
    public String imgUrl;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
