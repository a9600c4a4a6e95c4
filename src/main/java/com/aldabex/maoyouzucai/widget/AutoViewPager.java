/*
 * Self-advancing image banner: a ViewPager filling a RelativeLayout, with a dot row overlaid at
 * the bottom center. setImages must be called to fill it. It sets imageCount, builds one ImageView
 * per URL, draws the dots and starts a Handler loop that moves to the next page every 3000 ms.
 * Both the page listener and the handler write currentIndex, and stopAutoPlay ends the loop by
 * clearing the handler's queue.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.scwang.smartrefresh.layout.d.c;

/*************************************************
 *
 * Class: 自滚动的Viewpager
 *
 *************************************************/
public class AutoViewPager extends RelativeLayout {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Page the next handler tick will show. It is also overwritten with the selected page whenever
     * a page is selected.
     */
    private int currentIndex;
    /**
     * Number of URLs from the last setImages call. Dots, image views and the wrap-around check all
     * depend on it, so it is set before anything else there.
     */
    private int imageCount;
    private Context context;
    private BannerItemClickListener itemClickListener;


    //初始化自动播放handler
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With imageCount 0 this resets currentIndex to 0 on every tick.
            if (currentIndex > imageCount - 1) {
                currentIndex = 0;
            }
            // setCurrentItem triggers onPageSelected, which assigns currentIndex the same value
            // before it is incremented below. After a manual swipe, the next tick re-shows the
            // swiped-to page and advancing resumes on the tick after.
            viewPager.setCurrentItem(currentIndex);
            currentIndex++;
            autoPlayHandler.sendEmptyMessageDelayed(101, 3000);
        }
    };

    public AutoViewPager(Context context) {
        this(context, null);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AutoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        viewPager = new ViewPager(context);
        // LayoutParams here is RelativeLayout.LayoutParams, inherited as a nested class, so the
        // pager fills this view.
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dot row is centered horizontally and pinned to the bottom with a bottom margin of
        // c.a(10.0F).
        layoutParams.setMargins(0, 0, 0, c.a(10.0F));
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        dotsLayout.setLayoutParams(layoutParams);
        addView(viewPager);
        // The dot row is added after the pager, so it is drawn on top of the images.
        addView(dotsLayout);

        initPageListener();
    }

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                setBannerDots(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Order matters: imageCount is set first because setBannerImages and setBannerDots both loop
     * over it, and auto-play starts only once the adapter exists.
     */
    public void setImages(String[] urls) {
        imageCount = urls.length;
        setBannerImages(urls);
        setBannerDots(0);
        startAutoPlay();
    }

    /**
     * 设置banner 指示点
     */
    private void setBannerDots(int position) {
        dotsLayout.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            ImageView dot = new ImageView(context);
            if (i == position) {
                dot.setImageResource(R.drawable.shape_dot_lightgray);
            } else {
                dot.setImageResource(R.drawable.shape_dot_deepgray);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(c.a(8.0F), c.a(8.0F));
            // Every dot after the first gets a c.a(8.0F) left gap, and all dots get c.a(2.0F)
            // above and below.
            if (i != 0) {
                layoutParams.setMargins(c.a(8.0F), c.a(2.0F), 0, c.a(2.0F));
            } else {
                layoutParams.setMargins(0, c.a(2.0F), 0, c.a(2.0F));
            }
            dot.setLayoutParams(layoutParams);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            dotsLayout.addView(dot);
        }
    }

    private void setBannerImages(final String[] urls) {
        // One ImageView per URL is created once and kept in this array. instantiateItem re-adds
        // the same instance each time and destroyItem removes it.
        final ImageView[] imageViews = new ImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            new ImageView(context).setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            imageViews[i] = new ImageView(context);
        }

        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = imageViews[position];
                container.addView(imageView);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // The image is requested again each time the page is instantiated, with the URL
                // passed through GuessUtils.prependBaseUrl.
                Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(urls[position])).into(imageView);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // position is captured per page, so the callback receives the URL's
                            // index in the array given to setImages.
                            itemClickListener.onBannerItemClick(position);
                        }
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(adapter);
    }

    /**
     * 开始自动播放
     */
    private void startAutoPlay() {
        // The first message is sent with no delay, so the page at currentIndex is shown right away
        // and the 3000 ms cadence begins from there.
        autoPlayHandler.sendEmptyMessage(101);
    }

    /**
     * 停止自动播放
     */
    public void stopAutoPlay() {
        if (autoPlayHandler != null) {
            // Passing null removes every pending message and callback on this handler, including
            // the queued 101, which ends the loop.
            autoPlayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnBannerItemClickListener(BannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface BannerItemClickListener {
        void onBannerItemClick(int position);
    }
}
