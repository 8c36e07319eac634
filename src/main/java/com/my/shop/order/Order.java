/*
 * Gson target for one order. Its fields mirror the API's names, money stays in integer cents until
 * getReal_pay divides it by 100, and the display getters delegate to the first entry of
 * commodity_commits.
 */
package com.my.shop.order;

import com.my.shop.address.Address;
import com.my.shop.commodity.CommodityForOrder2;

import java.util.ArrayList;

/**
 * One order as the shop API returns it. Statuses: 10 unpaid, 20 paid, 30 sent, 40 received,
 * 50 done, 60 cancelled, 70 refund applied, 80 refunded, 90 refund failed.
 */
public class Order {
    public String order_num;
    public int order_status;
    public String order_time;
    public String logistics_order;
    public String seller_id;
    public String from_where;
    public String pay_time;
    public String send_time;
    public String get_time;
    public String cancel_time;
    public Address address;
    /**
     * Parsed from the answer's commodity_commits array; getFormat, getGoods_name and getIcon read
     * only its first element.
     */
    public ArrayList<CommodityForOrder2> commodity_commits;
    /**
     * In cents; getReal_pay converts it.
     */
    public int real_pay;

    // The names, format and icon shown for an order are those of its first commodity.
    public String getFormat() {
        // If commodity_commits is null or empty, these three getters throw: a
        // NullPointerException, or an IndexOutOfBoundsException from get(0).
        return commodity_commits.get(0).getFormat();
    }

    public String getGoods_name() {
        return commodity_commits.get(0).goods_name;
    }

    public String getIcon() {
        return commodity_commits.get(0).icon;
    }

    public float getReal_pay() {
        // For example, real_pay 2550 gives 25.5.
        return OrderUtils.convertMoney(real_pay);
    }

    public Address getAddress() {
        return address;
    }

    public ArrayList<CommodityForOrder2> getCommodity_commits() {
        return commodity_commits;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getGet_time() {
        return get_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }
}
