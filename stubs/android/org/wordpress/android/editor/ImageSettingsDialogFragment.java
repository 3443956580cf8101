// Stand-in for the WordPress editor's org.wordpress.android.editor.ImageSettingsDialogFragment, under the obfuscated names its callers use.
package org.wordpress.android.editor;

import android.app.DialogFragment;

public class ImageSettingsDialogFragment extends DialogFragment {
    /** Closes the dialog (the host calls it on back). */
    public void a() {
        dismiss();
    }
}
