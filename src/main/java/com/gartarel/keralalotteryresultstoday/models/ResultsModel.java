/*
 * Holds plain mutable strings with no checks or defaults. Every field stays null until its setter
 * runs, and each getter returns exactly what was last set. FullViewActivity reads only the title
 * and content, and the listing tests read the title through the adapter's items.
 */
package com.gartarel.keralalotteryresultstoday.models;

/**
 * One downloaded post or page: what the listing rows and the full view show.
 */
public class ResultsModel {

    private String url;
    private String title;
    private String content;
    private String publishedAt;
    private String updated;
    private String thumbnail;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
