/*
 * Runs each test under Robolectric against a local server, and gives tests helpers that open
 * activities, tap views, wait on background work and read on-screen text. Before each test, every
 * static mInstance field in the app's classes is set to null and Glide is torn down, so no
 * singleton outlives the previous test's application. Each helper that acts on the UI idles the
 * main looper afterwards, so posted work has run before the test checks anything.
 */
package com.my.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.my.shop.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server for each test and drives screens as a user would. The app's loaders
 * and managers are singletons that would outlive Robolectric's per-test application, so they are
 * cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Found once by scanning the compiled classes, then cached for all later tests in the run.
     */
    private static List<Field> singletons;
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        for (Field f : singletons()) {
            f.set(null, null);
        }
        // Glide's tearDown is not public, so it is reached by reflection to drop its cached
        // instance.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The server starts only after the singletons are cleared, so later loaders are created
        // afresh rather than left over.
        server = StandInServer.startAndPoint();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static List<Field> singletons() throws Exception {
        if (singletons == null) {
            singletons = new ArrayList<>();
            Path root = Paths.get("target", "classes");
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    // The path relative to target/classes becomes a class name; cutting the 6
                    // characters of ".class" gives, for example, "com.my.X.class" → "com.my.X".
                    String name = root.relativize(p).toString().replace('/', '.');
                    if (!name.endsWith(".class") || !(name.startsWith("com.my.") || name.startsWith("com.lf."))) {
                        continue;
                    }
                    // Passing false loads each class without running its static initializers, so
                    // the scan creates no singletons.
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, AppTestBase.class.getClassLoader());
                    for (Field f : c.getDeclaredFields()) {
                        // Only static fields named mInstance count as singletons; instance fields
                        // with that name are ignored.
                        if (f.getName().equals("mInstance") && Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            singletons.add(f);
                        }
                    }
                }
            }
        }
        return singletons;
    }

    /** Runs the main looper until done holds; requests run on background threads. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // The limit is 15 seconds. Polling every 10 ms gives background requests time to finish,
        // and idling on each pass delivers their callbacks on the main thread.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the activity an intent names, explicitly or through the manifest's intent filters. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        String name;
        // An explicit intent names its class; an implicit one, such as a VIEW link, is resolved
        // through the manifest.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        }
        try {
            // setup() takes the activity through create, start and resume until it is visible.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity started since the last call, opened. */
    protected static <T extends Activity> T openNext() {
        // Idling first lets any start that was posted to the looper take place before the queue is
        // read. Reading the intent removes it, so each started activity is returned once.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return open(next);
    }

    /** Hands a finished child's result back to the activity that started it. */
    protected static void returnResult(Activity parent, Activity child) {
        // The child's own intent is passed so the parent can match it to the request that started
        // the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of a TabActivity's page i, as its ViewPager's adapter tags it. */
    protected static Fragment page(FragmentActivity a, int i) {
        // FragmentPagerAdapter tags each page with the pager's view id and the item id, which by
        // default equals the position.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tapItem(RecyclerView list, int position) {
        // Scrolling alone does not lay out new rows under Robolectric, so the list is measured and
        // laid out again at its current size. Otherwise findViewHolderForAdapterPosition would
        // return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The texts on screen under root (not those of pages scrolled out of sight), one per line. */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // getGlobalVisibleRect is false for views clipped out of sight, such as pager pages not on
        // screen, and empty text views add no line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
