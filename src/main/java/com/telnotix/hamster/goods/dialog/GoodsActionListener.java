/*
 * One callback per action of the goods dialog, each given the goods it applies to; an implementer
 * handles all eight.
 */
package com.telnotix.hamster.goods.dialog;

import com.telnotix.hamster.model.GOODSDETAIL;

/**
 * The actions of the goods bottom dialog.
 */
public interface GoodsActionListener {
    void onPromote(GOODSDETAIL goods);

    void onPhoto(GOODSDETAIL goods);

    void onDesc(GOODSDETAIL goods);

    void onOffSale(GOODSDETAIL goods);

    void onOnSale(GOODSDETAIL goods);

    void onReset(GOODSDETAIL goods);

    void onDelete(GOODSDETAIL goods);

    void onRefresh(GOODSDETAIL goods);
}
