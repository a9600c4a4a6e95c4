/*
 * Shows one category of news as a list with pull-to-refresh and load-more, and gives already-read
 * items a gray title. setCategory stores the category in the arguments bundle, and onCreateView
 * reads it back before loadData sends the first request and setupRefresh wires two refresh
 * callbacks to the same request with different first arguments. NewsListListener merges each
 * response into newsList, which NewsAdapter renders as a one-picture or three-picture row
 * depending on the cover count. Tapping a row opens the article and records its id in app
 * preferences, and onResume redraws the list so the read mark shows on return.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BannerDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.CommonNews;
import com.aldabex.maoyouzucai.network.models.RecommandData;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class NewsCommonFragment extends Fragment {
    /**
     * Backing list shared by the adapter, the click handler and the load-more request; ListView
     * positions index it directly.
     */
    private List<RecommandData.NewsBean> newsList = new ArrayList<>();
    private NewsAdapter adapter;
    private int categoryId;
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_recommand_news, null);
        // 从参数读取类型, 系统重建的页面也能拿到
        categoryId = getArguments().getInt("categoryId");
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        listView = (ListView) view.findViewById(R.id.lv_news_list);
        adapter = new NewsAdapter();
        listView.setAdapter(adapter);
        // loadData runs before the refresh callbacks are attached; its response and all later ones
        // go through NewsListListener.
        loadData();
        setupRefresh();
        setupItemClick();

        return view;
    }

    /**
     * 设定新闻类型
     *
     * @param categoryId 新闻类型
     */
    public NewsCommonFragment setCategory(int categoryId) {
        // Returns this so that creating the fragment and setting its category can be chained in
        // one expression.
        this.categoryId = categoryId;
        Bundle arguments = new Bundle();
        arguments.putInt("categoryId", categoryId);
        setArguments(arguments);
        return this;
    }

    /**
     * 设置item点击事件
     */
    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into newsList because the list has no header views
                // and getItem is not used.
                RecommandData.NewsBean newsBean = newsList.get(position);
                int newsId = newsBean.getId();
                String newsTitle = newsBean.getTitle();
                Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                intent.putExtra("url", ApiEndpoints.getInformationDetailsUrl() + newsId);
                intent.putExtra("title", newsTitle);
                getActivity().startActivity(intent);
                // The news id as a string is the preference key; getView reads the same key to
                // decide the title color.
                GuessUtils.getAppPrefs().edit().putBoolean(String.valueOf(newsId), true).apply();
            }
        });
    }

    /**
     * 加载新闻数据
     */
    private void loadData() {
        // A LoadingView is handed to the state layout, then the request goes out with first
        // argument 0, a case that NewsListListener treats as a fresh list.
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getCommonNewsData(0, null, null, categoryId, new NewsListListener());
    }

    private void setupRefresh() {
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(h refreshLayout) {
                // Pull-down sends 1, which is also handled as a fresh list that replaces newsList.
                ProjectApplication.getServerApi().getCommonNewsData(1, null, null, categoryId, new NewsListListener());
            }
        });

        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshLayout) {
                // Load-more sends 2 and the current item count, for example 20 after one page of
                // 20, and its results are appended.
                ProjectApplication.getServerApi().getCommonNewsData(2, null, newsList.size(), categoryId, new NewsListListener());
            }
        });
    }

    /**
     * 新闻列表请求数据后的回调
     */
    private class NewsListListener extends NetWorkListener {
        @Override
        public void onSucceedString(int responseCode, String jsonResult) {
            // Both refresh controls and the state layout are reset on every success, whichever
            // request it answers, before the data is merged.
            refreshLayout.g(200);
            refreshLayout.h(200);
            stateLayout.g();
            CommonNews commonNews = new com.google.gson.Gson().fromJson(jsonResult, CommonNews.class);
            List<RecommandData.NewsBean> newsBeanList = commonNews.getItems();
            // Codes 0 and 1 replace the list; 2 keeps it and appends, with a toast when the page
            // comes back empty; any other code skips the switch and appends.
            switch (responseCode) {
                case 0:
                case 1:
                    newsList.clear();
                    break;
                case 2:
                    if (newsBeanList.isEmpty()) {
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.no_more_data));
                    }
                    break;
            }
            newsList.addAll(newsBeanList);
            // stateLayout.b() is called only when the list is still empty after merging.
            if (newsList.isEmpty()) {
                stateLayout.b();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int responseCode, n<String> response, int code, String message) {
            // A failure leaves newsList untouched, so a failed load-more keeps the rows already
            // shown.
            stateLayout.a();
            refreshLayout.g(200);
            refreshLayout.h(200);
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so that items opened from the detail screen now show their gray title.
        adapter.notifyDataSetChanged();
    }

    /**
     * 只有一张图片的item
     */
    private class OnePicHolder {
        private TextView title, author, readNum;
        private ImageView cover;

        /**
         * Looks up the views once per inflated row; the holder is stored as the row's tag and
         * reused when ListView recycles that row.
         */
        private OnePicHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            author = (TextView) view.findViewById(R.id.tv_author);
            readNum = (TextView) view.findViewById(R.id.tv_read_num);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
        }
    }

    /**
     * 有三张图片的item
     */
    private class ThreePicHolder {
        private TextView title, author, readNum;
        private ImageView cover1, cover2, cover3;
        private LinearLayout coversContainer;

        /**
         * Like OnePicHolder, plus the three covers and their container, which getView hides when
         * there are no covers.
         */
        private ThreePicHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            author = (TextView) view.findViewById(R.id.tv_author);
            readNum = (TextView) view.findViewById(R.id.tv_read_num);
            cover1 = (ImageView) view.findViewById(R.id.iv_cover1);
            cover2 = (ImageView) view.findViewById(R.id.iv_cover2);
            cover3 = (ImageView) view.findViewById(R.id.iv_cover3);
            coversContainer = (LinearLayout) view.findViewById(R.id.ll_covers_container);
        }
    }

    /**
     * 新闻列表Adapter
     */
    private class NewsAdapter extends BaseAdapter {
        /**
         * Type values have to stay between 0 and getViewTypeCount() minus 1, because ListView
         * sorts recycled rows by them.
         */
        private int viewTypeOnePic = 0;
        private int viewTypeThreePic = 1;

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, and getItemId returns 0; the click handler and getView read newsList
            // directly.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            List<String> covers = newsList.get(position).getCovers();
            // One or two covers pick the one-picture row, which shows only the first; zero, or
            // three or more, pick the three-picture row. E.g. 2 covers give one picture, and 0
            // gives a three-picture row with the images hidden.
            if (covers.size() == 1 || covers.size() == 2) {
                return viewTypeOnePic;
            } else {
                return viewTypeThreePic;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OnePicHolder onePicHolder = null;
            ThreePicHolder threePicHolder = null;
            RecommandData.NewsBean newsBean = newsList.get(position);
            // The read state is looked up on every bind, so a click recorded in preferences shows
            // on the next redraw.
            boolean isRead = GuessUtils.getAppPrefs().getBoolean(String.valueOf(newsBean.getId()), false);
            List<String> covers = newsBean.getCovers();
            // ListView recycles rows per view type, so a reused convertView has the same type as
            // position and the tag cast matches.
            if (convertView == null) {
                if (getItemViewType(position) == viewTypeOnePic) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_news_item_1pic, null);
                    onePicHolder = new OnePicHolder(convertView);
                    convertView.setTag(onePicHolder);
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_news_item_3pic, null);
                    threePicHolder = new ThreePicHolder(convertView);
                    convertView.setTag(threePicHolder);
                }
            } else {
                if (getItemViewType(position) == viewTypeOnePic) {
                    onePicHolder = (OnePicHolder) convertView.getTag();
                } else {
                    threePicHolder = (ThreePicHolder) convertView.getTag();
                }
            }
            if (getItemViewType(position) == viewTypeOnePic) {
                Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(covers.get(0)))
                        .placeholder(R.mipmap.all_alpha_img).into(onePicHolder.cover);
                onePicHolder.title.setText(newsBean.getTitle());
                onePicHolder.author.setText(newsBean.getAuthorName());
                onePicHolder.readNum.setText(String.valueOf(newsBean.getReadCount()));
                if (isRead) {
                    onePicHolder.title.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                } else {
                    onePicHolder.title.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                }

            } else {
                // An empty cover list hides the image strip; otherwise the first three covers are
                // loaded, and they exist because only counts of zero, or three and more, reach
                // this row type.
                if (covers.isEmpty()) {
                    threePicHolder.coversContainer.setVisibility(View.GONE);
                } else {
                    threePicHolder.coversContainer.setVisibility(View.VISIBLE);
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(covers.get(0)))
                            .placeholder(R.mipmap.all_alpha_img).into(threePicHolder.cover1);
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(covers.get(1)))
                            .placeholder(R.mipmap.all_alpha_img).into(threePicHolder.cover2);
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(covers.get(2)))
                            .placeholder(R.mipmap.all_alpha_img).into(threePicHolder.cover3);
                }
                threePicHolder.title.setText(newsBean.getTitle());
                threePicHolder.author.setText(newsBean.getAuthorName());
                threePicHolder.readNum.setText(String.valueOf(newsBean.getReadCount()));
                if (isRead) {
                    threePicHolder.title.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                } else {
                    threePicHolder.title.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                }
            }
            return convertView;
        }
    }
}
