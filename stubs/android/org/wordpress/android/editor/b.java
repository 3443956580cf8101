// Stand-in for the WordPress editor's media-upload listener, under the obfuscated name org.wordpress.android.editor.b its callers use.
package org.wordpress.android.editor;

import org.wordpress.android.util.helpers.c;

/** An editor that shows upload progress; the plain EditorFragment here does not. */
public interface b {
    /** Upload progress of a media id, 0 to 1. */
    void a(String mediaId, float progress);

    /** The upload of a media id succeeded with the given item. */
    void a(String mediaId, c media);

    /** The upload of a media id failed with a message. */
    void b(String mediaId, String errorMessage);
}
