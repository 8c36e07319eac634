/*
 * Coupon data as Gson fills it. Amounts stay in integer cents: the float getters convert them
 * through OrderUtils, and the Int getters return the raw cents. Identity rests on coupon_id alone.
 */
package com.my.shop.coupon;

import com.my.shop.order.OrderUtils;

/**
 * A user's coupon. value and conditions (the least order total it applies to) are in cents;
 * times are "yyyy-MM-dd HH:mm:ss".
 */
public class Coupon {
    public String coupon_id;
    public String object_type;//all全场 shop店铺 comm商品 sele精选
    public String start_time;
    public String end_time;
    public int value;
    public int conditions;

    public float getValue() {
        return OrderUtils.convertMoney(value);
    }

    public float getConditions() {
        return OrderUtils.convertMoney(conditions);
    }

    public int getValueInt() {
        return value;
    }

    public int getConditionsInt() {
        return conditions;
    }

    @Override
    public boolean equals(Object o) {
        // Two coupons match only when both have the same non-null coupon_id, so a coupon with a
        // null id equals nothing, not even itself.
        return o instanceof Coupon && coupon_id != null && coupon_id.equals(((Coupon) o).coupon_id);
    }

    @Override
    public int hashCode() {
        return coupon_id == null ? 0 : coupon_id.hashCode();
    }
}
