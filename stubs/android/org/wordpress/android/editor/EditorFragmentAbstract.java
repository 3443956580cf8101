// Stand-in for the WordPress editor's org.wordpress.android.editor.EditorFragmentAbstract, under the obfuscated names its callers use.
package org.wordpress.android.editor;

import android.app.Fragment;
import android.net.Uri;
import android.view.DragEvent;

import org.wordpress.android.util.helpers.c;

import java.util.ArrayList;

public abstract class EditorFragmentAbstract extends Fragment {

    public enum TrackableEvent { }

    /** The host's editor listener; c() is called once the editor is ready for content. */
    public interface a {
        void c();

        void a();

        void b();

        void a(String localMediaId);

        void a(String localMediaId, boolean isFinishedUploading);

        void a(long longId);

        void a(c media);

        void b(String newContent);

        String c(String uploadId);

        void a(TrackableEvent event);
    }

    /** The host's drag-and-drop listener. */
    public interface b {
        void a(ArrayList<Uri> uris);

        void a(DragEvent dragEvent);
    }

    /** Inserts the media at the cursor, shown from url. */
    public abstract void a(c media, String url, Object imageLoader);

    /** Sets the content (HTML). */
    public abstract void b(String content);

    /** The content (HTML). */
    public abstract CharSequence e() throws EditorFragment.IllegalEditorStateException;

    public abstract void b(boolean enabled);

    public abstract void c(boolean enabled);

    public abstract void d(boolean isNew);

    public abstract void e(String maxImageWidth);
}
