/*
 * Checks helper rules: PriceFormatter drops the currency sign and thousands separators and pads to
 * two decimals, and parseAmount gives 0 for null or non-numeric text. DateUtils.getPromotionStatus
 * is measured against the current time, and PermissionParser parses a permission list and filters
 * it by module.
 */
package com.telnotix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telnotix.hamster.model.PERMISSION;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void pricesAreReadWithoutSignAndSeparators() {
        // "￥1,234.5" loses its sign and comma and is padded to "1234.50".
        assertEquals("1234.50", PriceFormatter.formatPrice("￥1,234.5"));
        assertEquals(-3.0, PriceFormatter.parseAmount("-3.00"), 0);
        assertEquals(0.0, PriceFormatter.parseAmount(null), 0);
        assertEquals(0.0, PriceFormatter.parseAmount("免费"), 0);
    }

    @Test
    public void promotionStatusFollowsNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The dates sit one day either side of now, so the result does not depend on when the test
        // runs.
        long day = 24 * 3600 * 1000L;
        String past = format.format(new Date(System.currentTimeMillis() - day));
        String future = format.format(new Date(System.currentTimeMillis() + day));
        // Both dates ahead gives 1, a start behind with an end ahead gives 2, and an end behind
        // gives 3 even with a date-only start. An empty start gives 0.
        assertEquals(1, DateUtils.getPromotionStatus(future, future));
        assertEquals(2, DateUtils.getPromotionStatus(past, future));
        assertEquals(3, DateUtils.getPromotionStatus("2001-01-01", past));
        assertEquals(0, DateUtils.getPromotionStatus("", future));
    }

    @Test
    public void permissionsAreParsedAndSplitByModule() {
        ArrayList<PERMISSION> all = PermissionParser.parsePermissions(
                "[{\"module\":\"goods\",\"action\":1001},{\"module\":\"orders\",\"action\":2001},{\"module\":\"goods\",\"action\":1004}]");
        // Filtering keeps the input order, so the second goods entry is action 1004.
        ArrayList<PERMISSION> goods = PermissionParser.filterPermissions("goods", all);
        assertEquals(2, goods.size());
        assertEquals(1004, goods.get(1).getAction());
        assertEquals(0, PermissionParser.filterPermissions("events", all).size());
        // Empty text or text that is not a list parses to null, and filtering that null also gives
        // null.
        assertNull(PermissionParser.parsePermissions(""));
        assertNull(PermissionParser.filterPermissions("goods", PermissionParser.parsePermissions("{not a list")));
    }
}
