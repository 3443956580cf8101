package com.telnotix.hamster.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.telnotix.hamster.model.UserSession;

/**
 * Base of the app's screens. onCreate fills the fields below from the signed-in session saved in
 * the "userInfo" preferences, then calls initData, so a subclass's onCreate already sees what
 * initData read from the intent once super.onCreate returns.
 */
public class BaseActivity extends AppCompatActivity {
    protected Resources resources;
    protected Context context;
    protected UserSession session;
    /** uid of the signed-in user */
    protected String userId;
    /** sid of the signed-in session, sent as the token */
    protected String token;
    /** the shop's API base (prefs "shopapi"), passed where the order list requests take it */
    protected String shopApi;
    /** name of the photo the camera writes to external storage */
    protected String fileName = "sk_camera_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        context = this;
        SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = prefs.getString("uid", "");
        token = prefs.getString("sid", "");
        shopApi = prefs.getString("shopapi", "");
        session = UserSession.getInstance();
        session.setUid(userId);
        session.setSid(token);
        initData();
    }

    /**
     * Reads the starting intent's extras. Runs inside onCreate, before the subclass's own code.
     */
    public void initData() {
    }

    /**
     * Sets up the screen's top bar; subclasses override it and call it where they need it.
     */
    public void initTopView() {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
