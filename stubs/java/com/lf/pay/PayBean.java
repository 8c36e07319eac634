// Stand-in for the maker's payment order bean (com.lf.pay.PayBean).
package com.lf.pay;

public class PayBean {
    String body;
    String subject;
    double price;
    String goodsId;
    String orderId;

    public void setBody(String body) {
        this.body = body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
