/*
 * Shows the activity pop-ups from GuessUtils.activitiesPops in a centered dialog, one image per
 * ViewPager page, with a row of dots under the pager. A page-change listener keeps currentPage and
 * the dots in step with the page shown. The join button and a tap on an image both dismiss the
 * dialog and open the title and URL of the entry at currentPage. Every way of closing goes through
 * the overridden dismiss, which then notifies the optional DismissListener.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.scwang.smartrefresh.layout.d.c;

/*************************************************
 *
 * Class: 平台活动弹框
 *
 *************************************************/
public class ActivitysDialog extends DialogFragment {
    /**
     * Notified from dismiss() after the dialog has been told to close. It may be null, which is
     * checked before the call.
     */
    private DismissListener dismissListener;

    /**
     * Index into GuessUtils.activitiesPops of the page on screen, written only by onPageSelected.
     * It starts at 0 to match the pager's first page, so a click before any swipe targets entry 0.
     */
    private int currentPage = 0;

    /**
     * Holds one dot per activity entry, with dot i standing for page i. onPageSelected relies on
     * this order to highlight the right dot.
     */
    private LinearLayout dotsLayout;


    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Wrap-content width and height with center gravity, so the window takes the size of the
        // inflated layout rather than filling the screen.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        // Replaces the gray background set earlier in this method with a fully transparent color,
        // so only the inflated layout shows around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is set. DialogFragment sets it from the view
        // returned here, after onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.activitys_dialog_layout, null);
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_imgs);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.ll_dots);
        // Builds one dot per entry. Dot 0 starts deep gray because the pager opens on page 0.
        for (int i = 0; i < GuessUtils.activitiesPops.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.shape_dot_deepgray1);
            } else {
                dot.setBackgroundResource(R.drawable.shape_dot_lightgray1);
            }
            // Each dot is c.a(8.0F) square. Only dots after the first get a left margin of the
            // same size, so the row has no leading gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(c.a(8.0F), c.a(8.0F));
            if (i > 0) {
                params.leftMargin = c.a(8.0F);
            }
            dot.setLayoutParams(params);
            dotsLayout.addView(dot);
        }

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reads currentPage rather than a captured index, so it opens the entry whose page
                // is currently visible.
                GuessUtils.openNotificationTarget(false, GuessUtils.activitiesPops.get(currentPage).getTitle(), GuessUtils.activitiesPops.get(currentPage).getUrl(), null, getActivity());
            }
        });

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GuessUtils.activitiesPops.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity check works because instantiateItem returns the inflated page view
                // itself as the key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new page view is inflated on every call and removed again in destroyItem, so
                // pages are not reused.
                View view = View.inflate(container.getContext(), R.layout.activities_item_cover, null);
                container.addView(view);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_cover);
                // Loads through the application context, with the same transparent image as both
                // placeholder and error image. A failed load therefore leaves the page blank.
                Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(GuessUtils.activitiesPops.get(position).getImg())).error(R.mipmap.all_alpha_img).placeholder(R.mipmap.all_alpha_img).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Uses currentPage instead of the position captured in instantiateItem,
                        // giving the same target as the join button.
                        GuessUtils.openNotificationTarget(false,
                                GuessUtils.activitiesPops.get(currentPage).getTitle(), GuessUtils.activitiesPops.get(currentPage).getUrl(),
                                null, getActivity());
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        viewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the page for the click handlers, then repaints every dot: deep gray for
                // the selected index, light gray for the rest.
                currentPage = position;
                for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                    ImageView child = (ImageView) dotsLayout.getChildAt(i);
                    if (i == position) {
                        child.setBackgroundResource(R.drawable.shape_dot_deepgray1);
                    } else {
                        child.setBackgroundResource(R.drawable.shape_dot_lightgray1);
                    }
                }
            }
        });

        // Back presses and outside taps do not close the dialog. Only the close button, the join
        // button or an image tap does, and each of these calls dismiss() so the listener still
        // fires.
        setCancelable(false);
        return rootView;
    }

    @Override
    public void dismiss() {
        // Calls super first, then notifies the listener, so the listener runs after the dismissal
        // has been requested.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onClosed();
        }
    }

    /****
     * 弹框关闭事件监听
     ****/
    public interface DismissListener {
        void onClosed();
    }

    /**
     * Accepts this class's own DismissListener, not the platform's dialog dismiss listener.
     */
    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
