// Stand-in for the maker's remote config (com.lf.controler.tools.Config): there is no remote config, so defaults apply.
package com.lf.controler.tools;

public class Config {
    private static Config mInstance;

    public static Config getConfig() {
        if (mInstance == null) {
            mInstance = new Config();
        }
        return mInstance;
    }

    public String getString(String key, String defValue) {
        return defValue;
    }
}
