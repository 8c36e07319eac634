/*
 * Starts the app through its launcher intent and checks two things on the main screen. First, the
 * mall home list pages to its end and the articles tab shows its rows. Second, the app bar holding
 * the tabs hides and shows correctly when the list is flung. swipe produces a real finger gesture
 * made of down, five moves and up, and then idles the main looper so any fling settles. After that
 * the bar's position and the list's first visible row can be asserted.
 */
package com.my.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.my.shop.ui.view.FlingBehavior;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTestBase {
    static Activity launch() {
        // Limiting the launcher intent to this package means the activity that opens is the one
        // the manifest marks as the launcher.
        return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.my.shop"));
    }

    /** Taps the articles tab, lets it slide in and waits for its rows. */
    static void showArticles(Activity a) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // The TabLayout's first child is the strip that holds the tab views, so child 1 of it is
        // the second tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = a.getWindow().getDecorView();
        // Draws the whole screen once into an offscreen bitmap so a full draw pass runs before the
        // texts are read.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        waitFor("the articles", () -> texts(screen).contains("推荐\n春季穿搭指南\n04-11\n牛仔裤怎么选\n04-12\n"));
    }

    @Test
    public void mallHomeListThenArticles() {
        Activity a = launch();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // Luminance above 0.5 means the default tab text color is a light one.
        assertTrue("tab labels light on the dark bar", Color.luminance(tabs.getTabTextColors().getDefaultColor()) > 0.5f);
        RecyclerView home = a.findViewById(R.id.home_recycler_container);
        waitFor("the mall home's list", () -> {
            // Scrolls to the end on every check, because the list grows as later pages load.
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return texts(home).contains("羊毛围巾\n￥159.0\n月销60件\n没有更多了");
        });
        showArticles(a);
    }

    /** A finger's quick swipe of dy pixels (negative: up) over the middle of a view, ending in a fling. */
    static void swipe(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // Centers the path vertically. For a height of 1000 and dy −500, y starts at 750 and the
        // moves go 650, 550, 450, 350 and 250.
        float x = v.getWidth() / 2f, y = (v.getHeight() - dy) / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 10 ms apart cover dy within 50 ms, which is fast enough for the lift to
            // end in a fling.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Three seconds of idle lets the fling and any app bar animation run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void tabsStayHiddenOnADownwardFlingAwayFromTheTop() {
        Activity a = launch();
        RecyclerView home = a.findViewById(R.id.home_recycler_container);
        waitFor("the mall home's list", () -> home.getAdapter().getItemCount() > 20);
        AppBarLayout bar = (AppBarLayout) a.findViewById(R.id.tab_layout).getParent();
        // The bar's CoordinatorLayout behavior has to be a FlingBehavior for the checks below to
        // be meaningful.
        assertTrue(((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior() instanceof FlingBehavior);
        // Flinging up half a screen must both collapse the bar (bottom at or above 0) and carry
        // the list beyond its sixth row.
        swipe(home, -home.getHeight() / 2);
        assertTrue(bar.getBottom() <= 0 && ((LinearLayoutManager) home.getLayoutManager()).findFirstVisibleItemPosition() > 5);
        swipe(home, 60);
        // A short downward fling while far from the top must leave the bar collapsed.
        assertTrue("tabs came back away from the top", bar.getBottom() <= 0);
        home.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The same short fling at the very top must bring the bar fully back, with its top at 0.
        swipe(home, 60);
        assertEquals(0, bar.getTop());
    }
}
