package com.telnotix.hamster;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;

import com.ecmoban.android.shopkeeper.zuiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appResourcesAndAppCompatThemeLoad() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals("掌柜", activity.getString(R.string.app_name));
        // appcompat's own resources resolve through the same table
        activity.getResources().getDimension(android.support.v7.appcompat.R.dimen.abc_action_bar_default_height_material);
    }
}
