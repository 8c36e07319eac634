// Stand-in for the maker's cache time unit (com.lf.controler.tools.download.helper.NetEnumRefreshTime).
package com.lf.controler.tools.download.helper;

public enum NetEnumRefreshTime {
    Time_Day(86400000L);

    final long mMillis;

    NetEnumRefreshTime(long millis) {
        mMillis = millis;
    }
}
