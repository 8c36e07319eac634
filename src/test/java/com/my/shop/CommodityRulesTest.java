/*
 * Checks the pure commodity and order rules on data parsed from a fresh StandInServer, with no
 * screen involved. select builds a selection from a commodity's own format values. marks runs
 * refreshAll_formats with that selection and renders every value's status in title order. The
 * assertions pin three things: the status each value gets (1 selected, -1 unreachable, 0
 * otherwise), which format combinations stay choosable for a selection, and how prices, styles and
 * order totals come out of the JSON.
 */
package com.my.shop;

import com.google.gson.Gson;
import com.my.shop.commodity.Commodity;
import com.my.shop.commodity.CommodityForOrder2;
import com.my.shop.commodity.Format;
import com.my.shop.commodity.Goods;
import com.my.shop.coupon.Coupon;
import com.my.shop.server.StandInServer;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class CommodityRulesTest {
    /**
     * Each test method runs on a new instance, so every test gets its own server data and
     * mutations never leak between tests.
     */
    final StandInServer data = new StandInServer();

    Commodity comm(String id) {
        // Parses the server's commodity JSON object whose comm_id matches; the ids used here are
        // "101", "102", "103" and "105".
        return new Gson().fromJson(StandInServer.find(data.comms, "comm_id", id), Commodity.class);
    }

    /** One Format per title of c, holding the named value or none. */
    static ArrayList<Format> select(Commodity c, String... names) {
        // Every title of c appears once, in c's own order, even when no name matches it; an empty
        // value list there means that title has nothing selected.
        ArrayList<Format> selects = new ArrayList<>();
        for (Format f : c.getAll_Formats()) {
            Format s = new Format();
            s.title = f.title;
            s.value = new ArrayList<>();
            for (Format.Value v : f.value) {
                // The selection holds the same Format.Value objects that c holds, not copies; a
                // name that occurs in two titles would be selected in both.
                for (String n : names) if (v.name.equals(n)) s.value.add(v);
            }
            selects.add(s);
        }
        return selects;
    }

    /** The marks after refreshAll_formats, e.g. "蓝色:0 黑色:1 | 30:-1 32:0 | ". */
    static String marks(Commodity c, String... names) {
        // Each call refreshes the statuses again from scratch, so repeated calls on one commodity
        // never see marks left by an earlier selection.
        c.refreshAll_formats(select(c, names));
        String s = "";
        for (Format f : c.getAll_Formats()) {
            // Each value renders as name:status followed by a space, and each title is closed by
            // "| ", so the expected strings keep a trailing "| ".
            for (Format.Value v : f.value) s += v.name + ":" + v.status + " ";
            s += "| ";
        }
        return s;
    }

    @Test
    public void reachability() {
        Commodity jeans = comm("102");
        // With nothing selected, every value is reachable and marked 0.
        assertEquals("蓝色:0 黑色:0 | 30:0 32:0 | ", marks(jeans));
        // Selecting 黑色 marks it 1; 30 becomes -1 because no jeans format pairs 黑色 with 30, while
        // 32 stays 0.
        assertEquals("蓝色:0 黑色:1 | 30:-1 32:0 | ", marks(jeans, "黑色"));
        // The reverse case: selecting 30 leaves 黑色 unreachable.
        assertEquals("蓝色:0 黑色:-1 | 30:1 32:0 | ", marks(jeans, "30"));
        assertEquals("蓝色:0 黑色:1 | 30:-1 32:1 | ", marks(jeans, "黑色", "32"));
        Commodity socks = comm("105");
        assertEquals("红色:0 蓝色:0 | ", marks(socks));
        assertEquals("红色:1 蓝色:0 | ", marks(socks, "红色"));
        Commodity three = new Commodity();
        three.comm_format = "[{format:[{title:'色',value:[{name:'红'}]},{title:'码',value:[{name:'S'}]},{title:'料',value:[{name:'棉'}]}]},"
                + "{format:[{title:'色',value:[{name:'红'}]},{title:'码',value:[{name:'M'}]},{title:'料',value:[{name:'麻'}]}]},"
                + "{format:[{title:'色',value:[{name:'蓝'}]},{title:'码',value:[{name:'S'}]},{title:'料',value:[{name:'麻'}]}]}]";
        // Reachability is judged only against the selections in the other titles. 棉 stays 0
        // because 红/S/棉 exists, even though 麻 is selected in its own title. S is -1 because no
        // format has both 红 and 麻 with S. 蓝 is 0 because 蓝/S/麻 has 麻.
        assertEquals("红:1 蓝:0 | S:-1 M:0 | 棉:0 麻:1 | ", marks(three, "红", "麻"));
    }

    @Test
    public void chooseable() {
        Commodity jeans = comm("102");
        // With no selection, all three jeans formats are choosable. Selecting 32 narrows them to
        // two, and 蓝色 with 32 narrows them to one, whose stock is 7.
        assertEquals(3, jeans.getChooseableComm_formats(select(jeans)).size());
        assertEquals(2, jeans.getChooseableComm_formats(select(jeans, "32")).size());
        ArrayList<Commodity.CommFormat> one = jeans.getChooseableComm_formats(select(jeans, "蓝色", "32"));
        assertEquals(1, one.size());
        assertEquals(7, one.get(0).stock);
    }

    @Test
    public void priceAndStyle() {
        Goods shirt = new Gson().fromJson(data.goods.get(0), Goods.class);
        assertEquals("白色/蓝色", shirt.getStyle());
        // Goods and commodities both join their format values with "/" for the style; the official
        // price comes back in yuan.
        assertEquals(199.0, shirt.getOfficial_price(), 0);
        Commodity tee = comm("101");
        assertEquals("白色/黑色", tee.getStyle());
        assertEquals(69.0f, tee.getOfficial_price(), 0);
        // The price of an individual format can differ from the commodity's official price.
        assertEquals(49.0f, tee.getComm_formats().get(0).getPrice(), 0);
    }

    @Test
    public void orderTotals() {
        CommodityForOrder2 item = new CommodityForOrder2();
        item.comm_format = comm("103").getComm_formats().get(2);
        item.comm_amount = 3;
        assertEquals("红色/L", item.getFormat());
        // The third format of commodity 103 costs 109.0. Three of them come to 327.0 before any
        // coupon.
        assertEquals(109.0f, item.getComm_price(), 0);
        assertEquals(327.0f, item.getReal_pay(), 0.001);
        item.coupon = new Gson().fromJson(data.coupons.get(0), Coupon.class);
        // The first server coupon takes 5.00 off the line, so 327 − 5 = 322.
        assertEquals(322.0f, item.getReal_pay(), 0.001);
        // A format with an empty format list yields an empty format text, not an error.
        assertEquals("", new Gson().fromJson("{comm_format:{price:100,format:[]}}", CommodityForOrder2.class).getFormat());
    }
}
