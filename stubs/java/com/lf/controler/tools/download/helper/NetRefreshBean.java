// Stand-in for the maker's cache lifetime (com.lf.controler.tools.download.helper.NetRefreshBean).
package com.lf.controler.tools.download.helper;

public class NetRefreshBean {
    private final NetEnumRefreshTime mUnit;
    private int mValue = 1;

    public NetRefreshBean(NetEnumRefreshTime unit) {
        mUnit = unit;
    }

    public void setTimeValue(int value) {
        mValue = value;
    }

    long getMillis() {
        return mUnit.mMillis * mValue;
    }
}
