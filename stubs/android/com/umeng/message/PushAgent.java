// Stand-in for Umeng push's com.umeng.message.PushAgent; there is no push service here, so it records nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Would report the app's start to the push service. */
    public void onAppStart() {
    }
}
