package com.telnotix.consts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.telnotix.hamster.model.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopDbHelperTest {

    @Test
    public void accountsAreSavedSelectedAndKept() {
        ShopDbHelper helper = new ShopDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getReadableDatabase();
        helper.insertShop(db, new Entry("1", "pw1", "anna", 0, 0));
        helper.insertShop(db, new Entry("2", "pw' OR '1'='1", "bob", 0, 0));
        assertTrue(helper.containsShop(db, "bob"));
        assertFalse(helper.containsShop(db, "x' OR '1'='1"));

        helper.toggleSelection(db, "bob");
        List<Entry> shops = helper.queryShops(db);
        assertEquals("anna", shops.get(0).getUserName());
        assertEquals(0, shops.get(0).getSelectState());
        assertEquals(1, shops.get(1).getSelectState());

        // Next keeps only the selected accounts, and leaving resets the selection
        helper.applySelection(db);
        helper.resetSelection(db);
        shops = helper.queryShops(db);
        assertEquals(1, shops.size());
        assertEquals("pw' OR '1'='1", shops.get(0).getPassword());
        assertEquals(0, shops.get(0).getSelectState());

        helper.updateShop(db, "bob");
        assertEquals(1, helper.queryShops(db).get(0).getSelectState());
    }
}
