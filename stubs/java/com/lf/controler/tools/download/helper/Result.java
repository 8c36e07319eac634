// Stand-in for the maker's parse result (com.lf.controler.tools.download.helper.Result).
package com.lf.controler.tools.download.helper;

public class Result<T> {
    public boolean mIsSuccess;
    public String mMessage;
    public T mData;
}
