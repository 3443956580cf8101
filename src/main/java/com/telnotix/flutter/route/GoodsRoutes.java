/*
 * Holds fixed route name strings for goods screens so that callers share one spelling of each.
 * They cover adding goods, lists by sale state, bulk and cash desk views, the recycle list,
 * category, specs and parameters.
 */
package com.telnotix.flutter.route;

public class GoodsRoutes {
    /**
     * These are compile-time constants that are copied into the code using them, so changing a
     * value requires recompiling every class that reads it.
     */
    public static final String ROUTE = "route";
    public static final String ADD_GOODS = "add_goods";

    public static final String ADD_GOODS_BULK = "add_goods_bulk";
    public static final String ADD_GOODS_CASHDESK = "add_goods_cashdesk";

    public static final String GOODS_LIST = "goods_list";
    public static final String GOODS_SOLD_OUT = "goods_sold_out";
    public static final String GOODS_WAIT_CHECK = "goods_wait_check";
    public static final String GOODS_OFF_SALE = "goods_off_sale";

    public static final String GOODS_BULK = "goods_bulk";
    public static final String GOODS_CASHDESK = "goods_cashdesk";

    public static final String GOODS_RECYCLE = "goods_recycle";

    public static final String GOODS_CATEGORY = "goods_category";

    public static final String GOODS_SPECS = "goods_specs";

    public static final String GOODS_PARAMETERS = "goods_parameters";

}
