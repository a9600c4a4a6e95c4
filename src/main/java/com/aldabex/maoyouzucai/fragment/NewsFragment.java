/*
 * Shows a news screen whose tab strip and ViewPager are built from a tab list fetched from the
 * server, and hosts a collapsible panel where the user reorders, deletes and restores tabs.
 * loadTabs requests the list and hands it to TabsUtils, then puts three fixed entries in front. It
 * then builds, in order, the pager fragments, the toggle, the tab grid and the deleted-tab grid.
 * The tabs and deletedTabs lists are shared by both grids, the pager adapter and the touch
 * callbacks. Each delete or restore writes both lists back through TabsUtils, and a move writes
 * the tab list. Positions 0 to 2 are fixed: they cannot be moved or deleted and have their own
 * fragment classes, and collapsing the panel runs loadTabs again so the pager is rebuilt.
 */
package com.aldabex.maoyouzucai.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.TabsUtils;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.aldabex.maoyouzucai.listener.SimpleAnimatorListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Tabs;
import com.aldabex.maoyouzucai.widget.DefaultItemTouchHelpCallback;
import com.aldabex.maoyouzucai.widget.DefaultItemTouchHelper;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.umeng.a.c_2;
import com.yanzhenjie.a.h.n;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;

public class NewsFragment extends Fragment {

    private ViewPager newsPager; //主界面
    private TabLayout tabLayout; //主界面上面的tabLayout
    private FrameLayout showContainer; //展开/收起修改栏目的按钮
    private LinearLayout modifyContainer; //修改栏目的container
    private ImageView showArrow; //修改栏目的三角形箭头
    private View tabCover; //只有出现tab栏目的修改时，才会显示的蒙层
    private RecyclerView tabRecycler; //tab展示的组件
    private ImageView notMoveCover; //不能修改tab的拦截层
    private GridView deletedTabsGrid; //被删除的tab
    private TextView tryAgainText;

    private StateLayout stateLayout;

    /**
     * Pager pages, index-aligned with tabs: ChannelPagerAdapter takes each page from here and its
     * title from tabs at the same position, so both lists must keep the same order and length.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>(); //fragment管理

    /**
     * Visible tabs in display order; positions 0 to 2 hold the fixed entries added in loadTabs,
     * and the rest come from TabsUtils and are the only ones the grid lets the user move or
     * delete.
     */
    ArrayList<Tabs.Item> tabs = new ArrayList<>();
    /**
     * Tabs the user removed, shown in the bottom grid; tapping one there appends it back to the
     * end of tabs.
     */
    ArrayList<Tabs.Item> deletedTabs = new ArrayList<>();
    /**
     * Created on the first refreshTabList call and kept afterward, so later loads only notify it
     * while it keeps reading the same tabs list.
     */
    private RecyclerView.Adapter<ChannelViewHolder> tabAdapter;
    /**
     * Built once by refreshDeletedTabs; the tab grid's delete handlers notify it, which works
     * because loadTabs creates it right after the tab grid and before any user input can reach
     * those handlers.
     */
    private BaseAdapter deletedTabsAdapter;

    //修改栏目面板是否展开
    private boolean expanded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_layout, null);
        newsPager = view.findViewById(R.id.vp_news_container);
        stateLayout = view.findViewById(R.id.sl_container);
        tabLayout = view.findViewById(R.id.tl_tbs);
        showContainer = view.findViewById(R.id.fl_show);
        modifyContainer = view.findViewById(R.id.ll_modify_container);
        showArrow = view.findViewById(R.id.iv_show);
        tabCover = view.findViewById(R.id.v_tab_cover);
        tabRecycler = view.findViewById(R.id.rv_main);
        notMoveCover = view.findViewById(R.id.iv_not_move_cover);
        deletedTabsGrid = view.findViewById(R.id.gv_deleted_tabs);
        tryAgainText = view.findViewById(R.id.tv_try_again);

        // Runs after every view is bound, because both network callbacks touch stateLayout and
        // tryAgainText.
        loadTabs();

        tryAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before retrying, so it only shows again if this request fails too.
                tryAgainText.setVisibility(View.GONE);
                loadTabs();
            }
        });

        return view;
    }

    //加载请求后台不同的tabs是什么
    private void loadTabs() {
        stateLayout.a(new LoadingView(getContext()));
        //获取tabs
        ProjectApplication.getServerApi().getNewsTabsData(new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String response) {
                // The response can arrive after the fragment is detached; returning here keeps the
                // callback away from the views and from getChildFragmentManager, which needs an
                // attached fragment.
                if (!isAdded()) {
                    return;
                }
                tryAgainText.setVisibility(View.GONE);
                stateLayout.g();

                // The raw response goes to TabsUtils before the two list reads below, which take
                // the visible and deleted tabs from TabsUtils rather than from the response
                // string.
                TabsUtils.saveTabs(response);

                tabs.clear();
                tabs.addAll(TabsUtils.getNotDeletedTabs());

                //在最前面加入 推荐、早报、明星 这三个固定的item
                Tabs.Item recommandItem = new Tabs.Item();
                recommandItem.value = ResourceUtil.getString2(R.string.recommand);
                Tabs.Item moringNewsItem = new Tabs.Item();
                moringNewsItem.value = ResourceUtil.getString2(R.string.morning_news);
                Tabs.Item starItem = new Tabs.Item();
                starItem.value = ResourceUtil.getString2(R.string.star);
                // Each insert goes to index 0, so adding star, then morning news, then recommend
                // leaves recommend, morning news, star at 0, 1, 2; e.g. stored tabs [A, B] become
                // [recommend, morning news, star, A, B].
                tabs.add(0, starItem);
                tabs.add(0, moringNewsItem);
                tabs.add(0, recommandItem);

                // Must run after tabs is filled, since it makes one page per tab past the third;
                // selectPage then depends on the adapter it installs.
                setupPagers();
                //初始化第一个页面，默认为推荐
                selectPage(0);
                //初始化打开关闭
                setupToggle();
                //刷新tabs list
                refreshTabList();

                //刷新删除的tabs的list
                deletedTabs.clear();
                deletedTabs.addAll(TabsUtils.getDeletedTabs());
                refreshDeletedTabs();
            }

            @Override
            public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
                // On failure the existing pager and grids are left as they were and only the retry
                // text is shown; tapping it calls loadTabs again.
                stateLayout.g();
                tryAgainText.setVisibility(View.VISIBLE);
            }
        });
    }

    //初始化打开关闭
    private void setupToggle() {
        // setOnClickListener replaces the previous handler, so calling this on every load still
        // leaves a single toggle listener.
        showContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展开后的高度取自根布局 StateLayout 的高度
                final RelativeLayout.LayoutParams modifyParams = (RelativeLayout.LayoutParams) modifyContainer.getLayoutParams();
                // Read at click time, so the target follows the current height of the state
                // layout; before layout this is 0 and the panel would not grow.
                int expandedHeight = stateLayout.getHeight();
                // The flag flips when the tap arrives, not when the animation ends, so a second
                // tap during the 200 ms runs the opposite animation starting from the full or zero
                // height.
                if (!expanded) {
                    expanded = true;
                    tabCover.setVisibility(View.VISIBLE);
                    //切换成上箭头
                    showArrow.setImageResource(R.mipmap.up_dark);
                    // Grows the panel linearly from 0 to the full height over 200 ms; e.g. with a
                    // 1200 px target, the frame near 100 ms sets about 600 px.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, expandedHeight);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.setDuration(200);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int height = (Integer) animation.getAnimatedValue();
                            modifyParams.height = height;
                            modifyContainer.setLayoutParams(modifyParams);
                        }
                    });
                    valueAnimator.start();


                    //动画结束后，拦截层占据3/4宽度并消费长按事件
                    valueAnimator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notMoveCover.getLayoutParams();
                            // The cover takes three quarters of the pager width; e.g. a 1080 px
                            // pager gives 1.0f * 1080 * 3 / 4 = 810 px.
                            params.width = (int) (1.0f * newsPager.getWidth() * 3 / 4);
                            notMoveCover.setLayoutParams(params);

                            notMoveCover.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // Returning true consumes the long press on the cover so it
                                    // goes no further.
                                    return true;
                                }
                            });
                        }
                    });

                } else {
                    expanded = false;
                    tabCover.setVisibility(View.INVISIBLE);
                    //切换回下箭头
                    showArrow.setImageResource(R.mipmap.down_dark);
                    // Mirror of the expand animation, shrinking from the full height back to 0
                    // over 200 ms.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(expandedHeight, 0);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.setDuration(200);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int height = (Integer) animation.getAnimatedValue();
                            modifyParams.height = height;
                            modifyContainer.setLayoutParams(modifyParams);
                        }
                    });
                    valueAnimator.start();

                    valueAnimator.addListener(new SimpleAnimatorListener() {
                        //收起后重新加载tabs
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Reloading after the collapse rebuilds the pager, tab grid and
                            // deleted grid, so edits made in the panel reach the tab strip, which
                            // the edit handlers themselves never update.
                            loadTabs();
                        }
                    });
                }
            }
        });
    }

    //初始化ViewPager
    private void setupPagers() {
        // Clearing matters because loadTabs runs again after every collapse; without it pages
        // would pile up past the number of tabs.
        fragments.clear();
        fragments.add(new RecommandNewsFragment());//推荐
        fragments.add(new NewsMPaperFragment());//早报
        fragments.add(new NewsStarFragment());//明星,推荐、早报、明星这三个Fragment不一样

        //剩余的其他fragment,注意，第0个是推荐，第1个是早报，第2个是明星
        for (int i = 3; i < tabs.size(); i++) {
            Tabs.Item item = tabs.get(i);
            fragments.add(new NewsCommonFragment().setCategory(item.getType()));
        }

        // A new adapter on each load, built on the child fragment manager so the pages are nested
        // under this fragment.
        final ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());

        //预加载一个页面
        newsPager.setOffscreenPageLimit(1);
        newsPager.setAdapter(pagerAdapter);
        newsPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(final int position) {
                // Stops any playing video whenever another page is selected, so a clip on the page
                // just left does not keep playing off screen.
                JCVideoPlayer.releaseAllVideos();

                //统计栏目切换次数
                c_2.c(getActivity(), "news_channel_select_count");
            }
        });

        //关联ViewPager
        tabLayout.setupWithViewPager(newsPager);
    }

    //选择哪个页面
    public void selectPage(int pageIndex) {
        // Index 0 is the recommend page set up in loadTabs; ViewPager clamps an index outside the
        // page range.
        newsPager.setCurrentItem(pageIndex);
    }

    //刷新画面底部删除的tabs的list
    private void refreshDeletedTabs() {
        // The adapter and click listener are set up once; later calls only notify, because the
        // grid reads deletedTabs directly and loadTabs refills that list in place.
        if (deletedTabsAdapter == null) {
            deletedTabsAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return deletedTabs.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Builds a new single-line, centered label for each row, sized by the layout
                    // params below and showing the deleted tab's value.
                    TextView textView = new TextView(parent.getContext());
                    textView.setSingleLine(true);
                    textView.setTextSize(14);
                    textView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    textView.setBackgroundResource(R.drawable.shape_gray_d9_stoke_corners_bg);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                    params.height = com.scwang.smartrefresh.layout.d.c.a(28);
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(deletedTabs.get(position).getValue());
                    return textView;
                }
            };
            deletedTabsGrid.setAdapter(deletedTabsAdapter);

            deletedTabsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //恢复某个 Item
                    tabs.add(deletedTabs.get(position));
                    // Removal comes after the add because the add reads the item at this same
                    // position.
                    deletedTabs.remove(position); //从删除的列表删除
                    tabAdapter.notifyDataSetChanged();//更新未被删除的
                    deletedTabsAdapter.notifyDataSetChanged();//更新被删除的
                    // Both lists are saved after each restore, so the next load reads the new
                    // split.
                    TabsUtils.saveNotDeletedTabs(tabs);
                    TabsUtils.saveDeletedTabs(deletedTabs);
                }
            });
            return;
        }

        deletedTabsAdapter.notifyDataSetChanged();
    }


    //刷新画面上面的tabs list
    private void refreshTabList() {
        // On the first call builds the touch helper and adapter, then attaches them with the
        // layout manager and spacing; later calls just notify, so the decoration is added only
        // once.
        if (tabAdapter == null) {
            DefaultItemTouchHelpCallback.ItemTouchCallbackListener itemTouchListener = new DefaultItemTouchHelpCallback.ItemTouchCallbackListener() {
                @Override
                public void onItemSwiped(int position) {
                    if (!tabs.isEmpty()) {
                        //前三个固定tab不能删除，放回原处
                        if (position <= 2) {
                            tabAdapter.notifyItemChanged(position);
                            return;
                        }
                        //与点击一样移到删除的列表并保存
                        deletedTabs.add(tabs.get(position));
                        tabs.remove(position);
                        tabAdapter.notifyItemRemoved(position);
                        deletedTabsAdapter.notifyDataSetChanged();
                        TabsUtils.saveNotDeletedTabs(tabs);
                        TabsUtils.saveDeletedTabs(deletedTabs);
                    }
                }

                @Override
                public boolean onItemMove(int srcPosition, int targetPosition) {
                    // Both ends must be past index 2, so a drag can neither move a fixed tab nor
                    // drop another tab among them; returning false rejects the move.
                    if (!tabs.isEmpty() && srcPosition > 2 && targetPosition > 2) {
                        // 更换数据源中的数据Item的位置
                        tabAdapter.notifyItemMoved(srcPosition, targetPosition);
                        if (Math.abs(targetPosition - srcPosition) == 1) {
                            // Adjacent moves are a plain swap, e.g. moving 3 to 4 exchanges those
                            // two items.
                            Collections.swap(tabs, srcPosition, targetPosition);
                        } else {
                            Tabs.Item srcItem = tabs.get(srcPosition);
                            if (srcPosition < targetPosition) {
                                // Forward move: insert the item after the target, then remove the
                                // original, whose index has not shifted; e.g. [A,B,C,D] at 3..6
                                // moving 3 to 5 gives [A,B,C,A,D], then [B,C,A,D], leaving A at 5.
                                tabs.add(targetPosition + 1, srcItem);
                                tabs.remove(srcPosition);// 数据源 更换数据源
                            } else if (srcPosition > targetPosition) {
                                // Backward move: inserting before the source shifts the original
                                // up by one, hence srcPosition + 1; e.g. moving 5 to 3 in
                                // [A,B,C,D] at 3..6 gives [C,A,B,C,D], then [C,A,B,D].
                                tabs.add(targetPosition, srcItem);
                                tabs.remove(srcPosition + 1);
                            }
                        }

                        // Only the visible list is saved here, because a move never changes
                        // deletedTabs.
                        TabsUtils.saveNotDeletedTabs(tabs);
                        // 返回true，表示数据移动了
                        return true;
                    } else {
                        //前三个固定tab是不能移动的，其他都可以移动
                        return false;
                    }
                }
            };

            DefaultItemTouchHelper helper = new DefaultItemTouchHelper(itemTouchListener);
            helper.attachToRecyclerView(tabRecycler);
            helper.setLongPressDragEnabled(true); //长按触发拖拽
            helper.setItemViewSwipeEnabled(true); //滑动删除

            tabAdapter = new RecyclerView.Adapter<ChannelViewHolder>() {
                @Override
                public void onBindViewHolder(ChannelViewHolder holder, int position) {
                    bindChannelHolder(holder, position);
                }

                @Override
                public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createChannelHolder(parent, viewType);
                }

                public ChannelViewHolder createChannelHolder(ViewGroup parent, int viewType) {
                    TextView textView = new TextView(parent.getContext());
                    textView.setSingleLine(true);
                    textView.setTextSize(14);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                    params.height = com.scwang.smartrefresh.layout.d.c.a(28);
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER);
                    return new ChannelViewHolder(textView);
                }

                // Styling follows the position, not the tab: position 0 gets the title color,
                // positions 1 and 2 a gray, both on a gray background, and every movable tab is
                // white on orange.
                public void bindChannelHolder(ChannelViewHolder holder, final int position) {
                    holder.setTitle(tabs.get(position).getValue());
                    if (position == 0) {
                        holder.setTitleColor(ResourceUtil.getColor2(R.color.titleColor));
                        holder.setTitleBackground(R.drawable.shape_gray_f4_coners_bg);
                    } else if (position <= 2) {
                        holder.setTitleColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                        holder.setTitleBackground(R.drawable.shape_gray_f4_coners_bg);
                    } else {
                        holder.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
                        holder.setTitleBackground(R.drawable.shape_orange_bg_rec);
                    }
                    //添加删除 tab选项点击事件
                    holder.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //前三个固定tab不能删除
                            if (position <= 2) {
                                return;
                            }
                            //删除某个 Item
                            deletedTabs.add(tabs.get(position));
                            tabs.remove(position); //从未被删除的集合中删除
                            notifyDataSetChanged(); //刷新未被删除的
                            deletedTabsAdapter.notifyDataSetChanged(); //刷新被删除的
                            TabsUtils.saveNotDeletedTabs(tabs); //保存到本地
                            TabsUtils.saveDeletedTabs(deletedTabs);//保存到本地
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return tabs.size();
                }
            };
        } else {
            tabAdapter.notifyDataSetChanged();
            return;
        }

        // Four cells per row; e.g. 10 tabs fill rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        tabRecycler.addItemDecoration(new SpacingDecoration(com.scwang.smartrefresh.layout.d.c.a(20)));
        tabRecycler.setLayoutManager(gridLayoutManager);
        //绑定Adapter
        tabRecycler.setAdapter(tabAdapter);
    }

    //ViewPager的适配器
    private class ChannelPagerAdapter extends FragmentStatePagerAdapter {

        private ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from tabs by page position, so they rely on tabs and fragments
            // having the same length and order, as setupPagers builds them.
            return tabs.get(position).getValue();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already held in fragments instead of creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Puts the same spacing on the left and bottom of every cell and none on the top or right.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        private SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            // 左边和底部留出间距
            outRect.bottom = spacing;
        }
    }


    /**
     * Wraps the single TextView made in createChannelHolder; the three setters are how
     * bindChannelHolder styles each row.
     */
    private class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        private ChannelViewHolder(TextView titleView) {
            super(titleView);
            this.titleView = titleView;
        }

        private void setTitle(String titleName) {
            titleView.setText(titleName);
        }

        private void setTitleColor(int color) {
            titleView.setTextColor(color);
        }

        private void setTitleBackground(int resourceId) {
            titleView.setBackgroundResource(resourceId);
        }
    }
}
