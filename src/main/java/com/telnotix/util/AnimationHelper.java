package com.telnotix.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * List item animations: type 1001 slides the rows in from the right (going down a level), any
 * other type from the left (going back).
 */
public class AnimationHelper {

    public static LayoutAnimationController createLayoutAnimation(Context context, int type) {
        float from = type == 1001 ? 1f : -1f;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        return new LayoutAnimationController(animation, 0.1f);
    }
}
