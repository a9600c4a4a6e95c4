/*
 * Shows a feed of NewsStar items in a ListView. Each row has an optional picture or video cover,
 * an avatar, texts and a relative time. loadInitialData, refreshData and loadMoreData call
 * getNewsStarData with request codes 0, 1 and 2. DataListener then either replaces the shared
 * items list (codes 0 and 1) or appends to it (code 2), and tells NewsAdapter to redraw. When a
 * row's video goes full screen, that player is recorded and landscape is forced; a later Cursor2
 * event from the default EventBus calls JCVideoPlayer.backPress and returns the screen to
 * portrait.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Cursor2;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.util.BitmapUtil;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.NewsStar;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.VideoPlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsStarFragment extends Fragment {
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    private NewsAdapter adapter;
    /**
     * Backing list for NewsAdapter. DataListener is its only writer, and the id of its last
     * element is the cursor that loadMoreData sends.
     */
    private ArrayList<NewsStar.Item> items = new ArrayList<>();
    /**
     * Player of the row most recently sent full screen. It stays null until then, and
     * onBackPressEvent does nothing while it is null.
     */
    private VideoPlayer videoPlayer;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered check lets onCreateView run again without registering the same
        // subscriber twice, which makes EventBus throw; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.fragment_news_inner_layout, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        ListView listView = rootView.findViewById(R.id.ll_morning_news_list);
        stateLayout = rootView.findViewById(R.id.sl_container);
        refreshLayout = rootView.findViewById(R.id.sr_refreshLayout);
        adapter = new NewsAdapter();
        listView.setAdapter(adapter);
        // Two callbacks are registered on the refresh layout: the first reloads from the start
        // through refreshData, and the second pages on through loadMoreData.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                refreshData();
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshLayout) {
                loadMoreData();
            }
        });
        loadInitialData();
    }

    /**
     * Fetches only while items is empty. A recreated view over data that has already arrived keeps
     * the old list instead of showing the loading view and fetching again; the request is code 0
     * with no cursor.
     */
    private void loadInitialData() {
        if (items.size() <= 0) {
            stateLayout.a(new LoadingView(ProjectApplication.getInstance()));
            ProjectApplication.getServerApi().getNewsStarData(0, null, new DataListener());
        }
    }

    /**
     * Needs at least one loaded item, because the cursor is read from the last one; DataListener
     * appends what comes back.
     */
    private void loadMoreData() {
        ProjectApplication.getServerApi().getNewsStarData(2, items.get(items.size() - 1).getId(), new DataListener());
    }

    /**
     * Code 1 with no cursor replaces the whole list, like the initial load but without showing the
     * loading view.
     */
    private void refreshData() {
        ProjectApplication.getServerApi().getNewsStarData(1, null, new DataListener());
    }

    private class NewsAdapter extends BaseAdapter {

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

        /**
         * Rows are recycled through the ViewHolder stored as the view's tag. The cover, small
         * icon, second text and top line each get their visibility set in both branches of their
         * check, so a recycled row never keeps these from the item it showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.star_news_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NewsStar.Item item = items.get(position);
            String coverUrl = null;
            NewsStar.Item.AlbumBean album = item.getAlbum();
            // Only the first picture of the album becomes the cover; a null album or one with no
            // pictures hides the whole cover area.
            if (album != null && album.getPics().size() > 0) {
                holder.coverContainer.setVisibility(View.VISIBLE);
                NewsStar.Item.AlbumBean.PicsBean pic = album.getPics().get(0);
                coverUrl = pic.getUrl();

                resizeLayout(pic.getWidth(), pic.getHeight(), holder.coverContainer);

                // For a video the thumbnail is first reset to default_video_bg and FIT_CENTER.
                // BitmapUtil.loadVideoThumb and setUp are then given the same full URL built by
                // prependResourceUrl, and the plain cover ImageView is not reloaded.
                if (pic.isIsVideo()) {
                    holder.videoPlayer.setVisibility(View.VISIBLE);
                    holder.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.videoPlayer.thumbImageView.setImageResource(R.mipmap.default_video_bg);
                    BitmapUtil.loadVideoThumb(GuessUtils.prependResourceUrl(coverUrl), pic.getWidth(), pic.getHeight(), holder.videoPlayer);
                    holder.videoPlayer.setUp(GuessUtils.prependResourceUrl(coverUrl), 1, "");
                } else {
                    holder.videoPlayer.setVisibility(View.GONE);
                    // all_alpha_img serves as both placeholder and error image, so a recycled
                    // row's old picture is replaced while loading and stays replaced if the load
                    // fails.
                    Glide.with(ProjectApplication.getInstance())
                            .load(GuessUtils.prependResourceUrl(coverUrl))
                            .placeholder(R.mipmap.all_alpha_img)
                            .error(R.mipmap.all_alpha_img)
                            .into(holder.cover);
                }
            } else {
                holder.coverContainer.setVisibility(View.GONE);
            }

            String userIcon = item.getAvatar();
            String smallIcon = item.getRelateIco();
            // The small icon is shown only when relateIco is non-null; an empty string still makes
            // it visible.
            if (smallIcon != null) {
                holder.smallIcon.setVisibility(View.VISIBLE);
                Glide.with(ProjectApplication.getInstance())
                        .load(GuessUtils.prependResourceUrl(smallIcon))
                        .placeholder(R.mipmap.all_alpha_img)
                        .error(R.mipmap.all_alpha_img)
                        .into(holder.smallIcon);
            } else {
                holder.smallIcon.setVisibility(View.GONE);
            }
            // dontAnimate turns off Glide's load animation for the avatar; default_user_icon
            // covers both the loading and failure cases.
            Glide.with(ProjectApplication.getInstance())
                    .load(GuessUtils.prependResourceUrl(userIcon))
                    .dontAnimate()
                    .placeholder(R.mipmap.default_user_icon)
                    .error(R.mipmap.default_user_icon)
                    .into(holder.avatar);
            holder.name.setText(item.getAccount());
            holder.companyName.setText(item.getNote());
            holder.content1.setText(item.getTranslationText());
            String originalText = item.getOriginalText();
            if (StringUtils.isEmpty(originalText)) {
                holder.content2.setVisibility(View.GONE);
            } else {
                holder.content2.setVisibility(View.VISIBLE);
                holder.content2.setText(originalText);
            }
            holder.time.setText(GuessUtils.formatTimeAgo(Long.valueOf(item.getPublishedAt())));
            // The separator above a row is hidden only for the first row.
            if (position == 0) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Looks up each row's child views once per inflated row. The full-screen listener is attached
     * here, so it captures this row's own player.
     */
    private class ViewHolder {
        private TextView content1;
        private TextView companyName;

        private ImageView avatar;
        private TextView name;
        private TextView time;
        private TextView content2;
        private RelativeLayout coverContainer;
        private ImageView cover;
        private View topLine;
        private VideoPlayer videoPlayer;
        private ImageView smallIcon;

        public ViewHolder(View convertView) {
            avatar = convertView.findViewById(R.id.civ_icon);
            name = convertView.findViewById(R.id.tv_name);
            companyName = convertView.findViewById(R.id.tv_company_name);
            time = convertView.findViewById(R.id.tv_time);
            content1 = convertView.findViewById(R.id.tv_content_1);
            content2 = convertView.findViewById(R.id.tv_content_2);
            cover = convertView.findViewById(R.id.iv_cover);
            smallIcon = convertView.findViewById(R.id.iv_small_icon);
            coverContainer = convertView.findViewById(R.id.rl_cover_container);
            videoPlayer = convertView.findViewById(R.id.vv_video);
            topLine = convertView.findViewById(R.id.v_top_line);
            // When this row's player goes full screen, the host is cast to HomePageActivity and
            // its exitPending is set, so the fragment must live in that activity. The player is
            // then remembered for onBackPressEvent, and landscape is requested unless it is
            // already set.
            videoPlayer.setOnFullScreenListener(new VideoPlayer.OnFullScreenListener() {
                @Override
                public void onFullScreen() {
                    ((HomePageActivity) getActivity()).exitPending = true;
                    NewsStarFragment.this.videoPlayer = videoPlayer;
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });
        }
    }

    /**
     * Width is the screen width minus twice the value c.a returns for 14, and height keeps the
     * picture's aspect ratio. Example: for a computed width of 1000 and a 1280 by 720 picture,
     * height = (int)(1000 * 0.5625) = 562. The container's params are cast to
     * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
     */
    private void resizeLayout(int width, int height, RelativeLayout coverContainer) {
        LinearLayout.LayoutParams parmars = (LinearLayout.LayoutParams) coverContainer.getLayoutParams();
        parmars.width = GuessUtils.getScreenWidth(getContext()) - com.scwang.smartrefresh.layout.d.c.a(14.0F) * 2;
        parmars.height = (int) (parmars.width * (height * 1.0f / width));
        coverContainer.setLayoutParams(parmars);
    }

    /**
     * Runs on the main thread for every Cursor2 event. Once any video has gone full screen, each
     * event calls backPress and requests portrait; the field is not cleared here, so every later
     * event repeats this.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressEvent(Cursor2 event) {
        if (videoPlayer != null) {
            JCVideoPlayer.backPress();
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * One listener type serves all three requests, and the what code decides how the parsed
     * response merges into items.
     */
    private class DataListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String response) {
            // These layout calls run on every successful response before parsing; onFailed makes
            // the same refreshLayout calls with 500.
            stateLayout.g();
            refreshLayout.g(500);
            refreshLayout.h(500);
            NewsStar star = new Gson().fromJson(response, NewsStar.class);
            switch (what) {
                // Codes 0 and 1 clear and refill the list. An empty result then calls
                // stateLayout.b() on top of leaving the list empty.
                case 0:
                case 1:
                    items.clear();
                    items.addAll(star.getItems());
                    if (items.size() <= 0) {
                        stateLayout.b();
                    }
                    break;
                // Code 2 appends. An empty page leaves the list unchanged and shows the
                // no_more_data toast.
                case 2:
                    if (star.getItems().isEmpty()) {
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.no_more_data));
                    } else {
                        items.addAll(star.getItems());
                    }
                    break;
            }
            // Redraws for every code, even when the list did not change.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String networkMillis) {
            stateLayout.d();
            refreshLayout.g(500);
            refreshLayout.h(500);
            // The fourth callback argument, named networkMillis, is passed to the toast as its
            // text.
            ToastUtils.showToast(networkMillis);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; because this is onDestroy rather than
        // onDestroyView, the subscription lasts as long as the fragment, not its view.
        EventBus.getDefault().unregister(this);
    }
}
