// Stand-in for the WordPress editor library's media item, under the obfuscated name org.wordpress.android.util.helpers.c its callers use.
package org.wordpress.android.util.helpers;

public class c {
    private String mediaId;
    private String url;
    private boolean video;

    /** Sets the media id. */
    public void a(String mediaId) {
        this.mediaId = mediaId;
    }

    /** Marks the item as a video. */
    public void c(boolean video) {
        this.video = video;
    }

    /** Sets the file's URL. */
    public void f(String url) {
        this.url = url;
    }

    public boolean isVideo() {
        return video;
    }
}
