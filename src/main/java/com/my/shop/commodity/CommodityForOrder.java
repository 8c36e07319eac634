/*
 * Order line for a chosen variant and quantity. Its unit price comes from the variant's int price
 * through OrderUtils.convertMoney.
 */
package com.my.shop.commodity;

import com.my.shop.order.OrderUtils;

public class CommodityForOrder {
    public String goods_name;
    public Commodity.CommFormat comm_format;
    public String icon;
    public int comm_amount;
    public String comm_id;

    public String goods_id;
    public String from_where;
    public String master_id;
    public String coupon_id;

    public float getComm_price(){
        return OrderUtils.convertMoney(comm_format.price);
    }
}
