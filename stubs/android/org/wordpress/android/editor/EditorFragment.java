// Stand-in for the WordPress rich-text editor org.wordpress.android.editor.EditorFragment: a plain EditText holding the HTML,
// under an add-media button that opens the host's context menu (the host picks the image there).
package org.wordpress.android.editor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.wordpress.android.util.helpers.c;

public class EditorFragment extends EditorFragmentAbstract {

    public static class IllegalEditorStateException extends Exception {
    }

    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button addMedia = new Button(getActivity());
        addMedia.setText("插入图片");
        registerForContextMenu(addMedia);
        addMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.showContextMenu();
            }
        });
        layout.addView(addMedia);
        editText = new EditText(getActivity());
        layout.addView(editText);
        return layout;
    }

    /**
     * The host hears that the editor is ready as soon as the activity is created, whereas the real
     * WordPress editor signals it only after its web page has loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((EditorFragmentAbstract.a) getActivity()).c();
    }

    @Override
    public void a(c media, String url, Object imageLoader) {
        String src = TextUtils.htmlEncode(url);
        String tag = media.isVideo() ? "<video src=\"" + src + "\" controls></video>" : "<img src=\"" + src + "\" />";
        int at = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(at, tag);
    }

    /**
     * The content is shown as raw HTML text in this stub, while the real editor renders it.
     */
    @Override
    public void b(String content) {
        editText.setText(content);
    }

    @Override
    public CharSequence e() throws IllegalEditorStateException {
        if (editText == null) {
            throw new IllegalEditorStateException();
        }
        return editText.getText();
    }

    // Settings of the real editor that this plain one has no use for.
    @Override
    public void b(boolean enabled) {
    }

    @Override
    public void c(boolean enabled) {
    }

    @Override
    public void d(boolean isNew) {
    }

    @Override
    public void e(String maxImageWidth) {
    }
}
