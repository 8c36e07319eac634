// Stand-in for the maker's payment service (com.lf.pay.PayManager): no payment service here, so every payment answers unpaid.
package com.lf.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayManager {
    private static PayManager mInstance;
    private PayListener mListener;

    public static PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
        }
        return mInstance;
    }

    public void setUserId(String userId) {
    }

    public void setPayListener(PayListener listener) {
        mListener = listener;
    }

    /** Answers later on the main looper, as a real payment would, after the caller's wait dialog shows. */
    public void pay(Activity activity, int platform, PayBean bean) {
        PayListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.payResult(bean.orderId, 0, platform, "支付服务为替代实现，未进行任何支付");
            }
        });
    }
}
