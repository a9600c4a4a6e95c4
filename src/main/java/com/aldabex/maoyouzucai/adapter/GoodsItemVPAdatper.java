/*
 * Backs a three-page ViewPager for the goods store: a props page, a diamonds page and a VIP page.
 * Each page is a GridView fed by its own GoodsListAdapter. The adapters are created on first use
 * and kept in fields. Pages that get destroyed and recreated therefore reuse the same adapter, and
 * later data updates reach them through updateItems and notifyDataSetChanged.
 */
package com.aldabex.maoyouzucai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.network.models.Diamonds;
import com.aldabex.maoyouzucai.network.models.Props;
import com.aldabex.maoyouzucai.network.models.Vips;

public class GoodsItemVPAdatper extends PagerAdapter {
    /**
     * Index order sets page order. Position 0 is props, 1 is diamonds and 2 is VIPs, which differs
     * from the constructor's props, vips, diamonds order.
     */
    private String[] pageTitles = {
            "金币",
            "钻石",
            "会员"
    };
    private Props props;
    private Diamonds diamonds;
    private Vips vips;
    private GoodsStoreActivity activity;

    public GoodsItemVPAdatper(Props props, Vips vips, Diamonds diamonds, GoodsStoreActivity activity) {
        this.props = props;
        this.diamonds = diamonds;
        this.vips = vips;
        this.activity = activity;
    }

    private GoodsListAdapter propsAdapter;
    private GoodsListAdapter vipsAdapter;
    private GoodsListAdapter diamondsAdapter;

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public int getCount() {
        // Page count is fixed at the title array length, three.
        return pageTitles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.goods_store_item, null);
        GridView gvGoodsList = (GridView) view.findViewById(R.id.gv_goods_lists);
        switch (position) {
            case 0:
                gvGoodsList.setNumColumns(2);
                // The adapter is built once from constructor data. Later instantiations reattach
                // it instead of rebuilding, so updated data is kept.
                if (propsAdapter == null)
                propsAdapter = new GoodsListAdapter(position, props, activity);
                gvGoodsList.setAdapter(propsAdapter);
                break;
            case 1:
                gvGoodsList.setNumColumns(2);
                if (diamondsAdapter == null)
                diamondsAdapter = new GoodsListAdapter(position, diamonds, activity);
                gvGoodsList.setAdapter(diamondsAdapter);
                break;
            case 2:
                // The VIP page uses a single column, while the other two pages use two.
                gvGoodsList.setNumColumns(1);
                if (vipsAdapter == null)
                vipsAdapter = new GoodsListAdapter(position, vips, activity);
                gvGoodsList.setAdapter(vipsAdapter);
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Also refreshes every child adapter that exists, so visible grids redraw along with the
     * pager.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (propsAdapter != null)
            propsAdapter.notifyDataSetChanged();
        if (vipsAdapter != null)
            vipsAdapter.notifyDataSetChanged();
        if (diamondsAdapter != null)
            diamondsAdapter.notifyDataSetChanged();
    }

    /**
     * Creates any missing adapter from the constructor-time data before pushing the new lists. A
     * page instantiated later then shows the updated data.
     */
    public void updateItems(Props props, Vips vips, Diamonds diamonds) {
        if (propsAdapter == null)
            propsAdapter = new GoodsListAdapter(0, this.props, activity);
        propsAdapter.updateProps(props);
        if (diamondsAdapter == null)
            diamondsAdapter = new GoodsListAdapter(1, this.diamonds, activity);
        if (vipsAdapter == null)
            vipsAdapter = new GoodsListAdapter(2, this.vips, activity);
        vipsAdapter.updateVips(vips);
        diamondsAdapter.updateDiamonds(diamonds);
    }
}
