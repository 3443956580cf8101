package com.telnotix.hamster.goods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.favourable.ServerTestBase;
import com.telnotix.hamster.model.GOODSDETAIL;

import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts goods screens against the stub server and waits for their replies. */
public abstract class GoodsScreensBase extends ServerTestBase {

    protected <T extends Activity> T open(Class<T> screen, Intent extras) {
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("uid", "1").putString("sid", "seed-admin-sid").commit();
        return Robolectric.buildActivity(screen, new Intent(extras).setClass(app, screen)).setup().get();
    }

    /** Runs what the screens posted (ButterKnife re-enables clicks through a posted task). */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last MessageDialog shown, or null. */
    protected String lastMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View text = shown.get(i).findViewById(R.id.dialog_message_text);
            if (text != null) {
                return ((TextView) text).getText().toString();
            }
        }
        return null;
    }

    /** Taps the confirm button of the confirm dialog showing. */
    protected void confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View button = shown.get(i).findViewById(R.id.dialog_confirm_button);
            if (button != null && shown.get(i).isShowing()) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no confirm dialog showing");
    }

    /** The goods as the server has it now. */
    protected GOODSDETAIL detail(String goodsId) throws InterruptedException {
        GoodsManager manager = new GoodsManager(app);
        manager.addResponseListener(replies);
        manager.loadGoodsDetailByToken(goodsId);
        replies.next();
        return manager.goodsDetail;
    }

    /** Asks the server for the goods until it matches (a reply may still be on its way). */
    protected GOODSDETAIL detailWhen(String goodsId, java.util.function.Predicate<GOODSDETAIL> ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        GOODSDETAIL d;
        while (!ok.test(d = detail(goodsId))) {
            assertTrue("goods " + goodsId + " not as expected within 10 s", System.currentTimeMillis() < end);
        }
        return d;
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
