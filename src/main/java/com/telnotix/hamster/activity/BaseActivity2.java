package com.telnotix.hamster.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base of the input screens: BaseActivity plus focusing an edit field.
 */
public class BaseActivity2 extends BaseActivity {

    /**
     * Focuses the field, puts the cursor after its text and asks for the soft keyboard.
     */
    public void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }
}
