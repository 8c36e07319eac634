// The host's part for stubs/start: opens the launcher under Robolectric against the stand-in server,
// prints the mall home's texts once its entries and commodities are in and saves target/start.png.
package com.my.shop.server;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.my.shop.AppTestBase;
import com.my.shop.R;
import com.my.shop.commodity.CommodityLoader;
import com.my.shop.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = activity.findViewById(R.id.home_recycler_container);
        LoadParam param = new LoadParam();
        param.addParams(Uri.parse(activity.getString(R.string.home_commodity_load_url)));
        waitFor("the entries", () -> EntryManager.getInstance(activity).get("30").size() > 0);
        // As a user would: scroll to the end, where the status row asks for the commodities.
        scrollTo(home, home.getAdapter().getItemCount() - 1);
        waitFor("the commodities", () -> CommodityLoader.getInstance().get(param).size() > 0);
        scrollTo(home, 0);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== mall home, top ==\n" + texts(screen));
        for (String group : new String[]{"27", "26", "28", "29", "30"}) {
            String names = "";
            for (Entry entry : EntryManager.getInstance(activity).get(group)) {
                names += " " + entry.name;
            }
            System.out.println("entry group " + group + " (shown as images):" + names);
        }
        save(screen, "target/start.png");
        scrollTo(home, home.getAdapter().getItemCount() - 1);
        System.out.println("== mall home, scrolled to the end ==\n" + texts(screen));
        save(screen, "target/start-end.png");
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("the list to settle", () -> !list.isLayoutRequested());
    }

    private static void save(View screen, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
