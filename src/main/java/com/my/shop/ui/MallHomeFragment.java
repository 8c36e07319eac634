/*
 * Builds the mall home screen as one RecyclerView on a 20-column grid. Banner, entry, title-image
 * and commodity modules, plus a load-status module, go into an RVBaseAdapter, which is wrapped in
 * a slide-in animation adapter. All commodity requests share mLoadParam, which holds the home load
 * URL. A request starts when the user stops scrolling at the bottom, or when the status module
 * calls onLoad; CommodityLoader then broadcasts, and the receiver checks that the result belongs
 * to mLoadParam, updates the status module and appends rows. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
package com.my.shop.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.entry.EntryManager;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVBaseAdapter;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.my.shop.R;
import com.my.shop.commodity.CommodityLoader;
import com.my.shop.ui.view.BannerModule;
import com.my.shop.ui.view.CommodityModule;
import com.my.shop.ui.view.EntryModule;
import com.my.shop.ui.view.ImageModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

/**
 * <p>
 * 商城首页的Fragment
 */
@SuppressLint("NewApi")
public class MallHomeFragment extends Fragment implements RVLoadModule.OnLoadListener {

    // 加载器的参数
    LoadParam mLoadParam = new LoadParam();

    // 加载器的显示Holder
    RVLoadModule mLoadModule;
    /**
     * Holds the modules; both the animation wrapper and the span lookup read items through it.
     */
    RVBaseAdapter mRvBaseAdapter;

    // RecyclerView
    RecyclerView recyclerView;

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);





        // 设置地址
        mLoadParam.addParams(Uri.parse(getString(R.string.home_commodity_load_url)));

        // getView() is only non-null after onCreateView has returned, which is why this setup runs
        // in onActivityCreated.
        recyclerView = (RecyclerView) getView().findViewById(R.id.home_recycler_container);
        // Twenty columns let modules split a row evenly through the span lookup in
        // MyAnimationAdapter: a span of 20 fills a row, 10 puts two items on a row and 5 puts
        // four.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 20));
        recyclerView.addOnScrollListener(mOnScrollListener);
        // 设置得有顺序的
        ArrayList<RVModule<?>> rvModules = new ArrayList<>();
        // 图片分类
        BannerModule bannerModule = new BannerModule(R.layout.shop_layout_banner);
        // Ranks rise in the same order the modules are added to the list, from the banner at 1
        // down to the commodities at 10.
        bannerModule.setSpan(20);
        bannerModule.setRank(1);
        rvModules.add(bannerModule);

        EntryModule entryModule = new EntryModule("26");
        entryModule.setSpan(10);
        entryModule.setRank(2);
        rvModules.add(entryModule);

        ImageModule imageModule = new ImageModule(R.drawable.shop_image_mall_home_title1);
        imageModule.setSpan(20);
        imageModule.setRank(3);
        rvModules.add(imageModule);

        entryModule = new EntryModule("28");
        entryModule.setSpan(5);
        entryModule.setRank(4);
        rvModules.add(entryModule);

        imageModule = new ImageModule(R.drawable.shop_image_mall_home_title2);
        imageModule.setSpan(20);
        imageModule.setRank(5);
        rvModules.add(imageModule);

        entryModule = new EntryModule("29");
        entryModule.setSpan(5);
        entryModule.setRank(6);
        rvModules.add(entryModule);

        imageModule = new ImageModule(R.drawable.shop_image_mall_home_title3);
        imageModule.setSpan(20);
        imageModule.setRank(7);
        rvModules.add(imageModule);

        entryModule = new EntryModule("30");
        entryModule.setSpan(20);
        entryModule.setRank(8);
        rvModules.add(entryModule);

        imageModule = new ImageModule(R.drawable.shop_image_mall_home_title4);
        imageModule.setSpan(20);
        imageModule.setRank(9);
        rvModules.add(imageModule);


        // The commodity module gets the same mLoadParam object that the loader and the receiver
        // use, so it reads the pages fetched for this fragment; span 10 shows two commodities per
        // row.
        CommodityModule commodityModule = new CommodityModule(mLoadParam);
        commodityModule.setRank(10);
        commodityModule.setSubRank(0, 0, 8, 1);
        commodityModule.setSpan(10);
        rvModules.add(commodityModule);

        // 增加状态View
        mLoadModule = new RVLoadModule(getContext());
        // Rank 1000 keeps the status module after every content rank, at the bottom of the list.
        mLoadModule.setRank(1000);
        mLoadModule.setSpan(20);
        rvModules.add(mLoadModule);
        // The status module calls back onLoad, which requests another page.
        mLoadModule.setOnLoadListener(this);

        mRvBaseAdapter = new RVBaseAdapter(rvModules);
        // The span lookup indexes mRvBaseAdapter with the wrapper's positions, so both must list
        // the same items.
        recyclerView.setAdapter(new MyAnimationAdapter(mRvBaseAdapter));


        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Both actions must be in the filter before registering, or the receiver never sees entry
        // or commodity results.
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        intentFilter.addAction(CommodityLoader.getInstance().getAction());
        getContext().registerReceiver(mReceiver, intentFilter);
        FontHelper.applyFont(getContext(), getView(), "app_font.ttf");
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so no container's layout parameters are applied to the root
        // view.
        return inflater.inflate(R.layout.shop_activity_mall_home, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the receiver stays live for the
        // whole fragment lifetime.
        getContext().unregisterReceiver(mReceiver);
    }


    // 滑到底部时加载更多
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checked only when scrolling settles, so one fling to the bottom triggers one request
            // rather than one per scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) is false once no content lies below, that is, when the
                // list sits at its bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    CommodityLoader.getInstance().loadResource(mLoadParam);
                }
            }

        }
    };


    // 接收入口数据和商品数据的加载结果
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 入口数据的广播
            if (action.equals(EntryManager.getInstance(App.mContext).getAction())) {
                mRvBaseAdapter.refresh();
            }
            // 商品加载完成
            else if (action.equals(CommodityLoader.getInstance().getAction())) {
                // 检测是不是和这个匹配
                HashMap<String, String> hashMap = mLoadParam.getParams();
                // Every non-null value in mLoadParam must equal the broadcast's extra under the
                // same key. The first mismatch returns without touching the views, so results for
                // other parameter sets are dropped; for example, a broadcast carrying a different
                // URL fails the comparison.
                Set<String> keys = hashMap.keySet();

                for (String key : keys) {
                    String value0 = hashMap.get(key);
                    if (value0 == null)
                        continue;
                    String value1 = intent.getStringExtra(key);
                    if (!value0.equals(value1))
                        return;
                }
                // 判断这个是不是到底部了
                if (CommodityLoader.getInstance().isReachBottom(mLoadParam)) {
                    // Status codes given to the load module: 1 when no more pages remain, 2 after
                    // a failed load, 0 otherwise.
                    mLoadModule.setStatus(1);
                } else {
                    if (CommodityLoader.getInstance().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail) {
                        mLoadModule.setStatus(2);
                    } else {
                        mLoadModule.setStatus(0);
                    }

                }

                // Runs for every matching broadcast, failures included, so the list always shows
                // whatever the loader now holds.
                mRvBaseAdapter.refreshAdd();
            }
        }
    };

    @Override
    public void onLoad() {
        // Reuses mLoadParam so the next page lands in the same list that the receiver checks.
        CommodityLoader.getInstance().loadResource(mLoadParam);
    }


    public class
            MyAnimationAdapter extends SlideInBottomAnimationAdapter {

        public MyAnimationAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
            // 500 ms on a decelerating curve, so items move fast at first and then ease into
            // place.
            setDuration(500);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected Animator[] getAnimators(View view) {
            // Each item starts two of its own heights below its slot and slides up to 0; a 150 px
            // row starts 300 px down. A view not yet measured has height 0 and so does not move.
            return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight() * 2, 0)};
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The grid asks each position for its width in columns, and the answer is
                        // the span stored on that module's item, so the span values set above
                        // decide the row layout.
                        RVModule<?>.RVItem rvItem = mRvBaseAdapter.getRVItem(position);
                        return rvItem.span;
                    }
                });
            }
        }




    }
}
