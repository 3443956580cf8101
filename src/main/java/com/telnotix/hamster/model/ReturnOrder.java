/*
 * Models a return request for an order and the single returned goods line nested under it, and
 * maps both to and from JSON. ReturnOrder.fromJson reads the scalar fields and passes the
 * goods_items object to ReturnGoodsItem.fromJson, which passes its img object to PHOTO.fromJson.
 * toJson walks the same chain in reverse and omits a nested object whenever its reference is null.
 * Prices are kept as strings in two forms, a raw value and a pre-formatted display value, and
 * nothing here converts one into the other.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrder
{
    private String returnId; //退货编号
    private String returnSn; //退货单号
    private String orderSn; //退货单所属订单号
    private String sellerId; //商家ID
    private String sellerName; //商家名称
    private int returnNumber; //退货商品数量
    private String returnType; //退货类型
    private String returnStatus; //退货单状态代号
    private String labelReturnStatus; //退货单状态
    private String applyTime; //退货单申请时间
    private String orderTime; //退货单所属订单下单时间
    private String mobile; //退货用户预留手机号码
    private String refundPrice; //预退款金额
    private String formattedRefundPrice; //预退款金额格式化
    /**
     * Starts as an empty item, so a hand-built order has a non-null item. fromJson replaces it and
     * may leave null, so code reading a parsed order must check for null.
     */
    private ReturnGoodsItem goodsItem = new ReturnGoodsItem();

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public String getReturnSn() {
        return returnSn;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setReturnSn(String returnSn) {
        this.returnSn = returnSn;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public int getReturnNumber() {
        return returnNumber;
    }

    public void setReturnNumber(int returnNumber) {
        this.returnNumber = returnNumber;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getLabelReturnStatus() {
        return labelReturnStatus;
    }

    public void setLabelReturnStatus(String labelReturnStatus) {
        this.labelReturnStatus = labelReturnStatus;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ReturnGoodsItem getGoodsItem()
    {
        return goodsItem;
    }

    public void setGoodsItem(ReturnGoodsItem goodsItem)
    {
        this.goodsItem = goodsItem;
    }

    public String getRefundPrice()
    {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice)
    {
        this.refundPrice = refundPrice;
    }

    public String getFormattedRefundPrice()
    {
        return formattedRefundPrice;
    }

    public void setFormattedRefundPrice(String formattedRefundPrice)
    {
        this.formattedRefundPrice = formattedRefundPrice;
    }

    /**
     * A null argument yields null. Otherwise every String field ends up non-null, because
     * optString returns an empty string for missing keys, and return_number becomes 0 when it is
     * missing or not numeric.
     */
    public static ReturnOrder fromJson(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;

        ReturnOrder item = new ReturnOrder();

        item.sellerId = json.optString("seller_id");
        item.sellerName = json.optString("seller_name");
        item.returnId = json.optString("return_id");
        item.returnSn = json.optString("return_sn");
        item.orderSn = json.optString("order_sn");
        item.returnType = json.optString("return_type");
        item.returnNumber = json.optInt("return_number");
        item.applyTime = json.optString("apply_time");
        item.orderTime = json.optString("order_time");
        item.returnStatus = json.optString("return_status");
        item.labelReturnStatus = json.optString("label_return_status");
        item.mobile = json.optString("mobile");
        item.refundPrice = json.optString("refund_price");
        item.formattedRefundPrice = json.optString("formatted_refund_price");
        // optJSONObject returns null when goods_items is missing or holds a non-object such as an
        // array. ReturnGoodsItem.fromJson then returns null, which overwrites the default item
        // created at the field.
        item.goodsItem = ReturnGoodsItem.fromJson(json.optJSONObject("goods_items"));

        return item;
    }


    /**
     * Keys mirror those read by fromJson, so parsing the output restores the same scalar fields.
     * String fields that are null are dropped by put rather than written as JSON null.
     */
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();

        json.put("return_id", returnId);
        json.put("return_sn", returnSn);
        json.put("order_sn", orderSn);
        json.put("seller_id", sellerId);
        json.put("seller_name", sellerName);
        json.put("return_number", returnNumber);
        json.put("return_type", returnType);
        json.put("return_status", returnStatus);
        json.put("label_return_status", labelReturnStatus);
        json.put("apply_time", applyTime);
        json.put("order_time", orderTime);
        json.put("mobile", mobile);
        json.put("refund_price", refundPrice);
        json.put("formatted_refund_price", formattedRefundPrice);

        // With a null item the output has no goods_items key. With the untouched default item the
        // nested object is {"return_number":0}, because its null strings are dropped and only the
        // int survives.
        if (goodsItem != null)
            json.put("goods_items", goodsItem.toJson());

        return json;
    }


    /**
     * One returned product line. Unlike the outer order's goods item, its image field starts as
     * null.
     */
    public static class ReturnGoodsItem
    {
        private String goodsId; //退货商品ID
        /**
         * Line-level count, read from return_number inside goods_items and kept apart from the
         * order-level returnNumber that uses the same key name.
         */
        private int returnNumber;   //退货商品数量
        private String goodsName;   //退货商品名称
        private String goodsPrice; //退货商品价格
        private String formattedShopPrice; //退货商品价格格式化
        private PHOTO image; // 退货商品图片

        public String getGoodsId()
        {
            return goodsId;
        }

        public void setGoodsId(String goodsId)
        {
            this.goodsId = goodsId;
        }

        public int getReturnNumber()
        {
            return returnNumber;
        }

        public void setReturnNumber(int returnNumber)
        {
            this.returnNumber = returnNumber;
        }

        public String getGoodsName()
        {
            return goodsName;
        }

        public void setGoodsName(String goodsName)
        {
            this.goodsName = goodsName;
        }

        public String getGoodsPrice()
        {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice)
        {
            this.goodsPrice = goodsPrice;
        }

        public String getFormattedShopPrice()
        {
            return formattedShopPrice;
        }

        public void setFormattedShopPrice(String formattedShopPrice)
        {
            this.formattedShopPrice = formattedShopPrice;
        }

        public PHOTO getImage()
        {
            return image;
        }

        public void setImage(PHOTO image)
        {
            this.image = image;
        }

        /**
         * Follows the same null-in, null-out rule as the outer parser. img is fetched with
         * optJSONObject, so a missing or non-object img reaches PHOTO.fromJson as null, and
         * whatever that call returns is stored.
         */
        public static ReturnGoodsItem fromJson(JSONObject json) throws JSONException
        {
            if (json == null)
                return null;

            ReturnGoodsItem item = new ReturnGoodsItem();

            item.goodsId = json.optString("goods_id");
            item.returnNumber = json.optInt("return_number");
            item.goodsName = json.optString("goods_name");
            item.goodsPrice = json.optString("goods_price");
            item.formattedShopPrice = json.optString("formatted_shop_price");
            item.image = PHOTO.fromJson(json.optJSONObject("img"));

            return item;
        }

        public JSONObject toJson() throws JSONException
        {
            JSONObject json = new JSONObject();

            json.put("goods_id", goodsId);
            json.put("return_number", returnNumber);
            json.put("goods_name", goodsName);
            json.put("goods_price", goodsPrice);
            json.put("formatted_shop_price", formattedShopPrice);
            // The guard avoids calling toJson on a null image, which would throw a
            // NullPointerException. It also leaves the img key out entirely.
            if (image != null)
                json.put("img", image.toJson());
            return json;
        }
    }
}
