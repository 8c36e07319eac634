/*
 * Order line with an optional coupon. It computes the paid total and a slash-joined label of the
 * chosen variant's values.
 */
package com.my.shop.commodity;

import com.my.shop.coupon.Coupon;
import com.my.shop.order.OrderUtils;

public class CommodityForOrder2 {
    public String goods_name;
    public Commodity.CommFormat comm_format;
    public String icon;
    public int comm_amount;
    public String comm_id;

    public String goods_id;

    private int comm_price;
    public Coupon coupon;
    private int real_pay;
    private String format;

    public float getComm_price(){
        return OrderUtils.convertMoney(comm_format.price);
    }

    /**
     * Multiplies unit price by amount and subtracts the coupon's int value before conversion. For
     * example, price 100, amount 3 and a coupon of 50 pass 250 to convertMoney.
     */
    public float getReal_pay() {
        if(coupon!=null){
            int totalInt = comm_format.price * comm_amount;
            int payInt = totalInt - coupon.getValueInt();
            return OrderUtils.convertMoney(payInt);
        }else{
            int totalInt = comm_format.price * comm_amount;
            return OrderUtils.convertMoney(totalInt);
        }
    }

    public String getFormat() {
        if(format==null) {
            format = "";
            for (Format format1 : comm_format.format) {
                format += format1.value.get(0).name + "/";
            }
            // Math.max stops a variant with no formats from giving a negative end index; the label
            // is then an empty string.
            format = format.substring(0,Math.max(0,format.length()-1));
        }
        return format;
    }

    public int getTotalInt(){
        return comm_format.price * comm_amount;
    }
}
