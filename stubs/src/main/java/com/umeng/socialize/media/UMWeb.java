// Stand-in for Umeng share's UMWeb (share-core is not served from a registry): a link card.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** What a share prints: title, text, URL and thumbnail. */
    public String describe() {
        return "title=" + title + ", text=" + description + ", url=" + url + ", image=" + (thumb == null ? null : thumb.describe());
    }
}
