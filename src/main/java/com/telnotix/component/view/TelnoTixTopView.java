/*
 * Wraps the top_view layout in a LinearLayout and keeps its four child views: a back image and a
 * left text that share the left slot, a centred title, and a right text. Callers pick the left
 * content with setLeftType or setLeftBackImage, each of which shows one left view and hides the
 * other. The right text stays hidden until setRightType turns it on; setRightText only supplies
 * its words and click listener.
 */
package com.telnotix.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The shared top bar (layout top_view): a back image or a text on the left, a title, and an
 * optional text on the right.
 */
public class TelnoTixTopView extends LinearLayout {
    /** left type: a text instead of the back image */
    public static final int LEFT_TEXT = 3;
    /** right type: the right text is shown; any other type hides it */
    public static final int RIGHT_TEXT = 11;

    public enum TitleType {
        TEXT
    }

    private ImageView backImage;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;

    public TelnoTixTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this bar, so the
        // findViewById calls below search it and must come after.
        LayoutInflater.from(context).inflate(R.layout.top_view, this, true);
        backImage = (ImageView) findViewById(R.id.top_view_back);
        leftText = (TextView) findViewById(R.id.top_left_tv);
        titleText = (TextView) findViewById(R.id.top_view_text);
        rightText = (TextView) findViewById(R.id.top_right_tv);
    }

    public void setLeftBackImage(int resId, OnClickListener listener) {
        backImage.setImageResource(resId);
        backImage.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.GONE);
        backImage.setOnClickListener(listener);
    }

    public void setLeftType(int type) {
        // Any type but LEFT_TEXT shows the back image: 3 hides the image and shows the text, while
        // 0 does the reverse.
        backImage.setVisibility(type == LEFT_TEXT ? View.GONE : View.VISIBLE);
        leftText.setVisibility(type == LEFT_TEXT ? View.VISIBLE : View.GONE);
    }

    public void setLeftText(int resId, OnClickListener listener) {
        setLeftText(getContext().getString(resId), listener);
    }

    public void setLeftText(String text, OnClickListener listener) {
        leftText.setText(text);
        leftText.setOnClickListener(listener);
    }

    public void setTitleType(TitleType type) {
        titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setRightType(int type) {
        // Only RIGHT_TEXT (11) makes the right text visible, so setRightText alone leaves a hidden
        // view.
        rightText.setVisibility(type == RIGHT_TEXT ? View.VISIBLE : View.GONE);
    }

    public void setRightText(int resId, OnClickListener listener) {
        setRightText(getContext().getString(resId), listener);
    }

    public void setRightText(String text, OnClickListener listener) {
        rightText.setText(text);
        rightText.setOnClickListener(listener);
    }
}
