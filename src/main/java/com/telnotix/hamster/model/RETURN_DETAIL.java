package com.telnotix.hamster.model;

/**
 * The detail of one return: its status code, the status label and the return order it belongs to.
 */
public class RETURN_DETAIL {
    private String return_status;
    private String label_return_status;
    private ReturnOrder order;

    public String getReturn_status() {
        return return_status;
    }

    public String getLabel_return_status() {
        return label_return_status;
    }

    public ReturnOrder getOrder() {
        return order;
    }

    /**
     * Returns null for null input, so a reply without "data" gives no detail.
     */
    public static RETURN_DETAIL fromBean(ReturnDetailData data) {
        if (data == null)
            return null;
        RETURN_DETAIL detail = new RETURN_DETAIL();
        detail.return_status = data.return_status;
        detail.label_return_status = data.label_return_status;
        detail.order = data.order;
        return detail;
    }
}
