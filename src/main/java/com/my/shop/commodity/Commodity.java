/*
 * Product model filled by Gson. Each purchasable variant (CommFormat) carries a price, a stock and
 * one Format per option title. The variants arrive as a JSON string in comm_format and are parsed
 * lazily by getComm_formats. getAll_Formats merges them into one value list per title.
 * refreshAll_formats then marks each merged value as selectable, unavailable or selected for the
 * current choice. Selections are a list of Format aligned by index with the titles: an empty value
 * list means nothing is chosen, otherwise the first value is the choice.
 */
package com.my.shop.commodity;

import android.text.TextUtils;

import com.my.shop.GsonUtil;
import com.my.shop.order.OrderUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Commodity {
    /**
     "id":12,//自增ID
     "goods_id":"229c2637",//物品id
     "goods_no":"2311bd24",//物品编码
     "goods_name":"欧风精品贵族套系 (图1样式)-xxxxxxxxxxxxxxx套系 (图1样式)",//物品名白川小冰糕
     "style":"69/102/71/72",//物品款式
     "from_where":"master",//物品来源
     "master_id":"213",//穿搭达人id
     "goods_info":"物品描述xxxxxxxxx物品描述",//物品描述
     "goods_format":[{//物品规格
     "color":"red",//颜色/图案/名称
     "num":{//尺寸---数量
     "SS":2,
     "S":1,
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
     "listed_time":"2017-05-21",//上架时间
     "is_show":1,//是否展示 1展示  0不展示
     "goods_brand":"戴斯派尔",//品牌
     "user_id":"001",//操作用户id
     "create_time":"2017-04-23 18:15:53",
     "tags":["职场时尚达人","VIP会员"]
     */

    private String label;
    public String app_key;
    public String comm_id;
    public List<String> tags;
    public String goods_id;
    public String goods_no;
    public String goods_name;
    public String style;
    public String from_where;
    public String goods_info;
    public String comm_format;
    public int official_price;
    public String image;
    public String icon;
    public String listed_time;
    public int is_show;//是否展示 1展示  0不展示
    public String goods_brand;
    public String user_id;
    public String user_name;
    public String user_icon;

    public String create_time;
    public String update_time;
    public String prefix;

    public float comment_score;
    public int comment_count;

    public int month_sales;

    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<CommFormat> comm_formats = new ArrayList<>();
    public ArrayList<Format> all_formats = new ArrayList<>();

    /**
     * One purchasable combination. Its int price is passed through OrderUtils.convertMoney by
     * getPrice.
     */
    public static class CommFormat{
        public int price;
        public int stock;//库存
        public ArrayList<Format> format;

        public float getPrice(){
            return OrderUtils.convertMoney(price);
        }
    }

    /**
     * Splits image on commas once. A non-empty list is returned as is, so later changes to image
     * are not picked up.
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
     * If comm_format is null, the initial empty list is returned. Once parsed, the list is reused.
     */
    public ArrayList<CommFormat> getComm_formats(){
        if(comm_formats.size()==0 && comm_format!=null){
            comm_formats = GsonUtil.jsonToArrayList(comm_format,CommFormat.class);
        }
        return comm_formats;
    }

    /**
     * Builds once a union of values per title across all variants, matching by title and by value
     * name. For variants (red, M) and (blue, M) the result is color {red, blue} and size {M}. The
     * merged lists hold the same Value objects as the variants, so a status set on one is seen
     * through both.
     */
    public ArrayList<Format> getAll_Formats(){
        if(all_formats.size()==0){
            for(CommFormat commFormat:getComm_formats()){
                for(Format format:commFormat.format){
                    Format target = null;
                    for(Format all_format:all_formats){
                        if(all_format.title.equals(format.title)){
                            target = all_format;
                            break;
                        }
                    }
                    if(target==null){
                        target = new Format();
                        target.title = format.title;
                        target.value = new ArrayList<>();
                        all_formats.add(target);
                    }
                    for(Format.Value value:format.value){
                        if(!target.value.contains(value)){
                            value.status = 0;
                            target.value.add(value);
                        }
                    }
                }
            }
        }
        return all_formats;
    }

    /**
     * Keeps the variants whose format at each index contains the selection at the same index; an
     * unselected index matches anything. With selections [red, none], (red, M) and (red, L) stay
     * and (blue, M) is dropped. selects needs at least as many entries as each variant has
     * formats.
     */
    public ArrayList<CommFormat> getChooseableComm_formats(ArrayList<Format> selects){
        ArrayList<CommFormat> chooseableComm_formats = new ArrayList<>();
        for(CommFormat commFormat:getComm_formats()){
            boolean check = true;
            for(int i=0;i<commFormat.format.size();i++){
                Format format = commFormat.format.get(i);
                Format selectFormat = selects.get(i);
                if(selectFormat.value.size()==0){//未选择
                    continue;
                }
                if(!format.value.contains(selectFormat.value.get(0))){
                    check = false;
                    break;
                }
            }
            if(check){
                chooseableComm_formats.add(commFormat);
            }
        }
        return chooseableComm_formats;
    }

    /**
     * For each title, finds the values still reachable under the other titles' selections, then
     * writes status into the merged values: 1 if selected, 0 if reachable, -1 otherwise. Take
     * variants (red, M) and (blue, L), with red chosen and size open. Color gets red 1 and blue 0,
     * because size imposes nothing. Size gets M 0 and L -1, because only (red, M) matches red.
     */
    public void refreshAll_formats(ArrayList<Format> selects){
        ArrayList<CommFormat> allCommFormats = getComm_formats();
        ArrayList<Format> chooseableAllFormats = new ArrayList<>();
        for(Format selectFormat:selects){
            //移除当前类型Format，然后根据当前选择状态剩下的选择，计算出支持的组合，再得到当前类型Format的可选项
            ArrayList<Format> rest = new ArrayList<>();
            rest.addAll(selects);
            // remove matches by title, so it drops exactly this entry.
            rest.remove(selectFormat);
            //1.过滤comm_format,留下有当前t格式下value选择的comm_format
            ArrayList<CommFormat> chooseAbleCommFormats = new ArrayList<>();
            for(CommFormat commFormat:allCommFormats){
                // A variant stays only if it matches every other selection, so with a single
                // format title every variant stays.
                boolean check = true;
                for(Format restFormat:rest){
                    // indexOf matches by title, so a variant's formats need not be in the same
                    // order as selects.
                    int index = commFormat.format.indexOf(restFormat);

                    Format commFormat2 = commFormat.format.get(index);
                    // An unselected format lets the variant through.
                    if(restFormat.value.size()==0){
                        continue;
                    }else{
                        if(!commFormat2.value.contains(restFormat.value.get(0))){
                            check = false;
                        }
                    }
                }
                if(check){
                    chooseAbleCommFormats.add(commFormat);
                }
            }
            //2.根据过滤结果集进一步获取当前t格式下的value可选项
            ArrayList<Format.Value> values = new ArrayList<>();
            for(CommFormat commFormat:chooseAbleCommFormats){
                int index = commFormat.format.indexOf(selectFormat);
                Format format = commFormat.format.get(index);
                for(Format.Value value:format.value){
                    if(!values.contains(value)){
                        values.add(value);
                    }
                }
            }
            Format format = new Format();
            format.title = selectFormat.title;
            format.value = values;
            chooseableAllFormats.add(format);
        }
        ArrayList<Format> all_Formats = getAll_Formats();
        for(int i=0;i<all_Formats.size();i++){
            ArrayList<Format.Value> chooseableV = chooseableAllFormats.get(i).value;
            Format.Value selV = null;
            if(selects.get(i).value.size()!=0){
                selV = selects.get(i).value.get(0);
            }
            for(Format.Value value:all_Formats.get(i).value){
                if(chooseableV.contains(value)){
                    value.status = 0;
                }else{
                    value.status = -1;
                }
                // Checked last, so the chosen value shows as selected even when it is no longer
                // reachable.
                if(value.equals(selV)){
                    value.status = 1;
                }
            }
        }
    }

    /**
     * Returns the matching Format of the first variant that holds a value of this name, not the
     * merged one. Returns null when no variant has it.
     */
    public Format getFormat(Format.Value value){
        for(CommFormat commFormat:getComm_formats()){
            for(Format format:commFormat.format){
                if(format.value.contains(value)){
                    return format;
                }
            }
        }
        return null;
    }

    /**
     * Builds once from the first merged title's value names joined by slashes, so S and M give
     * S/M. With no formats or no values, the exception is swallowed and an empty string is cached.
     */
    public String getStyle(){
        if(style == null) {
            style = "";
            try {
                ArrayList<Format> formats = getAll_Formats();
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
     * Cuts to the first 11 characters, so yyyy-MM-dd hh:mm:ss yields yyyy-MM-dd followed by the
     * space.
     */
    public String getListed_time(){
        if(listed_time!=null && listed_time.length()>11){
            return listed_time.substring(0,11);
        }
        return listed_time;
    }

    public float getOfficial_price(){
        return OrderUtils.convertMoney(official_price);
    }

    /**
     * Uses tags from the JSON if present, otherwise splits label on commas. A list from
     * Arrays.asList is fixed-size, so callers cannot add to it.
     */
    public List<String> getTags(){
        if(tags==null){
            if(TextUtils.isEmpty(label)){
                tags = new ArrayList<>();
            }else{
                tags = Arrays.asList(label.split(","));
            }
        }
        return tags;
    }
}
