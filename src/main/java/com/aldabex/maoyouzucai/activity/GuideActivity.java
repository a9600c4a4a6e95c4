/*
 * Runs a full-screen, swipeable introduction of five images followed by a button that opens
 * HomePageActivity. A ViewPager builds one ImageView per image on demand through an inline
 * PagerAdapter. Its page listener shows the button only on the last page and redraws five
 * indicator dots through updateDots. guideImages drives both the page count and the last-page
 * check, while the dots are fixed at five.
 */
package com.aldabex.maoyouzucai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;

public class GuideActivity extends Activity {

    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    private ImageView fourthDot;
    private ImageView fifthDot;

    private ViewPager guidePager;
    private TextView openNowText;

    /**
     * Five entries to match the five dot views; adding an image also needs a new dot view and a
     * new case in updateDots.
     */
    private int[] guideImages = {R.mipmap.guide_1, R.mipmap.guide_2,
            R.mipmap.guide_3, R.mipmap.guide_4, R.mipmap.guide_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        firstDot = (ImageView) findViewById(R.id.dot1);
        secondDot = (ImageView) findViewById(R.id.dot2);
        thirdDot = (ImageView) findViewById(R.id.dot3);
        fourthDot = (ImageView) findViewById(R.id.dot4);
        fifthDot = (ImageView) findViewById(R.id.dot5);

        guidePager = (ViewPager) findViewById(R.id.vp_guide_container);
        guidePager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // With five images only position 4 shows the "open now" text; any other page hides
                // it again.
                if (position == guideImages.length - 1) {
                    openNowText.setVisibility(View.VISIBLE);
                } else {
                    openNowText.setVisibility(View.GONE);
                }
                updateDots(position);
            }
        });
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the ImageView itself as the page key, so plain identity
                // is enough to match a view to its page.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // FIT_XY stretches each image to fill the whole page, ignoring its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(guideImages[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager destroys pages it no longer keeps near the current one; removing the
                // view stops the container from filling up with old pages.
                container.removeView((View) object);
            }
        };
        guidePager.setAdapter(pagerAdapter);
        openNowText = (TextView) findViewById(R.id.tv_open_now);
        openNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the guide means Back from the home page does not return to it.
                Intent intent = new Intent(GuideActivity.this, HomePageActivity.class);
                GuideActivity.this.startActivity(intent);
                GuideActivity.this.finish();
            }
        });
    }

    /**
     * 更新小圆点
     */
    private void updateDots(int position) {
        // Every dot is first reset to gray, so only the one set below turns red.
        firstDot.setBackgroundResource(R.drawable.shape_dot_gray_ea);
        secondDot.setBackgroundResource(R.drawable.shape_dot_gray_ea);
        thirdDot.setBackgroundResource(R.drawable.shape_dot_gray_ea);
        fourthDot.setBackgroundResource(R.drawable.shape_dot_gray_ea);
        fifthDot.setBackgroundResource(R.drawable.shape_dot_gray_ea);
        // A position outside 0–4 leaves all five dots gray.
        switch (position) {
            case 0:
                firstDot.setBackgroundResource(R.drawable.shape_dot_red);
                break;
            case 1:
                secondDot.setBackgroundResource(R.drawable.shape_dot_red);
                break;
            case 2:
                thirdDot.setBackgroundResource(R.drawable.shape_dot_red);
                break;
            case 3:
                fourthDot.setBackgroundResource(R.drawable.shape_dot_red);
                break;
            case 4:
                fifthDot.setBackgroundResource(R.drawable.shape_dot_red);
                break;
        }
    }
}
