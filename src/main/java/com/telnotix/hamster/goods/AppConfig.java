package com.telnotix.hamster.goods;

/**
 * App-wide switches of the goods screens.
 */
public class AppConfig {
    /** 1: the shop keeps its own (merchant) goods categories, shown on the goods preview. */
    public static int merchantMode = 1;
}
