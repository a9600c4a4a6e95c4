/*
 * A card view for one kind of pick: a title row with score label, icon, name and detail text, a
 * top divider, and a vertical container of option rows. Each row is a two-item or three-item tab.
 * setupTabs or bindTabs stores the column count, empties the container and re-adds as many rows as
 * the option count needs, reusing row views cached by row index. bindTabs also splits each
 * "name_odds" entry into the items and derives each item's title, weight and selectability from
 * the match type. Each row reports clicks through a TabSelectionRelay that knows its row index,
 * recolours the item and forwards to the one listener. refreshTabs and selectTab cast rows
 * according to the stored column count, so they must follow a setupTabs or bindTabs call.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;

import java.util.HashMap;

/**
 * 彩种中各种玩法的UI类
 */
public class BackedTypeItemView extends FrameLayout {
    private TextView scoreView;
    private ImageView iconView;
    private TextView nameView;
    private TextView detailView;
    private LinearLayout container;
    private LinearLayout titleLayout;
    private View topLine;
    /**
     * Kept so rows can be created lazily in setupTabs and bindTabs, long after construction.
     */
    private Context context;
    /**
     * The single outside listener. It may stay null, in which case the relays only recolour items.
     */
    private OnTabSelectedListener selectListener;

    /**
     * Column count from the last setupTabs or bindTabs call, normally 2 or 3. It is 0 before
     * either call, and with any other value refreshTabs and selectTab do nothing.
     */
    private int itemsPerRow;

    /**
     * Row cache keyed by row index, one map per row kind. Rows are detached by removeAllViews but
     * kept here, so the same view objects come back on the next call. Fields that a later bind
     * does not reassign keep their old values.
     */
    private HashMap<Integer, BackedType2Tab> type2Tabs = new HashMap<>();
    private HashMap<Integer, BackedType3Tab> type3Tabs = new HashMap<>();
    /**
     * Read only by bindTabs for match type 9, where its current value is concatenated into every
     * item title, so it has to be set before that bind.
     */
    public String namePrefix;

    public BackedTypeItemView(@NonNull Context context) {
        // Delegates with no attributes so every construction path inflates the same layout.
        this(context, null);
    }

    public BackedTypeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates to the three-argument constructor, which does all the inflation and view
        // lookup.
        this(context, attrs, -1);
    }

    public BackedTypeItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent and then attached with addView, so the root's XML layout_
        // attributes are not applied and FrameLayout's default layout params are used instead.
        View root = View.inflate(context, R.layout.backed_type_item, null);
        titleLayout = (LinearLayout) root.findViewById(R.id.ll_title);
        scoreView = (TextView) root.findViewById(R.id.tv_bifen_type);
        iconView = (ImageView) root.findViewById(R.id.tv_typr_icon);
        nameView = (TextView) root.findViewById(R.id.tv_type_name);
        detailView = (TextView) root.findViewById(R.id.tvv_type_detail);
        container = (LinearLayout) root.findViewById(R.id.ll_container);
        topLine = root.findViewById(R.id.v_top_line);
        // The child views above are looked up before the root is attached; all later setters use
        // these references.
        addView(root);
    }

    /**
     * 去除顶部的分割线
     *
     * @param gone 是否隐藏
     */
    public void setTopLineGone(boolean gone) {
        // GONE also removes the divider's space from the layout, not just its drawing.
        if (gone) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清空所有选中
     */
    public void refreshTabs() {
        // Walks every row currently in the container and clears its selection. The cast depends on
        // itemsPerRow, so the rows present must be of the kind the last setupTabs or bindTabs call
        // created.
        for (int i = 0; i < container.getChildCount(); i++) {
            switch (itemsPerRow) {
                case 2:
                    BackedType2Tab t1 = (BackedType2Tab) container.getChildAt(i);
                    t1.clearSelection();
                    break;
                case 3:
                    BackedType3Tab t2 = (BackedType3Tab) container.getChildAt(i);
                    t2.clearSelection();
                    break;
            }
        }
    }

    /**
     * This setter and the ones below return this so title-row calls can be chained, for example
     * setNameText(a).setDetailText(b).hideScore().
     */
    public BackedTypeItemView setScoreText(String text) {
        scoreView.setText(text);
        return this;
    }

    public BackedTypeItemView hideScore() {
        // GONE collapses the score label's space rather than leaving a blank gap.
        scoreView.setVisibility(GONE);
        return this;
    }

    public BackedTypeItemView showScore() {
        scoreView.setVisibility(VISIBLE);
        return this;
    }

    public BackedTypeItemView hideTitle() {
        // Hides the whole title layout, which removes its space from the card.
        titleLayout.setVisibility(GONE);
        return this;
    }

    public BackedTypeItemView showTitle() {
        titleLayout.setVisibility(VISIBLE);
        return this;
    }

    public BackedTypeItemView setIconResource(int resourceId) {
        iconView.setImageResource(resourceId);
        return this;
    }

    public BackedTypeItemView setNameText(String text) {
        nameView.setText(text);
        return this;
    }

    public BackedTypeItemView setDetailText(String text) {
        detailView.setText(text);
        return this;
    }

    /**
     * 初始化数量和个数
     *
     * @param itemsPerTab 每行个数
     * @param totalCount  选项总数
     */
    public void setupTabs(int itemsPerTab, int totalCount) {
        // Stored first so that later refreshTabs and selectTab calls cast rows to the matching
        // type.
        this.itemsPerRow = itemsPerTab;
        // Detaches all rows. The cached rows stay in the maps and are re-added below as needed.
        container.removeAllViews();
        switch (itemsPerTab) {
            case 2:
                int needHeight2;
                // Ceiling division for the row count: 5 options give 5/2+1 = 3 rows, and 4 options
                // give 2. A count of 0 adds no rows. A column count other than 2 or 3 leaves the
                // container empty.
                if (totalCount % 2 > 0) {
                    needHeight2 = totalCount / 2 + 1;
                } else {
                    needHeight2 = totalCount / 2;
                }
                for (int i = 0; i < needHeight2; i++) {
                    // Looks up the row for this index and creates and caches it only on the first
                    // use of that index.
                    BackedType2Tab tab = type2Tabs.get(i);
                    if (tab == null) {
                        tab = new BackedType2Tab(context);
                        type2Tabs.put(i, tab);
                    }
                    container.addView(tab);
                    // Each call attaches a fresh relay carrying row index i, so selection events
                    // report the row's current position in the container.
                    tab.setOnSelctedListener(new TabSelectionRelay(i));
                    // Only the last row can be partial. With 5 options, row 2 shows just its left
                    // item and the rest show both.
                    if (i == needHeight2 - 1 && totalCount % 2 == 1) {
                        tab.hideRightItem();
                    } else {
                        // Reused rows may have had an item hidden by an earlier call, so full rows
                        // are made fully visible again.
                        tab.showItems();
                    }
                }
                break;
            case 3:
                int needHeight3;
                // Same ceiling division for three columns: 7 options give 7/3+1 = 3 rows, 9 give
                // 3, and 8 give 3.
                if (totalCount % 3 > 0) {
                    needHeight3 = totalCount / 3 + 1;
                } else {
                    needHeight3 = totalCount / 3;
                }
                for (int i = 0; i < needHeight3; i++) {
                    BackedType3Tab tab = type3Tabs.get(i);
                    if (tab == null) {
                        tab = new BackedType3Tab(context);
                        type3Tabs.put(i, tab);
                    }
                    container.addView(tab);
                    tab.setOnSelctedListener(new TabSelectionRelay(i));
                    // On the last row the remainder decides visibility. With 7 options only the
                    // left item shows, with 8 the left and middle show, and with 9 all three show.
                    if (i == needHeight3 - 1) {
                        if (totalCount % 3 == 1) {
                            tab.hideMiddleAndRightItems();
                        } else if (totalCount % 3 == 2) {
                            tab.hideRightItem();
                        } else {
                            tab.showAllItems();
                        }
                    } else {
                        tab.showAllItems();
                    }
                }
                break;
        }
    }

    /**
     * 绑定相应的选项
     *
     * @param itemsPerTab       每行个数
     * @param itemNameOddsPairs ["名称_赔率","..."]
     */
    public void bindTabs(int itemsPerTab, String[] itemNameOddsPairs, int sortOrder, int matchType, String matchMatch, String matchId) {
        // Builds rows exactly like setupTabs but also fills them. Each entry must contain "_" with
        // text after it, or the split below has no second element. A null array fails at its
        // length.
        this.itemsPerRow = itemsPerTab;
        container.removeAllViews();
        // Entry count, which drives the row count and the index of the last entry.
        int itemCount = itemNameOddsPairs.length;
        switch (itemsPerTab) {
            case 2:
                int needHeight2;
                // Ceiling division as in setupTabs: 5 entries give rows covering indices 0-1, 2-3
                // and 4.
                if (itemCount % 2 > 0) {
                    needHeight2 = itemCount / 2 + 1;
                } else {
                    needHeight2 = itemCount / 2;
                }
                for (int i = 0; i < needHeight2; i++) {
                    BackedType2Tab tab = type2Tabs.get(i);
                    if (tab == null) {
                        tab = new BackedType2Tab(context);
                        type2Tabs.put(i, tab);
                    }
                    container.addView(tab);
                    tab.setOnSelctedListener(new TabSelectionRelay(i));
                    // Sort order, match type, subtitle and code are copied onto both items,
                    // including a right item that is hidden on a partial last row.
                    tab.leftItem.sortOrder = sortOrder;
                    tab.rightItem.sortOrder = sortOrder;
                    tab.leftItem.type = matchType;
                    tab.rightItem.type = matchType;
                    tab.leftItem.subtitle = matchMatch;
                    tab.rightItem.subtitle = matchMatch;
                    tab.leftItem.code = matchId;
                    tab.rightItem.code = matchId;
                    // Odd count: the last row takes the final entry on the left and blank name and
                    // odds on the right.
                    if (i == needHeight2 - 1 && itemCount % 2 == 1) {
                        tab.hideRightItem();
                        String[] merger = itemNameOddsPairs[itemCount - 1].split("_");
                        tab.setData(merger[0], merger[1], "", "");
                    } else {
                        tab.showItems();
                        // A full row takes entries 2i and 2i+1. Row 1 of 5 entries, for example,
                        // takes indices 2 and 3.
                        String[] merger1 = itemNameOddsPairs[i * 2].split("_");
                        String[] merger2 = itemNameOddsPairs[i * 2 + 1].split("_");
                        tab.setData(merger1[0], merger1[1], merger2[0], merger2[1]);
                    }
                    // Switches on the match type just copied onto the left item. Types not listed
                    // here leave title, weight and selectability as they were, which on a reused
                    // row are the values from the previous bind.
                    switch (tab.leftItem.type) {
                        case 2:
                            // Both titles come from the left item's name: its second
                            // space-separated token with "+" removed, plus "|0" or "|1". A left
                            // name "Home +1.5" gives "1.5|0" and "1.5|1". The name needs at least
                            // one space, or the index fails.
                            tab.leftItem.title = tab.getLeftName().split(" ")[1].replace("+", "") + "|" + 0;
                            tab.rightItem.title = tab.getLeftName().split(" ")[1].replace("+", "") + "|" + 1;
                            // Both odds must parse. If either fails, both items become
                            // unselectable with weight 0, even if the left weight had already been
                            // set. On an odd last row the right odds are "", so Double.valueOf
                            // throws and the lone left item ends up unselectable too.
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 3:
                            // Same as type 2 but keeps the sign: "Home +1.5" gives "+1.5|0" and
                            // "+1.5|1".
                            tab.leftItem.title = tab.getLeftName().split(" ")[1] + "|" + 0;
                            tab.rightItem.title = tab.getLeftName().split(" ")[1] + "|" + 1;
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 6:
                            // Same derivation as type 2: second token of the left name, "+"
                            // stripped, suffixed with "|0" or "|1".
                            tab.leftItem.title = tab.getLeftName().split(" ")[1].replace("+", "") + "|" + 0;
                            tab.rightItem.title = tab.getLeftName().split(" ")[1].replace("+", "") + "|" + 1;
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 7:
                            // Same derivation as type 3, with the sign kept.
                            tab.leftItem.title = tab.getLeftName().split(" ")[1] + "|" + 0;
                            tab.rightItem.title = tab.getLeftName().split(" ")[1] + "|" + 1;
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 8:
                            // Unlike the line-based types, each item gets its own title:
                            // GuessUtils.getGoalRangeCode applied to the first space-separated
                            // token of that item's name.
                            tab.leftItem.title = GuessUtils.getGoalRangeCode(tab.getLeftName().split(" ")[0]);
                            tab.rightItem.title = GuessUtils.getGoalRangeCode(tab.getRightName().split(" ")[0]);
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 10:
                            // Fixed titles: left "0", right "1", independent of the names.
                            tab.leftItem.title = "0";
                            tab.rightItem.title = "1";
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 11:
                            // Same fixed "0" and "1" titles as type 10.
                            tab.leftItem.title = "0";
                            tab.rightItem.title = "1";
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 13:
                            // Same derivation as type 2, with "+" removed from the left name's
                            // second token.
                            tab.leftItem.title = tab.getLeftName().split(" ")[1].replace("+", "") + "|" + 0;
                            tab.rightItem.title = tab.getLeftName().split(" ")[1].replace("+", "") + "|" + 1;
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 14:
                            // Same derivation as type 3, keeping the left name's second token as
                            // is.
                            tab.leftItem.title = tab.getLeftName().split(" ")[1] + "|" + 0;
                            tab.rightItem.title = tab.getLeftName().split(" ")[1] + "|" + 1;
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 15:
                            // Same derivation as type 2.
                            tab.leftItem.title = tab.getLeftName().split(" ")[1].replace("+", "") + "|" + 0;
                            tab.rightItem.title = tab.getLeftName().split(" ")[1].replace("+", "") + "|" + 1;
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 16:
                            // Same derivation as type 3.
                            tab.leftItem.title = tab.getLeftName().split(" ")[1] + "|" + 0;
                            tab.rightItem.title = tab.getLeftName().split(" ")[1] + "|" + 1;
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 17:
                            // Fixed "0" and "1" titles, as for type 10.
                            tab.leftItem.title = "0";
                            tab.rightItem.title = "1";
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 18:
                            // Fixed "0" and "1" titles, as for type 10.
                            tab.leftItem.title = "0";
                            tab.rightItem.title = "1";
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                    }
                }
                break;
            case 3:
                int needHeight3;
                // Three-column row count by ceiling division: 8 entries give 8/3+1 = 3 rows.
                if (itemCount % 3 > 0) {
                    needHeight3 = itemCount / 3 + 1;
                } else {
                    needHeight3 = itemCount / 3;
                }
                for (int i = 0; i < needHeight3; i++) {
                    BackedType3Tab tab = type3Tabs.get(i);
                    if (tab == null) {
                        tab = new BackedType3Tab(context);
                        type3Tabs.put(i, tab);
                    }
                    container.addView(tab);
                    tab.setOnSelctedListener(new TabSelectionRelay(i));
                    tab.leftItem.sortOrder = sortOrder;
                    tab.middleItem.sortOrder = sortOrder;
                    tab.rightItem.sortOrder = sortOrder;
                    tab.leftItem.type = matchType;
                    tab.middleItem.type = matchType;
                    tab.rightItem.type = matchType;
                    tab.leftItem.subtitle = matchMatch;
                    tab.middleItem.subtitle = matchMatch;
                    tab.rightItem.subtitle = matchMatch;
                    tab.leftItem.code = matchId;
                    tab.middleItem.code = matchId;
                    tab.rightItem.code = matchId;
                    // Only the last row can be partial, and the remainder picks which entries it
                    // takes.
                    if (i == needHeight3 - 1) {
                        if (itemCount % 3 == 1) {
                            // Remainder 1: the final entry goes on the left and the middle and
                            // right get blank strings. With 7 entries that is index 6.
                            tab.hideMiddleAndRightItems();
                            String[] merger = itemNameOddsPairs[itemCount - 1].split("_");
                            tab.setTeamsAndOdds(merger[0], merger[1], "", "", "", "");
                        } else if (itemCount % 3 == 2) {
                            // Remainder 2: the second-to-last entry goes on the left and the last
                            // in the middle. With 8 entries, row 2 shows index 6 then index 7, the
                            // same as 3i and 3i+1.
                            tab.hideRightItem();
                            String[] merger1 = itemNameOddsPairs[itemCount - 1].split("_");
                            String[] merger2 = itemNameOddsPairs[itemCount - 2].split("_");
                            tab.setTeamsAndOdds(merger2[0], merger2[1], merger1[0], merger1[1], "", "");
                        } else {
                            tab.showAllItems();
                            // An exact multiple of three fills the last row like any other row,
                            // from entries 3i, 3i+1 and 3i+2.
                            String[] merger1 = itemNameOddsPairs[i * 3].split("_");
                            String[] merger2 = itemNameOddsPairs[i * 3 + 1].split("_");
                            String[] merger3 = itemNameOddsPairs[i * 3 + 2].split("_");
                            tab.setTeamsAndOdds(merger1[0], merger1[1], merger2[0], merger2[1], merger3[0], merger3[1]);
                        }
                    } else {
                        tab.showAllItems();
                        String[] merger1 = itemNameOddsPairs[i * 3].split("_");
                        String[] merger2 = itemNameOddsPairs[i * 3 + 1].split("_");
                        String[] merger3 = itemNameOddsPairs[i * 3 + 2].split("_");
                        tab.setTeamsAndOdds(merger1[0], merger1[1], merger2[0], merger2[1], merger3[0], merger3[1]);
                    }
                    // Switches on the match type copied onto the left item. Unlisted types keep
                    // whatever title, weight and selectability the reused row already had.
                    switch (tab.leftItem.type) {
                        case 1:
                            // Fixed titles "0", "1" and "2" for left, middle and right.
                            tab.leftItem.title = "0";
                            tab.middleItem.title = "1";
                            tab.rightItem.title = "2";
                            // All three odds must parse, or the whole row becomes unselectable
                            // with zero weights. A partial last row carries "" odds, so its
                            // visible items are affected as well.
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.middleItem.weight = Double.valueOf(tab.getMiddleOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.middleItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.middleItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.middleItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 4:
                            // Each item's title is GuessUtils.getHalfFullCode applied to that
                            // item's full name.
                            tab.leftItem.title = GuessUtils.getHalfFullCode(tab.getLeftName());
                            tab.middleItem.title = GuessUtils.getHalfFullCode(tab.getMiddleName());
                            tab.rightItem.title = GuessUtils.getHalfFullCode(tab.getRightName());
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.middleItem.weight = Double.valueOf(tab.getMiddleOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.middleItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.middleItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.middleItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 5:
                            // Same fixed "0", "1", "2" titles and the same all-or-nothing parsing
                            // as type 1.
                            tab.leftItem.title = "0";
                            tab.middleItem.title = "1";
                            tab.rightItem.title = "2";
                            try {
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds());
                                tab.middleItem.weight = Double.valueOf(tab.getMiddleOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.middleItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.middleItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.middleItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                        case 9:
                            // Title is namePrefix, "|" and the item's full name. With prefix "P"
                            // and name "1:0" it becomes "P|1:0".
                            tab.leftItem.title = namePrefix + "|" + tab.getLeftName();
                            tab.middleItem.title = namePrefix + "|" + tab.getMiddleName();
                            tab.rightItem.title = namePrefix + "|" + tab.getRightName();
                            try {
                                // Blank odds are mapped to "0" before parsing, so a partial last
                                // row does not throw. Its blank items get weight 0 while the row
                                // stays selectable, and only truly non-numeric odds disable it.
                                tab.leftItem.weight = Double.valueOf(tab.getLeftOdds().equals("")?"0":tab.getLeftOdds());
                                tab.middleItem.weight = Double.valueOf(tab.getMiddleOdds().equals("")?"0":tab.getMiddleOdds());
                                tab.rightItem.weight = Double.valueOf(tab.getRightOdds().equals("")?"0":tab.getRightOdds());
                                tab.leftItem.setSelectable(true);
                                tab.middleItem.setSelectable(true);
                                tab.rightItem.setSelectable(true);
                            } catch (NumberFormatException e) {
                                tab.leftItem.setSelectable(false);
                                tab.middleItem.setSelectable(false);
                                tab.rightItem.setSelectable(false);
                                tab.leftItem.weight = 0;
                                tab.middleItem.weight = 0;
                                tab.rightItem.weight = 0;
                            }
                            break;
                    }
                }
                break;
        }
    }

    public void setData(String[] data) {
        for (int i = 0; i < container.getChildCount(); i++) {
            data[i].split("-");
        }
    }

    /**
     * 选中某个Item
     *
     * @param childItemPosition 每个选项列表的index
     * @param childItemIndex    列表中元素正index
     */
    public void selectTab(int childItemPosition, int childItemIndex) {
        // childItemPosition is the row index in the container and childItemIndex is the position
        // inside that row. It is passed to selectSide or selectItem by row kind. The row index
        // must refer to a row currently added, since getChildAt returns null otherwise.
        if (itemsPerRow == 2) {
            BackedType2Tab t1 = (BackedType2Tab) container.getChildAt(childItemPosition);
            t1.selectSide(childItemIndex);
        } else if (itemsPerRow == 3) {
            BackedType3Tab t2 = (BackedType3Tab) container.getChildAt(childItemPosition);
            t2.selectItem(childItemIndex);
        }
    }

    /**
     * Holds one listener and replaces any earlier one. Null is allowed because the relay checks
     * before forwarding.
     */
    public void setOnSelctedListener(OnTabSelectedListener listener) {
        selectListener = listener;
    }

    /**
     * 选项被选中的回调接口
     *
     * @param v                 被点击的选项
     * @param state             选中状态
     * @param childItemPosition 每个选项列表的index
     * @param childItemIndex    列表中元素正index
     */
    public interface OnTabSelectedListener {
        /**
         * Receives the clicked item, its new state, the row index captured by the relay, and the
         * index the row reported for the item.
         */
        void onTabSelected(SelectableLinearLayout v, boolean state, int childItemPosition, int childItemIndex);
    }

    /**
     * Implements both row listener interfaces so one class serves two-item and three-item rows.
     * The captured row index is fixed when setupTabs or bindTabs attaches it.
     */
    private class TabSelectionRelay implements BackedType2Tab.SelectListener, BackedType3Tab.OnTabSelectListener {
        private int position;

        public TabSelectionRelay(int position) {
            this.position = position;
        }

        /**
         * Recolouring happens for every event, even when needNotify is false. The item's first two
         * children must be TextViews: white text when selected, otherwise black for the first
         * child and orange for the second.
         */
        @Override
        public void onSelect(SelectableLinearLayout v, boolean state, boolean needNotify, int childItemPosition) {
            if (state) {
                ((TextView) v.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView) v.getChildAt(1)).setTextColor(Color.WHITE);
            } else {
                ((TextView) v.getChildAt(0)).setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                ((TextView) v.getChildAt(1)).setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
            }
            // Forwards only when the row asks for notification and a listener is set. The row's
            // own childItemPosition is passed on as the item index inside the row, after the row
            // index.
            if (needNotify && selectListener != null) {
                selectListener.onTabSelected(v, state, position, childItemPosition);
            }
        }
    }
}
