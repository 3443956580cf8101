package com.telnotix.consts;

/**
 * The order and return states the order screens filter by. type is the code the server uses,
 * typeStr the label shown on a tab.
 */
public enum OrderType {
    AWAIT_PAY("await_pay", "待付款"),
    PAYED("payed", "已付款"),
    AWAIT_SHIP("await_ship", "待发货"),
    SHIPPED("shipped", "已发货"),
    FINISHED("finished", "已完成"),
    CLOSED("closed", "已关闭"),
    CANCELED("canceled", "已取消"),
    RETURN("return", "退货"),
    SERVICE("service", "售后");

    private final String type;
    private final String typeStr;

    OrderType(String type, String typeStr) {
        this.type = type;
        this.typeStr = typeStr;
    }

    public String getType() {
        return type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    /**
     * Returns null for a code that names no state.
     */
    public static OrderType getOrderTypeByType(String type) {
        for (OrderType orderType : values()) {
            if (orderType.type.equals(type)) {
                return orderType;
            }
        }
        return null;
    }
}
