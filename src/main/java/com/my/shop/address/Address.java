/*
 * Address record filled by Gson from the address list, with a cached full-address string and a
 * boolean view of the default flag.
 */
package com.my.shop.address;

import android.text.TextUtils;

public class Address {
    public int id;
    public String name;
    public String phone;
    public String province;
    public String city;
    public String area;//区
    public String address;
    public String absolute_address;
    public String user_id;
    public int is_default;
    public int is_del;
    public String create_time;
    public String update_time;

    /**
     * Builds the string once from province, city, area and street, then caches it in the field.
     */
    public String getAbsolute_address(){
        if(TextUtils.isEmpty(absolute_address)){
            absolute_address = province+city+area+address;
        }
        return absolute_address;
    }

    public boolean getIs_default(){
        return is_default == 1;
    }
}
