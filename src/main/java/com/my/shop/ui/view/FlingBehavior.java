package com.my.shop.ui.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lf.app.App;
import com.lf.view.tools.UnitConvert;

/**
 * {@link AppBarLayout} behavior that blocks the app bar from following a downward fling of a
 * {@link RecyclerView} once the list has been scrolled away from its top.
 */
public final class FlingBehavior extends AppBarLayout.Behavior {
    /**
     * This is static, so every constructor overwrites it for all instances. It is 400dp in pixels,
     * e.g. 1200px at 3x density.
     */
    private static int TOP_FLING_HEIGHT;

    public FlingBehavior() {
        TOP_FLING_HEIGHT = UnitConvert.DpToPx(App.mContext, 400f);
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TOP_FLING_HEIGHT = UnitConvert.DpToPx(context, 400f);
    }

    /**
     * Records the direction of the last pre-scroll. It is true when dy > 0.
     */
    private boolean isPositive;

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Make the fling direction match the direction of the last scroll
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            // The fling's sign is forced to agree with the last scroll direction before deciding
            // anything.
            velocityY = velocityY * -1;
        }
        // Only downward flings on a RecyclerView are intercepted. Its layout manager must be a
        // LinearLayoutManager or the cast fails.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // Marking the fling consumed keeps the app bar from expanding while the list is away
            // from its first item.
            if (firstPosition > 0) {
                consumed = true;
            } else {
                // When the sliding distance exceeds TOP_FLING_HEIGHT and the top cannot be seen, the pull down is disabled
                View firstVisibleChild = linearLayoutManager.findViewByPosition(firstPosition);
                if (firstVisibleChild != null) {
                    final int itemHeight = firstVisibleChild.getHeight();
                    // With the first item at position 0 this reduces to -getTop(), the amount the
                    // item has scrolled off the top.
                    final int itemTop = itemHeight * firstPosition - firstVisibleChild.getTop();
                    consumed = (itemTop > TOP_FLING_HEIGHT);
                } else {
                    // No view for the position, e.g. -1 on an empty list, is treated as consumed.
                    consumed = true;
                }
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int
            dx, int
                                          dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isPositive = dy > 0;
    }
}
