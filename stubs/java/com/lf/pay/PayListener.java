// Stand-in for the maker's payment callback (com.lf.pay.PayListener); result 1 means paid.
package com.lf.pay;

public interface PayListener {
    void payResult(String orderId, int result, int from, String reason);
}
