// Stand-in for the WordPress editor library's media item, under the obfuscated name org.wordpress.android.util.helpers.c its callers use.
package org.wordpress.android.util.helpers;

public class c {
    private boolean video;

    /** The media id; the plain editor shows no upload progress, so it keeps none. */
    public void a(String mediaId) {
    }

    /** Marks the item as a video. */
    public void c(boolean video) {
        this.video = video;
    }

    /** The file's URL; the editor is handed the URL itself when the item is inserted. */
    public void f(String url) {
    }

    public boolean isVideo() {
        return video;
    }
}
