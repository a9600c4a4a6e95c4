/*
 * Shows the morning-news list for one pager page: it loads the first batch while it has no items,
 * replaces the list on pull-to-refresh, appends on load more, and opens an item's URL in
 * NewsDetailActivity. Each of the three requests gets its own MorningListener. The listener tells
 * them apart by the what code, 0 or 1 to replace and 2 to append, and updates the items list that
 * MorningAdapter reads. Covers are fetched through Glide as bitmaps into a per-row CoverTarget,
 * which scales each image to the screen width and keeps only its top part.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.NewsDetailActivity;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.NewsMorning;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;

public class NewsMPaperFragment extends Fragment {
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private MorningAdapter morningAdapter;

    private View rootView;
    /**
     * Held by the fragment, not the view, so a recreated view shows the cached rows and
     * loadInitialData skips the request.
     */
    private ArrayList<NewsMorning.Item> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_inner_layout, null);

        // Views first, because loadInitialData uses stateLayout.
        initViews();
        loadInitialData();

        return rootView;
    }

    //加载初始化信息
    private void loadInitialData() {
        //加载第一次数据
        if (items.size() <= 0) {
            // Runs only while items is empty; code 0 is the case that MorningListener treats as a
            // first load and uses to replace the list.
            stateLayout.a(new LoadingView((ProjectApplication.getInstance())));
            ProjectApplication.getServerApi().getNewsMorningData(0, null, new MorningListener());
        }
    }

    //初始化视图
    private void initViews() {
        ListView morningNewsList = rootView.findViewById(R.id.ll_morning_news_list);
        stateLayout = rootView.findViewById(R.id.sl_container);
        refreshLayout = rootView.findViewById(R.id.sr_refreshLayout);

        morningAdapter = new MorningAdapter();
        morningNewsList.setAdapter(morningAdapter);

        //初始化下拉刷新
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(h refreshLayout) {
                //下拉刷新任务
                refreshData();
            }
        });

        //初始化上拉加载更多
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshLayout) {
                //上拉加载更多任务
                loadMore();
            }
        });

        //morningNewsList的的item点击监听
        morningNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes items directly, which holds because the list has no
                // header rows and the adapter counts exactly items.
                NewsMorning.Item item = items.get(position);
                String url = item.getUrl();
                // Relative paths get the app base URL prepended, while anything starting with
                // http, https included, is used as is; e.g. "/news/1" becomes the base URL
                // followed by "/news/1".
                if (!url.startsWith("http")) {
                    url = ApiEndpoints.getAppBaseUrl() + url;
                }
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    //加载更多数据
    private void loadMore() {
        // Passes code 2 and the id of the last loaded item, so the next batch is asked for after
        // what is shown; this needs at least one item, since get(size - 1) on an empty list
        // throws.
        ProjectApplication.getServerApi().getNewsMorningData(2, items.get(items.size() - 1).getId(), new MorningListener());
    }

    //刷新数据
    private void refreshData() {
        // Code 1 with no id; the listener clears items before adding the response, so a refresh
        // replaces everything, including rows added by load more.
        ProjectApplication.getServerApi().getNewsMorningData(1, null, new MorningListener());
    }

    //自定义裁剪图片方法
    private Bitmap cropCover(Bitmap realBitmap) {
        //先把图片整体按照比例缩放到屏幕的宽度，然后从顶部裁剪出固定高度(缩放后不够高的图片整张使用)
        int realWidth = realBitmap.getWidth();
        int realHeight = realBitmap.getHeight();
        //将真实的图片按照比例缩放到跟屏幕一样的宽度
        float realRightWidth = GuessUtils.getScreenWidth(getContext());
        //高度缩放的比例跟宽度缩放的比例一致
        float ratio = realRightWidth / realWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // Scales the whole source by the same ratio on both axes; the true flag turns on filtering
        // while scaling.
        Bitmap targetBmp = Bitmap.createBitmap(realBitmap, 0, 0, realWidth, realHeight, matrix, true);
        // Keeps the full scaled width and only the top rows, up to the fixed cap; a scaled image
        // shorter than the cap is used whole.
        return Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), Math.min(targetBmp.getHeight(), com.scwang.smartrefresh.layout.d.c.a(130)), null, false);
    }

    private class CoverTarget extends SimpleTarget<Bitmap> {

        private ImageView imageView;

        private CoverTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
            // Every loaded bitmap is cropped before display, so a row only ever shows the scaled
            // top part of its cover.
            imageView.setImageBitmap(cropCover(resource));
        }
    }

    //早报列表的Adapter
    private class MorningAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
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
            MorningViewHolder viewHolder = null;
            // Rows are inflated once and their holder is stored in the tag; reused rows take the
            // holder back instead of looking the views up again.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.morning_news_item, null);
                viewHolder = new MorningViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MorningViewHolder) convertView.getTag();
            }

            //获取item给对应的holder赋值
            NewsMorning.Item item = items.get(position);

            //加载封面
            viewHolder.coverView.setImageResource(R.mipmap.all_alpha_img); //先设置占位图
            // The cover path goes through GuessUtils.prependResourceUrl, and the bitmap lands in
            // CoverTarget instead of straight in the ImageView, so it is cropped before it is
            // shown.
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(item.getCover())).asBitmap().into(viewHolder.coverTarget);
            String dateStr = "";
            dateStr = GuessUtils.formatDate(item.getTime(), "yyyy-MM-dd");
            viewHolder.dateView.setText(dateStr);
            viewHolder.titleView.setText(item.getTitle());
            // Only the first row hides its top divider, so lines appear only between rows.
            if (position == 0)
                viewHolder.topLine.setVisibility(View.GONE);
            else
                viewHolder.topLine.setVisibility(View.VISIBLE);

            return convertView;
        }

        //item内容
        private class MorningViewHolder {
            private ImageView coverView;
            private TextView dateView;
            private TextView titleView;
            private View topLine;
            // 复用的行沿用同一个 target, Glide 据此取消它上一次还没完成的加载
            private CoverTarget coverTarget;

            public MorningViewHolder(View itemView) {
                coverView = itemView.findViewById(R.id.iv_img);
                dateView = itemView.findViewById(R.id.tv_date);
                titleView = itemView.findViewById(R.id.tv_title);
                topLine = itemView.findViewById(R.id.v_top_line);
                coverTarget = new CoverTarget(coverView);
            }
        }
    }

    private class MorningListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String resultStr) {
            stateLayout.g();
            refreshLayout.g(500);
            refreshLayout.h(500);
            // A new Gson instance parses each response into NewsMorning before the switch.
            NewsMorning morning = new com.google.gson.Gson().fromJson(resultStr, NewsMorning.class);
            switch (what) {
                // Codes 0 and 1 clear items and refill them from the response, so a refresh drops
                // rows that earlier load-more calls appended.
                case 0: //第一次加载或者刷新
                case 1:
                    items.clear();
                    items.addAll(morning.getItems());
                    if (items.size() <= 0)
                        stateLayout.b();
                    break;
                case 2:
                    // An empty batch on load more leaves items unchanged and shows the
                    // no-more-data toast instead.
                    if (morning.getItems().isEmpty()) {
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.no_more_data));
                    } else {
                        items.addAll(morning.getItems());
                    }
                    break;
            }
            // Notified after every success, including an empty load more where nothing changed.
            morningAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
            // A failure keeps whatever items are already loaded and shows the error message as a
            // toast.
            stateLayout.d();
            refreshLayout.g(500);
            refreshLayout.h(500);
            ToastUtils.showToast(errorMessage);
        }
    }
}
