package com.telnotix.hamster.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telnotix.hamster.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        String goodsId;
        String seenInOnCreate;

        @Override
        public void initData() {
            goodsId = getIntent().getStringExtra("goods_id");
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            seenInOnCreate = goodsId;
        }
    }

    @Test
    public void intentHookAndSessionAreReadyWhenSubclassOnCreateGoesOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("uid", "7").putString("sid", "s-7").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen.class).putExtra("goods_id", "42");
        Screen screen = Robolectric.buildActivity(Screen.class, intent).setup().get();
        assertEquals("42", screen.seenInOnCreate);
        assertEquals("s-7", screen.requestParams);
        assertEquals("7", UserSession.getInstance().getUid());
    }
}
