/*
 * Checks the mall home list and the search screen it leads to, on a tall screen so that many rows
 * are laid out at once. The home list is a grid of 16 entry rows, then commodities two per row,
 * then a status row whose text says whether more can load. end reads that status row. row reads
 * one commodity cell. names gives a tab's list as the last digits of each comm_id, so each
 * ordering can be compared as a short string. find locates a view by its exact text and is reused
 * by OrderTest.
 */
package com.my.shop;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lf.entry.helper.Banner;
import com.my.shop.ui.AboutActivity;
import com.my.shop.ui.CommodityDetailActivity;
import com.my.shop.ui.CommodityListFragment;
import com.my.shop.ui.CommodityTabFragment;
import com.my.shop.ui.MainActivity;
import com.my.ui.BaseSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/**
 * The 1600dp height lets many rows be attached at once, which row and end rely on to find view
 * holders.
 */
@Config(qualifiers = "w411dp-h1600dp")
public class MallTest extends AppTestBase {
    /** The mall home once its entry groups are in (16 rows before the commodities). */
    static RecyclerView launch() {
        RecyclerView home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.home_recycler_container);
        waitFor("entries", () -> home.getAdapter().getItemCount() >= 17);
        return home;
    }

    /** Scrolls to the end; the status row's text. */
    static String end(RecyclerView home) {
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        waitFor("layout", () -> !home.isLayoutRequested());
        RecyclerView.ViewHolder h = home.findViewHolderForAdapterPosition(home.getAdapter().getItemCount() - 1);
        // Gives an empty string when the last row has no attached view holder yet, so the caller's
        // wait just tries again.
        return h == null ? "" : ((TextView) h.itemView).getText().toString();
    }

    /** A commodity row's texts (rows can be taller than the screen while images size). */
    static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("layout", () -> !list.isLayoutRequested());
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) v.findViewById(R.id.goods_name)).getText() + " " + ((TextView) v.findViewById(R.id.comm_price)).getText()
                + " " + ((TextView) v.findViewById(R.id.month_sales)).getText();
    }

    /** The current tab's list, by the last digit of each comm_id. */
    static String names(BaseSearchActivity s) {
        CommodityTabFragment tabs = (CommodityTabFragment) s.getSupportFragmentManager().findFragmentById(R.id.container);
        CommodityListFragment list = (CommodityListFragment) tabs.getFragment(tabs.getViewPager().getCurrentItem());
        String ids = "";
        // For ids such as "101", substring(2) keeps only "1".
        for (int i = 0; i < list.getItemCounts(); i++) ids += list.getItem(i).comm_id.substring(2);
        return ids;
    }

    static <T extends View> T find(View v, String text) {
        // Compares against the whole text exactly, not as a substring. The first match in
        // depth-first order wins; it returns null if none is found.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return (T) f;
        }
        return null;
    }

    @Test
    public void mallHome() {
        RecyclerView home = launch();
        Banner banner = home.getRootView().findViewById(R.id.mall_home_banner);
        waitFor("banner", () -> banner.getAdapter().getCount() == 2);
        // Twenty-three items is 16 entry rows, six commodities and one status row.
        waitFor("commodities", () -> end(home).equals("没有更多了") && home.getAdapter().getItemCount() == 23);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) home.getLayoutManager()).getSpanSizeLookup();
        String s = "";
        for (int i = 0; i < 23; i++) s += spans.getSpanSize(i) + " ";
        // The grid is 20 spans wide: 20 is a full-width row, 10 a half and 5 a quarter. The
        // commodities at 16–21 take half a row each and the status row at 22 takes a full one.
        assertEquals("20 10 10 20 5 5 5 5 20 5 5 5 5 20 20 20 10 10 10 10 10 10 20 ", s);
        int[] titles = {R.drawable.shop_image_mall_home_title1, R.drawable.shop_image_mall_home_title2,
                R.drawable.shop_image_mall_home_title3, R.drawable.shop_image_mall_home_title4};
        // The section title rows at 3, 8, 13 and 15 use their drawable id as their view type.
        for (int i = 0; i < 4; i++) assertEquals(titles[i], home.getAdapter().getItemViewType(new int[]{3, 8, 13, 15}[i]));
        // Position 17 is the second commodity.
        assertEquals("休闲牛仔裤 ￥129.0 月销80件", row(home, 17));

        tapItem(home, 17);
        CommodityDetailActivity detail = openNext();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("休闲牛仔裤\n￥129.0\n月销80件\n"));
        tapItem(home, 7);
        // Position 7 is a quarter-width cell in the second entry block, and it links to the about
        // screen.
        assertTrue(openNext() instanceof AboutActivity);
    }

    @Test
    public void homePaging() {
        JsonObject bad = server.comms.get(0).deepCopy();
        // A month_sales that is not a number cannot be parsed, which makes the page holding it
        // fail.
        bad.addProperty("month_sales", "many");
        for (int i = 0; i < 4; i++) server.comms.add(server.comms.get(i).deepCopy());
        // Six commodities, four copies and the bad one make eleven, with the bad one at index 10.
        server.comms.add(bad);
        RecyclerView home = launch();
        // A first page of ten commodities gives 16 + 10 + 1 = 27 items, so the bad one falls alone
        // on page 2.
        waitFor("page 1", () -> home.getAdapter().getItemCount() == 27);
        waitFor("page 2 fails", () -> end(home).equals("加载失败，点击重试"));
        // Index 10 now holds the first commodity, so the retry can load page 2.
        server.comms.set(10, server.comms.get(0));
        // Tapping the status row at 26 retries the failed page, which then adds one commodity: 28
        // items.
        tapItem(home, 26);
        waitFor("page 2", () -> end(home).equals("没有更多了") && home.getAdapter().getItemCount() == 28);
    }

    @Test
    public void search() {
        RecyclerView home = launch();
        tapItem(home, 1);
        BaseSearchActivity s = openNext();
        waitFor("default", () -> names(s).equals("123456"));
        TabLayout tabs = s.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        // Tab 2 orders the same six commodities by price and tab 1 by sales.
        waitFor("price", () -> names(s).equals("541326"));
        tabs.getTabAt(1).select();
        waitFor("sales", () -> names(s).equals("531264"));
        EditText keyword = s.findViewById(R.id.keyword);
        keyword.setText("棉");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword search leaves only commodities 105 and 101, in that order.
        waitFor("keyword", () -> names(s).equals("51"));

        // The home list still belongs to the main activity, so its entry at position 10 can be
        // tapped after the search screen was opened.
        tapItem(home, 10);
        BaseSearchActivity link = openNext();
        waitFor("link", () -> names(link).equals("531264"));
        // That link opens a search already on the sales tab, page 1, with the sales order.
        assertEquals(1, ((ViewPager) link.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
