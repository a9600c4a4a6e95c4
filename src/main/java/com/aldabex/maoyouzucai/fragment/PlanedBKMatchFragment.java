/*
 * Shows a day-by-day list of basketball matches. The user steps through recent date labels with
 * two arrows, filters by league and marks matches as followed. Requests for the selected date and
 * league go through ProjectApplication.getServerApi() with load type 0 (first load, date change or
 * league filter), 1 (pull-to-refresh) or 2 (load more). A shared ResponseListener parses each
 * reply with Gson into the shared matches list, and MatchAdapter picks one of three row layouts
 * from each match's status and matchType. EventBus handlers flip follow flags on matches already
 * in the list, and follow toggles made in a row post their own events for other subscribers.
 * dateLabels, dateIndex and leagueKey together decide what every request asks for.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.UrlHolder;
import com.aldabex.maoyouzucai.event.SizeHolder;
import com.aldabex.maoyouzucai.event.OffsetHolder;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkMatchs;
import com.aldabex.maoyouzucai.widget.DefaultProgressDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlanedBKMatchFragment extends Fragment {
  private RelativeLayout leftArrowLayout;
  private RelativeLayout rightArrowLayout;
  private TextView dateText;
  private ImageView leftArrowImage;
  private ImageView rightArrowImage;
  private StateLayout stateLayout;
  private SmartRefreshLayout refreshLayout;
  private ListView listView;
  /**
   * Stays null until a UrlHolder event arrives. It is passed unchanged to every initial, refresh
   * and load-more request.
   */
  private String leagueKey;
  /**
   * Filled from GuessUtils.getRecentDates(false) and replaced only by syncDateList. The arrow
   * handlers read index 6, so the array must hold at least seven labels.
   */
  private String[] dateLabels;
  /**
   * Index of the selected label. The arrow handlers keep it between 0 and 6, and getCurrentDate
   * and every request read the label it points to.
   */
  private int dateIndex = 0;
  private MatchAdapter matchAdapter;
  /**
   * One list shared by ResponseListener (clears and appends), MatchAdapter (reads by position) and
   * the EventBus handlers (set follow flags in place).
   */
  private ArrayList<BkMatchs.BkMatch> matches = new ArrayList<>();
  /**
   * A Handler built with no arguments uses the looper of the thread that creates the fragment. The
   * worker threads in the event handlers post their adapter refresh through it, so the refresh
   * runs back on that thread.
   */
  private Handler uiHandler = new Handler();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // onCreateView can run more than once on the same instance while onDestroy unregisters only
    // once. EventBus throws if a subscriber registers twice, so registration is skipped when it is
    // already in place.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    View layout = View.inflate(getContext(), R.layout.fragment_home_match_general_layout, null);
    leftArrowLayout = layout.findViewById(R.id.rl_left);
    rightArrowLayout = layout.findViewById(R.id.rl_right);
    leftArrowImage = layout.findViewById(R.id.iv_left);
    rightArrowImage = layout.findViewById(R.id.iv_right);
    dateText = layout.findViewById(R.id.tv_date);
    // The starting images match dateIndex 0: there is no earlier date, so left is grey, and right
    // is light.
    leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
    rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
    refreshLayout = layout.findViewById(R.id.sr_refreshLayout);
    stateLayout = layout.findViewById(R.id.sl_container);
    listView = layout.findViewById(R.id.lv_list);
    // The label list is read once here. syncDateList compares it with a fresh copy before each
    // arrow move.
    dateLabels = GuessUtils.getRecentDates(false);
    // Shows the label for index 0 with its weekday in front, as built by formatDateLabel.
    dateText.setText(formatDateLabel(dateLabels[dateIndex]));
    leftArrowLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The list is synced before the bounds test, so the index is checked against the current
        // labels and not a stale array.
        syncDateList();
        // At index 0 there is nothing earlier. The else branch only repaints the arrows and sends
        // no request.
        if (dateIndex > 0) {
          // Pre-decrement, so the new index is used for the label. For example, index 2 shows
          // dateLabels[1] and leaves dateIndex at 1.
          dateText.setText(formatDateLabel(dateLabels[--dateIndex]));
          leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
          // After moving left the index is at most 5 here, so the right arrow always ends up
          // light. The test mirrors the right-arrow handler.
          if (dateIndex < 6) {
            rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
          } else {
            rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
          }
          // Reaching index 0 greys the left arrow that was just set to light above.
          if (dateIndex == 0) {
            leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
          } else {
            leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
          }
          // Reloads with load type 0 for the new label. The list is cleared when the reply
          // arrives.
          loadMatches();
        } else {
          leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
          if (dateIndex < 6) {
            rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
          } else {
            rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
          }
        }
      }
    });
    rightArrowLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        syncDateList();
        // 6 is the last reachable index, so a click at 6 only repaints the arrows. For example, at
        // 5 the label moves to dateLabels[6] and the right arrow turns grey below.
        if (dateIndex < 6) {
          // Pre-increment, so the label and every later request use the new index.
          dateText.setText(formatDateLabel(dateLabels[++dateIndex]));
          rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
          if (dateIndex > 0) {
            leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
          } else {
            leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
          }
          if (dateIndex == 6) {
            rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
          } else {
            rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
          }
          loadMatches();
        } else {
          rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
          if (dateIndex > 0) {
            leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
          } else {
            leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
          }
        }
      }
    });
    // First request: index 0, leagueKey still null, load type 0.
    loadMatches();
    // Refresh and load-more callbacks read dateLabels and dateIndex when they fire, so they always
    // use the date chosen at that moment.
    setupRefresh();
    matchAdapter = new MatchAdapter();
    listView.setAdapter(matchAdapter);
    return layout;
  }

  /**
   * Fetches the labels again and, if any element differs, replaces the array and steps the index
   * back one place, never below 0. For example, index 3 becomes 2 and index 0 stays 0. Arrow
   * handlers call it before reading dateIndex.
   */
  private void syncDateList() {
    String[] dateList = GuessUtils.getRecentDates(false);
    // Arrays.equals compares element by element, so a new array with the same labels leaves the
    // index alone.
    if (!Arrays.equals(dateLabels, dateList)) {//should update list
      dateLabels = dateList;
      dateIndex = Math.max(0, dateIndex - 1);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Repaints the arrows from dateIndex each time the fragment resumes, so the images always
    // agree with the index.
    updateArrows();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // This hint can arrive before onCreateView has set the image views. The resulting exception is
    // logged and not thrown.
    if (isVisibleToUser) {
      try {
        updateArrows();
      } catch (Exception e) {
        StubLogger.logInfo("dev", e.getMessage());
      }
    }
  }

  /**
   * Maps the index to arrow images the same way the click handlers do: 0 gives grey left and light
   * right, 6 gives light left and grey right, and anything else gives both light.
   */
  private void updateArrows() {
    if (dateIndex == 0) {
      leftArrowImage.setImageResource(R.mipmap.jiantou_gray_left);
      rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
    } else if (dateIndex == 6) {
      leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
      rightArrowImage.setImageResource(R.mipmap.jiantou_gray_right);
    } else {
      leftArrowImage.setImageResource(R.mipmap.jiantou_light_left);
      rightArrowImage.setImageResource(R.mipmap.jiantou_light_right);
    }
  }

  /**
   * Registers the pull-to-refresh and load-more callbacks on the refresh layout. Both hand their
   * reply to a new ResponseListener.
   */
  private void setupRefresh() {
    refreshLayout.a(new d() {
      @Override
      public void a_(h refreshlayout) {//refresh
        // Load type 1 with no cursor, so a successful reply replaces the whole list for the
        // current date and league.
        ProjectApplication.getServerApi()
            .getBKPlanedMacthData(1, null, leagueKey,
                dateLabels[dateIndex], new ResponseListener());
      }
    });
    refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
      @Override
      public void a(h refreshlayout) {//load
        // Load type 2 sends the cursor of the last match in the list, or null when the list is
        // empty. A successful reply is appended.
        ProjectApplication.getServerApi()
            .getBKPlanedMacthData(2,
                matches.isEmpty() ? null : matches.get(matches.size() - 1).getCursor(), leagueKey,
                dateLabels[dateIndex], new ResponseListener());
      }
    });
  }

  /**
   * 加载赛程赛果数据
   */
  private void loadMatches() {
    // Load type 0 is the only type whose empty result or failure changes stateLayout in
    // ResponseListener. It is used on first display, on every date change and on each league
    // filter event.
    stateLayout.a(new LoadingView(getContext()));
    ProjectApplication.getServerApi()
        .getBKPlanedMacthData(0, null, leagueKey,
            dateLabels[dateIndex], new ResponseListener());
  }

  /**
   * Puts the weekday name of the label in parentheses in front of it. A label t becomes "(" +
   * weekday of t + ")" + t. GuessUtils.parseDate must accept the label format.
   */
  private String formatDateLabel(String time) {
    return "(" + GuessUtils.getWeekdayName(GuessUtils.parseDate(time)) + ")" + time;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLeagueFilterEvent(UrlHolder event) {//联赛筛选事件
    // The new key is used by this reload and by every later refresh or load-more. It replaces the
    // old filter and does not combine with it.
    leagueKey = event.value;
    loadMatches();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMatchUnconcernedEvent(PositionHolder event) {//取消关注
    // The scan runs on a new thread. Only notifyDataSetChanged is posted back through uiHandler.
    new Thread() {
      @Override
      public void run() {
        super.run();
        for (int i = 0; i < matches.size(); i++) {
          final BkMatchs.BkMatch temp = matches.get(i);
          // Stops at the first match with that ID. Later rows with the same ID keep their flag,
          // and if no row matches nothing is refreshed.
          if (temp.getMatchId() == event.value) {
            temp.setConcern(false);
            uiHandler.post(new Runnable() {
              @Override
              public void run() {
                matchAdapter.notifyDataSetChanged();
              }
            });
            break;
          }
        }
      }
    }.start();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMatchConcernedEvent(WidthHolder event) {//关注
    // Same scan as the unfollow handler, but the first row whose ID equals event.value gets its
    // flag set to true.
    new Thread() {
      @Override
      public void run() {
        super.run();
        for (int i = 0; i < matches.size(); i++) {
          final BkMatchs.BkMatch temp = matches.get(i);
          if (temp.getMatchId() == event.value) {
            temp.setConcern(true);
            uiHandler.post(new Runnable() {
              @Override
              public void run() {
                matchAdapter.notifyDataSetChanged();
              }
            });
            break;
          }
        }
      }
    }.start();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onConcernedIdsEvent(IdList event) {//更新已关注的比赛
    new Thread() {
      @Override
      public void run() {
        super.run();
        // Each ID stops at its first matching row, so the work is at most ids × matches
        // comparisons. Flags are only ever set to true here: rows whose IDs are absent keep
        // whatever flag they had.
        for (int id : event.ids) {//遍历所有已关注的比赛ID
          for (int i = 0; i < matches.size(); i++) {
            final BkMatchs.BkMatch temp = matches.get(i);
            if (temp.getMatchId() == id) {
              temp.setConcern(true);
              break;
            }
          }
        }
        // One refresh is posted after all IDs are applied, even when none matched.
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            matchAdapter.notifyDataSetChanged();
          }
        });
      }
    }.start();
  }

  /**
   * Returns the label at the current index, so it follows arrow moves and syncDateList.
   */
  public String getCurrentDate() {
    return dateLabels[dateIndex];
  }

  @Override
  public void onDestroy() {
    // Pairs with the guarded registration in onCreateView. After this, none of the @Subscribe
    // methods receive events.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * One class serves all three load types. loadType, which is passed through the API call, tells
   * the callbacks whether to replace or append and whether to touch the state layout.
   */
  private class ResponseListener extends NetWorkListener {
    @Override
    public void onSucceedString(int loadType, String data) {//刷新和加载更多在这里
      refreshLayout.g(200);
      refreshLayout.h(200);
      stateLayout.g();
      // The whole body is parsed into BkMatchs. getBkMatchs() is then read as a list of rows.
      BkMatchs bkMatchs = new Gson().fromJson(data, BkMatchs.class);
      // Types 0 and 1 replace the list and type 2 appends. For example, 20 rows plus a load-more
      // of 10 gives 30, while a refresh returning 10 gives 10.
      if (loadType != 2) {//清空旧数据
        matches.clear();
      }
      matches.addAll(bkMatchs.getBkMatchs());
      // The empty-state call happens only for a first load. An empty refresh (type 1) simply
      // leaves the list empty.
      if (loadType == 0 && matches.isEmpty()) {
        stateLayout.b();
      }
      // A load-more that returns no rows leaves the list as it was and shows the no-more-data
      // toast.
      if (loadType == 2 && bkMatchs.getBkMatchs().isEmpty()) {
        ToastUtils.showToast(R.string.no_more_data);
      }
      matchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(final int loadType, n<String> response, int what, final String errorMsg) {
      refreshLayout.g(200);
      refreshLayout.h(200);
      // Only a failed first load changes stateLayout. Failed refreshes and load-mores keep the
      // rows already shown, and every failure shows the server's error message.
      if (loadType == 0) {
        stateLayout.a();
      }
      ToastUtils.showToast(errorMsg);
    }
  }

  /**
   * Reads the fragment's matches list directly, so any change to that list followed by
   * notifyDataSetChanged is reflected in the rows.
   */
  private class MatchAdapter extends BaseAdapter {
    /**
     * These three values are the only ones getItemViewType returns, and getViewTypeCount reports
     * 3. ListView therefore recycles each layout only into rows of the same type.
     */
    private static final int VIEW_TYPE_NOT_STARTED = 0;
    private static final int VIEW_TYPE_FULL_SECTIONS = 1;
    private static final int VIEW_TYPE_HALF_SECTIONS = 2;

    @Override
    public int getCount() {
      return matches.size();
    }

    @Override
    public Object getItem(int i) {
      return null;
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public int getViewTypeCount() {
      return 3;
    }

    @Override
    public int getItemViewType(int position) {
      BkMatchs.BkMatch match = matches.get(position);
      int matchStatus = match.getStatus();
      int matchType = match.getMatchType();
      // Status 1000 or any status from 4000 up uses the not-started layout whatever matchType is.
      // Otherwise matchType 0 picks the four-section layout and any other value the half layout.
      // For example, status 4001 gives type 0, and status 2003 with matchType 1 gives type 2.
      if (matchStatus == 1000 || matchStatus >= 4000) {//未开赛或状态码>=4000
        return VIEW_TYPE_NOT_STARTED;
      } else if (matchType == 0) {
        return VIEW_TYPE_FULL_SECTIONS;//N场四节比分
      } else {
        return VIEW_TYPE_HALF_SECTIONS;//半场两节比分
      }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
      final BkMatchs.BkMatch match = matches.get(position);
      // The convertView handed back by ListView was built for the same view type, so the tag read
      // in each case always holds that case's holder class.
      switch (getItemViewType(position)) {
        case VIEW_TYPE_NOT_STARTED: {
          // The holder is created only when a row is inflated and is kept in the view's tag, so
          // recycled rows skip the findViewById work.
          if (view == null) {
            view = View
                .inflate(viewGroup.getContext(), R.layout.bk_not_start_matchs_list_item_layout,
                    null);
            final com.aldabex.maoyouzucai.base.MatchListHolder holder = new com.aldabex.maoyouzucai.base.MatchListHolder(
                view);
            view.setTag(holder);
          }
          final com.aldabex.maoyouzucai.base.MatchListHolder holder = (com.aldabex.maoyouzucai.base.MatchListHolder) view
              .getTag();
          holder.leagueName.setText(match.getLeagueName());
          holder.time.setText(match.getMatchStartTime());
          holder.state.setText(R.string.not_start);
          // When isVestApp is true both badges are hidden. Otherwise the recommendation badge
          // shows only for a non-null, non-zero plan count and the guess badge only when
          // isCanGuess is true.
          if (!GuessUtils.isVestApp()) {
            holder.caiqiuView.setVisibility(View.VISIBLE);
            holder.recommandView.setVisibility(View.VISIBLE);
            // The null check comes first because the plan count is compared with null. Comparing a
            // null boxed value with 0 would throw.
            if (match.getPlanNum() != null && match.getPlanNum() != 0) {
              holder.recommandView.setNum(match.getPlanNum());
            } else {
              holder.recommandView.setVisibility(View.GONE);
            }
            holder.caiqiuView.setVisibility(match.isCanGuess() ? View.VISIBLE : View.GONE);
          } else {
            holder.caiqiuView.setVisibility(View.GONE);
            holder.recommandView.setVisibility(View.GONE);
          }
          holder.homeName.setText(match.getHomeTeam());
          holder.guestName.setText(match.getAwayTeam());
          holder.handicap.setText(match.getHandicap());
          // The checkbox is set both ways because a recycled row still holds the checked state of
          // the match it showed before.
          if (match.isConcern()) {
            holder.likeCheckBox.setChecked(true);
          } else {
            holder.likeCheckBox.setChecked(false);
          }
          // A new listener is set on every bind, so it captures this row's match, position and
          // holder, not those of an earlier row.
          holder.setOnCheckClickListener(new com.aldabex.maoyouzucai.base.MatchListHolder.CheckClickListener() {
            @Override
            public void onCheckClick() {
              // The checkbox state at click time is taken as the requested state: checked sends 1
              // and unchecked sends 0. On failure the box is set to the opposite value.
              final boolean minusOnePlusOne = holder.likeCheckBox.isChecked();
              final DefaultProgressDialog dialog = new DefaultProgressDialog();
              // The progress dialog is shown through the activity's fragment manager and is
              // dismissed in both the success and failure callbacks.
              dialog.show(getActivity().getSupportFragmentManager(), "default");
              ProjectApplication.getServerApi()
                  .doConcernMatch(match.getMatchId(),
                      minusOnePlusOne ? 1 : 0,
                      true,
                      new NetWorkListener() {
                        @Override
                        public void onSucceedJSON(int what, JSONObject data) {
                          dialog.dismiss();
                          // On success the local flag follows the request. SizeHolder is posted
                          // with the match ID for a follow and OffsetHolder for an unfollow, so
                          // other subscribers can update.
                          match.setConcern(minusOnePlusOne);
                          matches.set(position, match);
                          notifyDataSetChanged();
                          if (minusOnePlusOne) {
                            EventBus.getDefault().post(new SizeHolder(match.getMatchId()));
                          } else {
                            EventBus.getDefault().post(new OffsetHolder(match.getMatchId()));
                          }
                        }

                        @Override
                        public void onFailed(int what, n<String> response, int code,
                            String errorMsg) {
                          dialog.dismiss();
                          ToastUtils.showToast(errorMsg);
                          //error的时候不能影响check按钮状态
                          holder.likeCheckBox.setChecked(!minusOnePlusOne);
                        }
                      });
            }
          });
          break;
        }
        case VIEW_TYPE_FULL_SECTIONS:
        case VIEW_TYPE_HALF_SECTIONS: {
          // The four-section and half layouts share one layout file and one holder. The half case
          // hides the second and fourth columns below.
          if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.bk_sections_halfs_matchs_list_item_layout,
                null);
            final com.aldabex.maoyouzucai.base.MatchDetailHolder holder = new com.aldabex.maoyouzucai.base.MatchDetailHolder(
                view);
            view.setTag(holder);
          }
          final com.aldabex.maoyouzucai.base.MatchDetailHolder holder = (com.aldabex.maoyouzucai.base.MatchDetailHolder) view
              .getTag();
          holder.leagueName.setText(match.getLeagueName());
          holder.time.setText(match.getMatchStartTime());
          // The remaining-time text is always set, but each status case below decides whether
          // goingTime is visible or kept invisible.
          holder.goingTime.setText(match.getMatchRemainTime());
          if (!GuessUtils.isVestApp()) {
            holder.caiqiuView.setVisibility(View.VISIBLE);
            holder.recommandView.setVisibility(View.VISIBLE);
            if (match.getPlanNum() != null && match.getPlanNum() != 0) {
              holder.recommandView.setNum(match.getPlanNum());
            } else {
              holder.recommandView.setVisibility(View.GONE);
            }
            holder.caiqiuView.setVisibility(match.isCanGuess() ? View.VISIBLE : View.GONE);
          } else {
            holder.caiqiuView.setVisibility(View.GONE);
            holder.recommandView.setVisibility(View.GONE);
          }
          holder.homeName.setText(match.getHomeTeam());
          holder.guestName.setText(match.getAwayTeam());
          holder.handicap.setText(match.getHandicap());
          if (match.isConcern()) {
            holder.likeCheckBox.setChecked(true);
          } else {
            holder.likeCheckBox.setChecked(false);
          }
          // Each entry holds home and guest scores split by a comma, for example "25,22" gives
          // home 25 and guest 22. The last entry is the total score. Statuses with no case below
          // fill no section cells and show only that total.
          List<String> scoreList = match.getScores();//每节比分（数值以逗号分隔）
          // Every bind first restores visibility, clears the section scores and restores the grey
          // and green colours. A recycled view may carry scores, highlighting or hidden columns
          // from another row.
          grayOutSectionScores(holder);//颜色初始化(灰色)
          if (match.getMatchType() == 0) {//N场四节
            switch (match.getStatus()) {
              // In-play statuses share a pattern: grey section label, visible remaining time, the
              // current section in black, and every section up to it filled from scoreList by
              // index.
              case 2001://一节（状态码：2001）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                holder.section.setText(R.string.first_section);
                holder.goingTime.setVisibility(View.VISIBLE);
                //highlight first section score
                holder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                holder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                // Every entry must contain a comma, or reading index 1 of the split throws. Status
                // 2001 needs at least one section entry plus the total.
                String[] score1 = scoreList.get(0).split(",");//scoreList的第一个参数
                holder.homeFirstSection.setText(score1[0]);
                holder.guestFirstSection.setText(score1[1]);
                break;
              case 2002://二节（状态码：2002）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                holder.section.setText(R.string.second_section);
                holder.goingTime.setVisibility(View.VISIBLE);
                //highlight second section score
                holder.homeSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                holder.guestSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                //一节比分
                String[] score2_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score2_1[0]);
                holder.guestFirstSection.setText(score2_1[1]);
                //二节比分
                String[] score2_2 = scoreList.get(1).split(",");
                holder.homeSecondSection.setText(score2_2[0]);
                holder.guestSecondSection.setText(score2_2[1]);
                break;
              case 2003://三节（状态码：2003）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                holder.section.setText(R.string.third_section);
                holder.goingTime.setVisibility(View.VISIBLE);
                //highlight third section score
                holder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                holder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                //一节比分
                String[] score3_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score3_1[0]);
                holder.guestFirstSection.setText(score3_1[1]);
                //二节比分
                String[] score3_2 = scoreList.get(1).split(",");
                holder.homeSecondSection.setText(score3_2[0]);
                holder.guestSecondSection.setText(score3_2[1]);
                //三节比分
                String[] score3_3 = scoreList.get(2).split(",");
                holder.homeThirdSection.setText(score3_3[0]);
                holder.guestThirdSection.setText(score3_3[1]);
                break;
              case 2004://四节（状态码：2004）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                holder.section.setText(R.string.fourth_section);
                holder.goingTime.setVisibility(View.VISIBLE);
                //highlight fourth section score
                holder.homeFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                holder.guestFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                //一节比分
                String[] score4_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score4_1[0]);
                holder.guestFirstSection.setText(score4_1[1]);
                //二节比分
                String[] score4_2 = scoreList.get(1).split(",");
                holder.homeSecondSection.setText(score4_2[0]);
                holder.guestSecondSection.setText(score4_2[1]);
                //三节比分
                String[] score4_3 = scoreList.get(2).split(",");
                holder.homeThirdSection.setText(score4_3[0]);
                holder.guestThirdSection.setText(score4_3[1]);
                //四节比分
                String[] score4_4 = scoreList.get(3).split(",");
                holder.homeFourthSection.setText(score4_4[0]);
                holder.guestFourthSection.setText(score4_4[1]);
                break;
              // Overtime reads indices 0 to 4: four sections, then overtime at index 4, with the
              // total expected after them.
              case 2016://加时（状态码：2016）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                holder.section.setText(R.string.add_time);
                holder.goingTime.setVisibility(View.VISIBLE);
                //hightlight add time section score
                holder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                holder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                //一节比分
                String[] score16_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score16_1[0]);
                holder.guestFirstSection.setText(score16_1[1]);
                //二节比分
                String[] score16_2 = scoreList.get(1).split(",");
                holder.homeSecondSection.setText(score16_2[0]);
                holder.guestSecondSection.setText(score16_2[1]);
                //三节比分
                String[] score16_3 = scoreList.get(2).split(",");
                holder.homeThirdSection.setText(score16_3[0]);
                holder.guestThirdSection.setText(score16_3[1]);
                //四节比分
                String[] score16_4 = scoreList.get(3).split(",");
                holder.homeFourthSection.setText(score16_4[0]);
                holder.guestFourthSection.setText(score16_4[1]);
                //加时比分
                String[] score16_add = scoreList.get(4).split(",");
                holder.homeAddSection.setText(score16_add[0]);
                holder.guestAddSection.setText(score16_add[1]);
                break;
              // Halftime fills only the first two sections. goingTime becomes INVISIBLE, not GONE,
              // so the row layout keeps its space.
              case 2007://中场（状态码：2007）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                holder.section.setText(R.string.middle_match);
                holder.goingTime.setVisibility(View.INVISIBLE);
                //一节比分
                String[] score7_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score7_1[0]);
                holder.guestFirstSection.setText(score7_1[1]);
                //二节比分
                String[] score7_2 = scoreList.get(1).split(",");
                holder.homeSecondSection.setText(score7_2[0]);
                holder.guestSecondSection.setText(score7_2[1]);
                break;
              // For a finished game the four sections are indices 0 to 3. With fewer than six
              // entries the overtime cells are hidden. With six, index 4 is overtime and index 5
              // the total.
              case 3000://完场（状态码：3000）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                holder.section.setText(R.string.match_finished);
                holder.goingTime.setVisibility(View.INVISIBLE);
                //一节比分
                String[] score30_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score30_1[0]);
                holder.guestFirstSection.setText(score30_1[1]);
                //二节比分
                String[] score30_2 = scoreList.get(1).split(",");
                holder.homeSecondSection.setText(score30_2[0]);
                holder.guestSecondSection.setText(score30_2[1]);
                //三节比分
                String[] score30_3 = scoreList.get(2).split(",");
                holder.homeThirdSection.setText(score30_3[0]);
                holder.guestThirdSection.setText(score30_3[1]);
                //四节比分
                String[] score30_4 = scoreList.get(3).split(",");
                holder.homeFourthSection.setText(score30_4[0]);
                holder.guestFourthSection.setText(score30_4[1]);
                //加时比分
                if (scoreList.size() < 6) {
                  holder.homeAddSection.setVisibility(View.INVISIBLE);
                  holder.guestAddSection.setVisibility(View.INVISIBLE);
                } else {
                  String[] score30_add = scoreList.get(4).split(",");
                  holder.homeAddSection.setText(score30_add[0]);
                  holder.guestAddSection.setText(score30_add[1]);
                }
                //总比分改用标题色
                holder.homeTotalScore
                    .setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                holder.guestTotalScore
                    .setTextColor(ResourceUtil.getColor2(R.color.titleColor));
                break;
            }
          } else {//半场两节
            // The half layout hides the second and fourth columns, so the first and third columns
            // hold the two halves. grayOutSectionScores makes them visible again on the next bind.
            holder.homeSecondSection.setVisibility(View.INVISIBLE);
            holder.guestSecondSection.setVisibility(View.INVISIBLE);
            holder.homeFourthSection.setVisibility(View.INVISIBLE);
            holder.guestFourthSection.setVisibility(View.INVISIBLE);
            switch (match.getStatus()) {
              case 2005://上半场（状态码：2005）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                holder.section.setText(R.string.up_half);
                holder.goingTime.setVisibility(View.VISIBLE);
                //一节比分
                //highlight first section score
                holder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                holder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                // In the half layout the entries are packed: index 0 is the first half, shown in
                // the first column, and index 1 the second half, shown in the third column.
                String[] score5_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score5_1[0]);
                holder.guestFirstSection.setText(score5_1[1]);
                break;
              case 2006://下半场（状态码：2006）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                holder.section.setText(R.string.down_half);
                holder.goingTime.setVisibility(View.VISIBLE);
                //highlight third section score
                holder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                holder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                //一节比分
                String[] score6_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score6_1[0]);
                holder.guestFirstSection.setText(score6_1[1]);
                //三节比分
                String[] score6_2 = scoreList.get(1).split(",");
                holder.homeThirdSection.setText(score6_2[0]);
                holder.guestThirdSection.setText(score6_2[1]);
                break;
              case 2007://中场（状态码：2007）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                holder.section.setText(R.string.middle_match);
                holder.goingTime.setVisibility(View.INVISIBLE);
                //第一节比分
                String[] score7_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score7_1[0]);
                holder.guestFirstSection.setText(score7_1[1]);
                break;
              // Half-layout overtime reads indices 0 to 2: two halves, then overtime, with the
              // total after them.
              case 2016://加时（状态码：2016）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                holder.section.setText(R.string.add_time);
                holder.goingTime.setVisibility(View.INVISIBLE);
                //hightlight add time section score
                holder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                holder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                //一节比分
                String[] score16_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score16_1[0]);
                holder.guestFirstSection.setText(score16_1[1]);
                //三节比分
                String[] score16_3 = scoreList.get(1).split(",");
                holder.homeThirdSection.setText(score16_3[0]);
                holder.guestThirdSection.setText(score16_3[1]);
                //加时比分
                String[] score16_add = scoreList.get(2).split(",");
                holder.homeAddSection.setText(score16_add[0]);
                holder.guestAddSection.setText(score16_add[1]);
                break;
              case 3000://完场（状态码：3000）
                holder.section.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_44));
                holder.section.setText(R.string.match_finished);
                holder.goingTime.setVisibility(View.INVISIBLE);
                //一节比分
                String[] score30_1 = scoreList.get(0).split(",");
                holder.homeFirstSection.setText(score30_1[0]);
                holder.guestFirstSection.setText(score30_1[1]);
                //三节比分
                String[] score30_2 = scoreList.get(1).split(",");
                holder.homeThirdSection.setText(score30_2[0]);
                holder.guestThirdSection.setText(score30_2[1]);
                //加时比分
                if (scoreList.size() < 4) {
                  holder.homeAddSection.setVisibility(View.INVISIBLE);
                  holder.guestAddSection.setVisibility(View.INVISIBLE);
                } else {
                  String[] score30_add = scoreList.get(2).split(",");
                  holder.homeAddSection.setText(score30_add[0]);
                  holder.guestAddSection.setText(score30_add[1]);
                }
                //总比分改用标题色
                holder.homeTotalScore.setTextColor(
                    ResourceUtil.getColor2(R.color.titleColor));
                holder.guestTotalScore.setTextColor(
                    ResourceUtil.getColor2(R.color.titleColor));
                break;
            }
          }
          //总比分
          String[] totalScore = scoreList.get(scoreList.size() - 1).split(",");
          holder.homeTotalScore.setText(totalScore[0]);
          holder.guestTotalScore.setText(totalScore[1]);
          // Same follow toggle as the not-started row. On success it updates the flag, refreshes
          // and posts SizeHolder or OffsetHolder, and on failure it resets the checkbox.
          holder.setOnCheckClickListener(
              new com.aldabex.maoyouzucai.base.MatchDetailHolder.CheckClickListener() {
                @Override
                public void onCheckClick() {
                  final boolean minusOnePlusOne = holder.likeCheckBox.isChecked();
                  final DefaultProgressDialog dialog = new DefaultProgressDialog();
                  dialog.show(getActivity().getSupportFragmentManager(), "default");
                  ProjectApplication.getServerApi()
                      .doConcernMatch(match.getMatchId(),
                          minusOnePlusOne ? 1 : 0,
                          true,
                          new NetWorkListener() {
                            @Override
                            public void onSucceedJSON(int what, JSONObject data) {
                              dialog.dismiss();
                              match.setConcern(minusOnePlusOne);
                              matches.set(position, match);
                              notifyDataSetChanged();
                              if (minusOnePlusOne) {
                                EventBus.getDefault().post(new SizeHolder(match.getMatchId()));
                              } else {
                                EventBus.getDefault().post(new OffsetHolder(match.getMatchId()));
                              }
                            }

                            @Override
                            public void onFailed(int what, n<String> response, int code,
                                String errorMsg) {
                              dialog.dismiss();
                              ToastUtils.showToast(errorMsg);
                              //error的时候不能影响check按钮状态
                              holder.likeCheckBox.setChecked(!minusOnePlusOne);
                            }
                          });
                }
              });
          break;
        }
      }
      // The click listener is reset on every bind so it opens the detail for this row's match ID.
      // Only finished matches (3000) also add "position" set to 2, and other statuses leave that
      // extra out.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(viewGroup.getContext(), BkMatchDetailActivity.class);
          intent.putExtra("matchId", match.getMatchId());
          if (match.getStatus() == 3000) {//完场比赛传入 position 2
            intent.putExtra("position", 2);
          }
          viewGroup.getContext().startActivity(intent);
        }
      });
      return view;
    }

    /**
     * 赛程赛果数据灰度处理（初始默认）
     */
    private void grayOutSectionScores(com.aldabex.maoyouzucai.base.MatchDetailHolder holder) {
      // Resets every cell that the status cases change: visibility of the second, fourth and
      // overtime columns, all section texts and all score colours. The section label and goingTime
      // visibility are set by the cases themselves and are not reset here.
      holder.homeSecondSection.setVisibility(View.VISIBLE);
      holder.guestSecondSection.setVisibility(View.VISIBLE);
      holder.homeFourthSection.setVisibility(View.VISIBLE);
      holder.guestFourthSection.setVisibility(View.VISIBLE);
      holder.homeAddSection.setVisibility(View.VISIBLE);
      holder.guestAddSection.setVisibility(View.VISIBLE);
      holder.homeFirstSection.setText("");
      holder.guestFirstSection.setText("");
      holder.homeSecondSection.setText("");
      holder.guestSecondSection.setText("");
      holder.homeThirdSection.setText("");
      holder.guestThirdSection.setText("");
      holder.homeFourthSection.setText("");
      holder.guestFourthSection.setText("");
      holder.homeAddSection.setText("");
      holder.guestAddSection.setText("");
      //主队比分染灰
      holder.homeFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      holder.homeSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      holder.homeThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      holder.homeFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      holder.homeAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      //客队比分染灰
      holder.guestFirstSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      holder.guestSecondSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      holder.guestThirdSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      holder.guestFourthSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      holder.guestAddSection.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
      //总比分染青
      holder.homeTotalScore
          .setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
      holder.guestTotalScore
          .setTextColor(ResourceUtil.getColor2(R.color.colorGreen_06));
    }
  }
}
