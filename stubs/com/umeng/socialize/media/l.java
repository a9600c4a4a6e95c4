// Stand-in for UMeng's UMWeb (web page media), under the shortened names the app calls:
// l(url), b(title), a(thumb), a(description), c() the thumb.
package com.umeng.socialize.media;

public class l {

    private final String url;
    private String title;
    private String description;
    private i thumb;

    public l(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(i thumb) {
        this.thumb = thumb;
    }

    public void a(String description) {
        this.description = description;
    }

    public i c() {
        return thumb;
    }
}
