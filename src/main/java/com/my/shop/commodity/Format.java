/*
 * Option group with a title and its candidate values. Format compares by title and Value by name
 * only, so List.contains, indexOf and remove match separately parsed copies. An instance with a
 * null title or name equals nothing, not even itself.
 */
package com.my.shop.commodity;

import java.util.ArrayList;

public class Format {
    public String title;
    public ArrayList<Format.Value> value;

    @Override
    public boolean equals(Object o){
        if(o instanceof Format){
            if(o==null || title==null){
                return false;
            }else{
                Format other = (Format) o;
                return title.equals(other.title);
            }
        }else{
            return false;
        }
    }

    public class Value{
        public String name;
        public String image;
        public int status;//0可用  1选中 -1不可用

        @Override
        public boolean equals(Object o){
            if(o instanceof Value){
                if(o==null || name==null){
                    return false;
                }else{
                    Value other = (Value) o;
                    return name.equals(other.name);
                }
            }else{
                return false;
            }
        }
    }
}
