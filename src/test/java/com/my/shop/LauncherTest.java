package com.my.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTestBase {
    static Activity launch() {
        return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.my.shop"));
    }

    /** Taps the articles tab, lets it slide in and waits for its rows. */
    static void showArticles(Activity a) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = a.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        waitFor("the articles", () -> texts(screen).contains("推荐\n春季穿搭指南\n04-11\n牛仔裤怎么选\n04-12\n"));
    }

    @Test
    public void mallHomeListThenArticles() {
        Activity a = launch();
        RecyclerView home = a.findViewById(R.id.home_recycler_container);
        waitFor("the mall home's list", () -> {
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return texts(home).contains("羊毛围巾\n￥159.0\n月销60件\n没有更多了");
        });
        showArticles(a);
    }
}
