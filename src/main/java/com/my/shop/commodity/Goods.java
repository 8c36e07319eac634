/*
 * Product model filled by Gson. goods_format holds the option groups as a JSON string, parsed into
 * Format on demand. Formats and images are cached in fields after first use, and the style string
 * is derived from the first option group when absent.
 */
package com.my.shop.commodity;

import com.my.shop.GsonUtil;

import java.util.ArrayList;

public class Goods {
    /**
     "id":12,//自增ID
     "goods_id":"229c2637",//物品id
     "goods_no":"2311bd24",//物品编码
     "goods_name":"白川小冰糕",//物品名
     "style":"69/102/71/72",//物品款式
     "goods_type":"master",//物品来源
     "goods_info":"物品描述xxxxxxxxx物品描述",//物品描述
     "goods_format":[{//物品规格
     "color":"red",//颜色
     "num":{//尺寸---数量
     "SS":2,
     "S":1,
     "M":5,
     "L":3,
     "XL":6,
     "XXL":3,
     "XXXL":2
     }
     },{
     "color":"blue",
     "num":{
     "S":2,
     "M":5,
     "L":3,
     "XL":6,
     "XXL":3,
     "XXXL":2
     }
     },{
     "color":"yellow",
     "num":{
     "M":5,
     "L":3,
     "XL":6,
     "XXL":3,
     "XXXL":2
     }
     }],
     "official_price":2399.99,//官方指导价
     "image":"/7dc9a57/7dc9a57fbdf625ada970f722d66a3d96.jpg,/7dc9a57/7dc9a57fbdf625ada970f722d66a3d96.jpg",//图片  多个用逗号隔开
     "icon":"/7dc9a57/7dc9a57fbdf625ada970f722d66a3d96.jpg,/7dc9a57/7dc9a57fbdf625ada970f722d66a3d96.jpg",//缩略图 多个用逗号隔开
     "listed_time":"2017-05-23",//上架时间
     "is_show":1,//是否展示 1展示  0不展示
     "create_time":"2017-04-23 18:15:53"
     */
    public int id;
    public String goods_id;
    public String goods_no;
    public String goods_name;
    public String style;
    public String goods_type;
    public String goods_info;
    public String goods_format;
    public double official_price;
    public String image;
    public String icon;
    public String listed_time;
    public int is_show;//是否展示 1展示  0不展示
    public String create_time;
    public String update_time;
    public String prefix;

    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<Format> formats;

    /**
     * Parsed once. Later calls return the cached list even if goods_format changes, which is what
     * refreshFormats is for.
     */
    public ArrayList<Format> getFormats(){
        if(formats==null){
            formats = GsonUtil.jsonToArrayList(goods_format,Format.class);
        }
        return formats;
    }

    /**
     * Clears the old list before reparsing, so a caller still holding it sees it empty rather than
     * stale.
     */
    public ArrayList<Format> refreshFormats(){
        if(formats!=null){
            formats.clear();
        }
        formats = GsonUtil.jsonToArrayList(goods_format,Format.class);
        return formats;
    }

    /**
     * Splits image on commas once; a non-empty list is reused.
     */
    public ArrayList<String> getImages(){
        if(images.size()==0 && image!=null){
            String[] split = image.split(",");
            images.clear();
            for(String str:split){
                images.add(str);
            }
        }
        return images;
    }
    /**
     * Joins the first group's value names with slashes, so S and M give S/M. With no group or no
     * values, the exception is swallowed and an empty string is cached.
     */
    public String getStyle(){
        if(style == null) {
            style = "";
            try {
                ArrayList<Format> formats = getFormats();
                Format format = formats.get(0);
                for(Format.Value value:format.value){
                    style += value.name+"/";
                }
                style = style.substring(0,style.length()-1);
            }catch (Exception e){
            }
        }
        return style;
    }

    /**
     * Keeps the first 11 characters of a longer value, which includes the character after the date
     * part.
     */
    public String getListed_time(){
        if(listed_time!=null && listed_time.length()>11){
            return listed_time.substring(0,11);
        }
        return listed_time;
    }

    /**
     * Divides the stored amount by 100, so 239999 yields 2399.99.
     */
    public double getOfficial_price(){
        return official_price/100;
    }
}
