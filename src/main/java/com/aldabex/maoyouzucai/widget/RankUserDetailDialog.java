/*
 * Centered dialog showing one ranking entry. setItem stores a Ranks.Item before showing, and
 * onCreateView fills the avatar, name, last-week rank and detail from it. onStart sizes the window
 * to 280 dp wide.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.network.models.Ranks;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.bumptech.glide.Glide;

/**
 * 排行榜中一位用户的详情: 头像、昵称、上周排名(-1 表示在榜外, 显示 1000+)和榜单数值
 */
public class RankUserDetailDialog extends DialogFragment {

    private Ranks.Item item;

    /**
     * 设置要显示的用户, 需在显示前调用
     */
    public RankUserDetailDialog setItem(Ranks.Item item) {
        this.item = item;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // 280 dp in pixels, e.g. 840 px at density 3.0.
        lp.width = (int) (280 * getResources().getDisplayMetrics().density);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_rank_user_detail, container, false);
        root.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no item, only the close button is wired, and the text views keep the layout's own
        // text.
        if (item != null) {
            // Glide loads through the application context, so the request follows the app
            // lifecycle rather than this fragment's. The icon path goes through
            // GuessUtils.prependBaseUrl, and the default icon shows both while loading and on
            // failure.
            Glide.with(getContext().getApplicationContext())
                    .load(GuessUtils.prependBaseUrl(item.getUserIcon()))
                    .error(R.mipmap.default_user_icon)
                    .placeholder(R.mipmap.default_user_icon)
                    .dontAnimate()
                    .into((ImageView) root.findViewById(R.id.civ_user_icon));
            ((TextView) root.findViewById(R.id.tv_user_name)).setText(item.getUserName());
            // -1 maps to widgets_rank_out; any other value, e.g. 5, is shown as "5" inside
            // widgets_rank_of_last_week.
            String rank = item.getRank() == -1 ? getString(R.string.widgets_rank_out) : String.valueOf(item.getRank());
            ((TextView) root.findViewById(R.id.tv_user_rank)).setText(getString(R.string.widgets_rank_of_last_week, rank));
            ((TextView) root.findViewById(R.id.tv_user_detail)).setText(item.getDetail());
        }
        return root;
    }
}
