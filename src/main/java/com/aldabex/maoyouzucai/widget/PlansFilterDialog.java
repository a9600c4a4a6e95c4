/*
 * Full-screen league filter. onCreateView wires the buttons and starts the league request.
 * FilterDataListener then fills records and selects every league, and showLeagues rebuilds the
 * grid of FiltterItemView cells from records and selectedIds. The selection lives only in
 * selectedIds: cell callbacks and the select-all and clear buttons edit it. Confirm joins it into
 * a comma-separated string and posts it on the default EventBus as a NameHolder.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.NameHolder;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.LeaguesFilterData;
import com.aldabex.maoyouzucai.network.models.PlansLeaguesFilterData;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.fingdo.statelayout.StateLayout;
import com.google.gson.Gson;
import com.yanzhenjie.a.h.n;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案筛选: 从服务器取有方案的联赛(按首字母分组, records 与 bsts 两组列表依次显示), 默认全选。
 * 确定后把选中联赛的 id 用逗号连接, 以 NameHolder 发出(方案列表据此重新加载); 取消只关闭。
 */
public class PlansFilterDialog extends DialogFragment {

    private static final int COLUMNS = 3;

    /**
     * 筛选类型, 与 FilterDialog 的编号相同(7 为方案筛选)
     */
    private int filterType;
    private String keyword;

    private StateLayout stateLayout;
    private LinearLayout leaguesContainer;
    /**
     * Groups from the response, records first and bsts after, in display order.
     */
    private List<LeaguesFilterData.Record> records = new ArrayList<>();
    /**
     * Selected league ids in the order they were selected. They are boxed Long values, so contains
     * and remove compare by value.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();

    /**
     * 设置筛选类型和关键字, 需在显示前调用
     */
    public PlansFilterDialog init(int type, String keyword) {
        this.filterType = type;
        this.keyword = keyword;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Opaque white background, full-screen size, anchored to the bottom.
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_plans_filter, container, false);
        stateLayout = (StateLayout) root.findViewById(R.id.sl_container);
        leaguesContainer = (LinearLayout) root.findViewById(R.id.ll_leagues_container);

        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then joins the ids: [12, 7, 30] gives "12,7,30", and an empty
                // selection posts an empty string.
                dismiss();
                StringBuilder ids = new StringBuilder();
                for (Long id : selectedIds) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(id);
                }
                EventBus.getDefault().post(new NameHolder(ids.toString()));
            }
        });
        root.findViewById(R.id.tv_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cells read the selection only when they are created, so the grid is rebuilt
                // after selectedIds changes.
                selectAll();
                showLeagues();
            }
        });
        root.findViewById(R.id.tv_dis_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIds.clear();
                showLeagues();
            }
        });

        // A new request starts each time the view is created, and its result arrives through
        // FilterDataListener.
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getHomePlansFilterData(new FilterDataListener());
        return root;
    }

    /**
     * Resets the selection to every league of every group, in group order and then row order.
     */
    private void selectAll() {
        selectedIds.clear();
        for (LeaguesFilterData.Record record : records) {
            for (LeaguesFilterData.Record.Detail detail : record.getDetail()) {
                selectedIds.add(detail.getLeagueId());
            }
        }
    }

    /**
     * 按组重建联赛列表: 每组一个字母标题, 下面每行三个联赛
     */
    private void showLeagues() {
        // Old views are removed first; with no records the method returns before adding any group.
        leaguesContainer.removeAllViews();
        if (records.isEmpty()) {
            stateLayout.b();
            return;
        }
        stateLayout.g();
        for (LeaguesFilterData.Record record : records) {
            View groupView = View.inflate(getContext(), R.layout.filter_group_item, null);
            ((TextView) groupView.findViewById(R.id.tv_letter)).setText(record.getLetter());
            leaguesContainer.addView(groupView);

            List<LeaguesFilterData.Record.Detail> details = record.getDetail();
            LinearLayout row = null;
            for (int i = 0; i < details.size(); i++) {
                // A new row starts at indices 0, 3, 6 and so on. Each cell has zero width and
                // weight 1, so three cells share a row equally.
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    int padding = dp(6);
                    row.setPadding(padding, padding, padding, 0);
                    leaguesContainer.addView(row);
                }
                row.addView(createLeagueView(details.get(i)),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            // 最后一行不足三个时补空位, 保持列宽一致
            int rest = details.size() % COLUMNS;
            // Example: 7 leagues give rows of 3, 3 and 1. rest is 1, so two empty weighted views
            // fill the last row. row is non-null here because rest is non-zero only when at least
            // one league was added.
            if (rest != 0) {
                for (int i = rest; i < COLUMNS; i++) {
                    row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 0, 1));
                }
            }
        }
    }

    private View createLeagueView(final LeaguesFilterData.Record.Detail detail) {
        FiltterItemView itemView = new FiltterItemView(getContext());
        itemView.bind(detail.getLeagueName(), detail.getGameNum(), detail.getLeagueId());
        // The initial state comes from selectedIds; later taps update selectedIds through the
        // listener.
        itemView.setSelect(selectedIds.contains(detail.getLeagueId()));
        itemView.setOnSelectListener(new FiltterItemView.OnSelectListener() {
            @Override
            public void onSelect(FiltterItemView view, boolean selected) {
                if (selected) {
                    // The contains check stops a repeated select callback from adding the same id
                    // twice.
                    if (!selectedIds.contains(detail.getLeagueId())) {
                        selectedIds.add(detail.getLeagueId());
                    }
                } else {
                    // Long.valueOf makes the call remove the matching value through
                    // remove(Object), never an element by index.
                    selectedIds.remove(Long.valueOf(detail.getLeagueId()));
                }
            }
        });
        return itemView;
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 6 dp at density 2.75
        // gives 16.5 + 0.5 = 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class FilterDataListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String response) {
            // A response can arrive after the dialog is gone; the isAdded check stops the rebuild
            // from running on a detached fragment.
            if (!isAdded()) {
                return;
            }
            PlansLeaguesFilterData data = new Gson().fromJson(response, PlansLeaguesFilterData.class);
            // Each success replaces the groups and, through selectAll, resets the selection to all
            // leagues.
            records.clear();
            if (data != null) {
                if (data.getRecords() != null) {
                    records.addAll(data.getRecords());
                }
                if (data.getBsts() != null) {
                    records.addAll(data.getBsts());
                }
            }
            selectAll();
            showLeagues();
        }

        @Override
        public void onFailed(int what, n<String> response, int code, String message) {
            if (!isAdded()) {
                return;
            }
            stateLayout.a();
            // ToastUtils ignores an empty message, so a failure without one shows no toast.
            ToastUtils.showToast(message);
        }
    }
}
