/*
 * Shows a match's betting options in two tabs, hot plays and score plays, lets the user pick odds
 * and hands the picks to order views for confirmation. Each tab fetches a play list from the
 * server; the callbacks refill hotList or scoreList, and the two adapters draw every entry as a
 * BackedTypeItemView. Tapping a tab calls SelectionListener, which adds or removes an entry in
 * selectedItems under a "group_row_section_tab" key. refreshConfirmView then picks the order view
 * to show: the inline view for one pick, a bottom dialog for several. EventBus events from the
 * host activity start the first load, a periodic hot-list refresh and order refreshes.
 */
package com.aldabex.maoyouzucai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fingdo.statelayout.StateLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Anchor;
import com.aldabex.maoyouzucai.event.IntegerBox;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.event.Slot;
import com.aldabex.maoyouzucai.event.Spacer;
import com.aldabex.maoyouzucai.event.Token;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.listener.SmartRefreshAdapter;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.PlayList;
import com.aldabex.maoyouzucai.network.models.PlayList.GoalIntervalResult;
import com.aldabex.maoyouzucai.network.models.PlayList.GoalIntervalResultBean;
import com.aldabex.maoyouzucai.network.models.PlayList.HalfMatchBS;
import com.aldabex.maoyouzucai.network.models.PlayList.HalfMatchBSBean;
import com.aldabex.maoyouzucai.network.models.PlayList.HalfMatchDSResult;
import com.aldabex.maoyouzucai.network.models.PlayList.HalfMatchRangQiu;
import com.aldabex.maoyouzucai.network.models.PlayList.HalfMatchRangQiuBean;
import com.aldabex.maoyouzucai.network.models.PlayList.HalfMatchResult;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeHalfMatchResult;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeHalfMatchResultBean;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchBS;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchBSBean;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchDSResult;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchRangQiu;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchRangQiuBean;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchResult;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchScoreResult;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchScoreResultBean;
import com.aldabex.maoyouzucai.network.models.PlayList.WholeMatchScoreResultInnerBean;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.NetworkHelper;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.widget.BackedTypeItemView;
import com.aldabex.maoyouzucai.widget.BottomNormalOrderDialog;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.NormalConfirmOrderView;
import com.aldabex.maoyouzucai.widget.SelectableLinearLayout;
import com.aldabex.maoyouzucai.widget.SmallConfirmOrderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.umeng.a.c_2;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeculateFragment extends Fragment
{
	/**
	 * Tab order matters: index 0 is the hot tab and index 1 the score tab, the same values that
	 * loadData switches on and that currentTab stores.
	 */
	private String[] tabTitles = new String[] {"热门", "比分"};
	private SegmentTabLayout tabLayout;
	
	private ListView listView;
	private HotGuessAdapter hotAdapter;
	private ScoreGuessAdapter scoreAdapter;
	
	/**
	 * Current picks across both tabs, keyed "group_row_section_tab". Group 1 is the hot list and 0
	 * the score list, so "1_3_0_2" means hot row 3, section 0, tab 2; the value is the tapped
	 * container, whose index field holds the odds type at the time of selection.
	 */
	private HashMap<String, SelectableLinearLayout> selectedItems = new HashMap<>();
	
	// 所有玩法放在同一个列表中，null 项作为占位不显示
	private ArrayList hotList = new ArrayList<>();
	/**
	 * Row positions are used as keys in selectedItems and, for the score list, to pick rows 8 to
	 * 11, so null placeholders are kept rather than removed so that positions line up with the
	 * server's play list.
	 */
	private ArrayList scoreList = new ArrayList<>();
	
	/**
	 * Read from the host MatchDetailActivity; the fragment assumes it is attached to that activity
	 * and casts getActivity() without a check.
	 */
	private int matchId;
	private String homeTeam, awayTeam;
	
	private SmallConfirmOrderView smallOrderView;
	private NormalConfirmOrderView normalOrderView;
	private SmartRefreshLayout refreshLayout;
	private StateLayout stateLayout;
	
	/**
	 * Created anew each time more than one pick is confirmed; reloadHotGuessAndConfirm passes
	 * fresh play lists to the last one created.
	 */
	private BottomNormalOrderDialog bottomOrderDialog;
	
	private View rootView;
	
	private View tabBottomLine;
	
	/**
	 * Stays null until an IntegerBox event with value 1 arrives, and is never reset afterwards, so
	 * at most one periodic refresh runs per fragment instance.
	 */
	private Timer refreshTimer;
	
	/**
	 * Saved in onStop and restored in onResume, and only when exactly one pick exists, so the
	 * amount typed into the single-order view survives the fragment going to the background.
	 */
	private int backedCoins;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// onCreateView can run again on the same instance when the view is recreated, and
		// registering twice with EventBus throws, hence the check.
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		
		matchId = ((MatchDetailActivity) getActivity()).getMatchId();
		homeTeam = ((MatchDetailActivity) getActivity()).getHomeTeam();
		awayTeam = ((MatchDetailActivity) getActivity()).getAwayTeam();
		
		// Everything below looks views up in this root, and the EventBus handlers and loadData
		// reuse it later, so it must be set before any of them runs.
		this.rootView = inflater.inflate(R.layout.fragment_speculate_layout, null);
		
		listView = rootView.findViewById(R.id.fl_data_container);
		stateLayout = rootView.findViewById(R.id.sl_container);
		refreshLayout = rootView.findViewById(R.id.sr_refreshLayout);
		tabBottomLine = rootView.findViewById(R.id.v_tab_bot_line);
		refreshLayout.a(false);
		
		bindRefresh();
		
		tabLayout = rootView.findViewById(R.id.stl_tabs);
		tabLayout.setTabData(tabTitles);
		
		// If the activity does not know the team names yet, the first load waits for the Spacer
		// event handled in onInitEvent; tabLoaded keeps the two paths from loading twice.
		if (homeTeam != null || awayTeam != null)
		{
			loadData(0);
			tabLoaded = true;
		}
		
		// The first callback receives the selected position, which becomes currentTab so that
		// pull-to-refresh and onResume act on the visible tab; the reselect callback does nothing.
		tabLayout.setOnTabSelectListener(new com.flyco.tablayout.a.b_2()
		{
			@Override
			public void a(int position)
			{
				currentTab = position;
				loadData(position);
				if (position == 0)
					c_2.c(getActivity(), "matchs_detail_guess_hot_click_count");
				else
					c_2.c(getActivity(), "matchs_detail_guess_bifen_click_count");
			}
			
			@Override
			public void b(int i)
			{
			
			}
		});
		
		smallOrderView = rootView.findViewById(R.id.scfov_confirm);
		normalOrderView = rootView.findViewById(R.id.ncov_confirm);
		normalOrderView.setOnCloseClickListener(new NormalConfirmOrderView.OnCloseListener()
		{
			@Override
			public void onCloseRequested(boolean clearAll)
			{
				// With clearAll false the picks stay and only the inline view closes; in both
				// cases the adapters are notified so every row redraws its highlights from
				// selectedItems through restoreSelection.
				if (clearAll)
					selectedItems.clear();
				normalOrderView.setVisibility(View.GONE);
				hotAdapter.notifyDataSetChanged();
				scoreAdapter.notifyDataSetChanged();
				refreshConfirmView();
				if (selectedItems.size() == 1)
				{
					normalOrderView.setVisibility(View.GONE);
				}
				// Runs after refreshConfirmView so the money shown matches whatever remains in
				// selectedItems.
				normalOrderView.resetBackedMoney(selectedItems);
			}
		});
		smallOrderView.setOnCheckClickListener(new SmallConfirmOrderView.OnCheckClickListener()
		{
			@Override
			public void onCheck()
			{
				// One pick opens the inline NormalConfirmOrderView; two or more open the bottom
				// dialog instead; zero does nothing. The boolean argument is true when the
				// activity's odds type is not 0.
				if (selectedItems.size() == 1)
				{
					normalOrderView.setOrders(selectedItems, ((MatchDetailActivity) getActivity()).getOddsType() != 0, 0);
					normalOrderView.setVisibility(View.VISIBLE);
				}
				else if (selectedItems.size() > 1)
				{
					bottomOrderDialog = new BottomNormalOrderDialog().setSelectedItems(selectedItems, ((MatchDetailActivity) getActivity()).getOddsType() != 0, 0);
					bottomOrderDialog.show(getFragmentManager(), "botOrder");
					// The dialog can change the picks, so on dismiss both lists redraw and the
					// confirm bar is recomputed from selectedItems.
					bottomOrderDialog.setOnDismissListener(new BaseDialogFragment.DismissListener()
					{
						@Override
						public void onDismiss2()
						{
							hotAdapter.notifyDataSetChanged();
							scoreAdapter.notifyDataSetChanged();
							refreshConfirmView();
						}
					});
				}
			}
		});
		
		// Pull-to-refresh reloads whichever tab is current, not always the hot tab.
		refreshLayout.a(new com.scwang.smartrefresh.layout.c.d()
		{
			@Override
			public void a_(h refreshLayout)
			{
				loadData(currentTab);
			}
		});
		
		// Added once per created view; the footer is not part of hotList or scoreList, so adapter
		// positions still match list indices.
		listView.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.guess_detail_footer, null));
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// 高亮列表正在显示的玩法
		tabLayout.setCurrentTab(currentTab);
		// Recomputes the confirm bar because picks may have changed in the dialog or elsewhere
		// while the fragment was stopped.
		refreshConfirmView();
		if (selectedItems.size() == 1)
			normalOrderView.setSingleBackedCoins(backedCoins);
	}
	
	private void loadData(int tab)
	{
		// Team names are read again on every load because the first call from onCreateView may
		// have seen them unset.
		homeTeam = ((MatchDetailActivity) getActivity()).getHomeTeam();
		awayTeam = ((MatchDetailActivity) getActivity()).getAwayTeam();
		// Adapters are created on first use rather than in onCreateView, so the close and dismiss
		// listeners above rely on a load having happened first.
		if (hotAdapter == null)
			hotAdapter = new HotGuessAdapter();
		if (scoreAdapter == null)
			scoreAdapter = new ScoreGuessAdapter();
		switch (tab)
		{
			case 0:
				// The loading view appears only when the tab has no data yet; a refresh of a
				// filled list keeps the old rows visible until the callback replaces them.
				if (hotList.size() <= 0)
				{
					stateLayout.a(new LoadingView(getContext()));
				}
				ProjectApplication.getServerApi().getHotGuessData(matchId, new HotGuessCallback());
				
				// The adapter is set right after the request is sent, so the list first shows
				// whatever the backing list already holds and updates when the callback notifies.
				listView.setAdapter(hotAdapter);
				break;
			case 1:
				if (scoreList.size() <= 0)
				{
					stateLayout.a(new LoadingView(getContext()));
				}
				ProjectApplication.getServerApi().getScoreGuessData(matchId, new ScoreGuessCallback());
				
				listView.setAdapter(scoreAdapter);
				break;
		}
		
		// Tabs and the line under them show only for odds type 0; any other odds type hides both.
		rootView.findViewById(R.id.fl_tabs_container).setVisibility(((MatchDetailActivity) getActivity()).getOddsType() == 0 ? View.VISIBLE : View.GONE);
		tabBottomLine.setVisibility(((MatchDetailActivity) getActivity()).getOddsType() != 0 ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Clears the row's highlights and then re-selects every pick stored for this group and row.
	 * The key is split on "_": part 0 is the group, 1 the row, and parts 2 and 3 the section and
	 * tab passed to selectTab. Recycled views need this, or a row would keep another row's
	 * highlight.
	 */
	private void restoreSelection(int section, BackedTypeItemView view, int position)
	{
		view.refreshTabs();
		for (String key : selectedItems.keySet())
		{
			if (Integer.valueOf(key.split("_")[0]) == section && Integer.valueOf(key.split("_")[1]) == position)
			{
				view.selectTab(Integer.valueOf(key.split("_")[2]), Integer.valueOf(key.split("_")[3]));
				
			}
		}
	}
	
	/**
	 * Both listeners only expand or collapse the activity's header; neither consumes touches or
	 * changes the list.
	 */
	private void bindRefresh()
	{
		refreshLayout.a(new SmartRefreshAdapter()
		{
			@Override
			public void a(com.scwang.smartrefresh.layout.a.e header, float percent, int offset, int headerHeight, int extendHeight)
			{
				// When the pull offset reaches the threshold computed from Constants.IMAGE_RATIO,
				// the header expands.
				if (offset >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO))
				{
					((MatchDetailActivity) getActivity()).expandHeader();
				}
			}
		});
		
		// downY is kept per gesture: it is set on ACTION_DOWN and the ACTION_MOVE distance is
		// measured from it, so a downward drag at least the threshold long expands the header and
		// an upward one of the same size collapses it.
		listView.setOnTouchListener(new View.OnTouchListener()
		{
			private float downY;
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						downY = event.getY();
						
						break;
					case MotionEvent.ACTION_MOVE:
						float moveY = event.getY() - downY;
						// Expanding also requires the first visible child's top to be 0, that is,
						// the list scrolled to its very top.
						if (moveY >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO) && listView.getChildAt(0).getTop() == 0)
						{
							((MatchDetailActivity) getActivity()).expandHeader();
						}
						else if (moveY <= -com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO))
						{
							((MatchDetailActivity) getActivity()).collapseHeader();
						}
						break;
				}
				// Returning false leaves the event to the ListView, so scrolling works normally
				// while the header reacts.
				return false;
			}
		});
	}
	
	/**
	 * Draws hotList; each non-null entry's concrete model class decides how its odds tabs are
	 * labelled, and all rows register picks under group 1.
	 */
	private class HotGuessAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return hotList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			// Rows are read straight from hotList by position, so getItem is not used.
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			// All rows use the same view class, so any recycled view can be rebound; no view types
			// are declared.
			if (convertView == null)
			{
				view = new BackedTypeItemView(parent.getContext());
			}
			else
			{
				view = convertView;
			}
			final Object item = hotList.get(position);
			// A null placeholder becomes a hidden row one pixel tall, keeping its slot in the list
			// without drawing anything.
			if (item == null)
			{
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, -1);
				lp.height = 1;
				view.setLayoutParams(lp);
				view.setVisibility(View.GONE);
			}
			else
			{
				// Layout params and visibility are reset on every non-null row because a recycled
				// view may have been a shrunk placeholder.
				view.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
				view.setVisibility(View.VISIBLE);
				// The only hot-list type that hides the top line. Its odds come as one
				// comma-separated string in the order home, draw, away; each tab joins a label and
				// its odds with "_", e.g. "Home _1.85".
				if (item instanceof WholeMatchResult)
				{
					((BackedTypeItemView) view).setTopLineGone(true);
					WholeMatchResult result = (WholeMatchResult) item;
					String[] tabs = result.oddsList.get(0).odds.split(",");
					tabs[0] = GuessUtils.ellipsize(homeTeam) + " _" + tabs[0];
					tabs[1] = ResourceUtil.getString2(R.string.ping_ju) + " _" + tabs[1];
					tabs[2] = GuessUtils.ellipsize(awayTeam) + " _" + tabs[2];
					((BackedTypeItemView) view).bindTabs(3, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.hideScore();
				}
				else if (item instanceof WholeMatchRangQiu)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					WholeMatchRangQiu result = (WholeMatchRangQiu) item;
					ArrayList<WholeMatchRangQiuBean> dataList = result.results;
					// Two tabs per handicap line: home at index i*2, away at i*2+1, so three lines
					// give six tabs.
					String[] tabs = new String[dataList.size() * 2];
					for (int i = 0; i < dataList.size(); i++)
					{
						WholeMatchRangQiuBean bean = dataList.get(i);
						String handicap = bean.handicap;
						// A handicap without a leading minus gets a plus. The away side then shows
						// the opposite sign: "0.5" gives home "+0.5" and away "-0.5", while "-1"
						// gives home "-1" and away "+1".
						if (!handicap.startsWith("-"))
							handicap = "+" + handicap;
						tabs[i * 2] = GuessUtils.ellipsize(homeTeam) + " " + handicap + "_" + bean.odds.split(",")[0];
						if (handicap.startsWith("-"))
							tabs[i * 2 + 1] = GuessUtils.ellipsize(awayTeam) + " " + handicap.replace("-", "+") + "_" + bean.odds.split(",")[1];
						else
							tabs[i * 2 + 1] = GuessUtils.ellipsize(awayTeam) + " " + handicap.replace("+", "-") + "_" + bean.odds.split(",")[1];
					}
					((BackedTypeItemView) view).bindTabs(2, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.hideScore();
				}
				else if (item instanceof WholeMatchBS)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					WholeMatchBS result = (WholeMatchBS) item;
					ArrayList<WholeMatchBSBean> dataList = result.results;
					// Over/under lines: the same handicap text for both tabs, with the first
					// comma-separated odds for big and the second for small.
					String[] tabs = new String[dataList.size() * 2];
					for (int i = 0; i < dataList.size(); i++)
					{
						WholeMatchBSBean bean = dataList.get(i);
						String handicap = bean.handicap;
						tabs[i * 2] = ResourceUtil.getString2(R.string.big) + " " + handicap + "_" + bean.odds.split(",")[0];
						tabs[i * 2 + 1] = ResourceUtil.getString2(R.string.small) + " " + handicap + "_" + bean.odds.split(",")[1];
					}
					((BackedTypeItemView) view).bindTabs(2, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.hideScore();
				}
				else if (item instanceof WholeHalfMatchResult)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					WholeHalfMatchResult result = (WholeHalfMatchResult) item;
					WholeHalfMatchResultBean bean = result.results.get(0);
					// Nine half-time/full-time outcomes, each labelled through GuessUtils from its
					// two-letter code and paired with the matching bean field, in this fixed
					// order.
					String[] tabs = new String[]{
							GuessUtils.getHalfFullLabel("lw") + "_" + bean.lw,
							GuessUtils.getHalfFullLabel("dl") + "_" + bean.dl,
							GuessUtils.getHalfFullLabel("wd") + "_" + bean.wd,
							GuessUtils.getHalfFullLabel("dd") + "_" + bean.dd,
							GuessUtils.getHalfFullLabel("ll") + "_" + bean.ll,
							GuessUtils.getHalfFullLabel("dw") + "_" + bean.dw,
							GuessUtils.getHalfFullLabel("ww") + "_" + bean.ww,
							GuessUtils.getHalfFullLabel("ld") + "_" + bean.ld,
							GuessUtils.getHalfFullLabel("wl") + "_" + bean.wl,
					};
					((BackedTypeItemView) view).bindTabs(3, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.hideScore();
				}
				else if (item instanceof HalfMatchResult)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					HalfMatchResult result = (HalfMatchResult) item;
					// Same home/draw/away layout as the whole-match result, but the team names are
					// used in full here rather than passed through GuessUtils.ellipsize.
					String[] tabs = result.oddsList.get(0).odds.split(",");
					tabs[0] = homeTeam + " _" + tabs[0];
					tabs[1] = ResourceUtil.getString2(R.string.ping_ju) + " _" + tabs[1];
					tabs[2] = awayTeam + " _" + tabs[2];
					((BackedTypeItemView) view).bindTabs(3, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.hideScore();
				}
				else if (item instanceof HalfMatchRangQiu)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					HalfMatchRangQiu result = (HalfMatchRangQiu) item;
					ArrayList<HalfMatchRangQiuBean> dataList = result.results;
					// Same handicap pairing and sign flipping as the whole-match handicap above.
					String[] tabs = new String[dataList.size() * 2];
					for (int i = 0; i < dataList.size(); i++)
					{
						HalfMatchRangQiuBean bean = dataList.get(i);
						String handicap = bean.handicap;
						if (!handicap.startsWith("-"))
							handicap = "+" + handicap;
						tabs[i * 2] = GuessUtils.ellipsize(homeTeam) + " " + handicap + "_" + bean.odds.split(",")[0];
						if (handicap.startsWith("-"))
							tabs[i * 2 + 1] = GuessUtils.ellipsize(awayTeam) + " " + handicap.replace("-", "+") + "_" + bean.odds.split(",")[1];
						else
							tabs[i * 2 + 1] = GuessUtils.ellipsize(awayTeam) + " " + handicap.replace("+", "-") + "_" + bean.odds.split(",")[1];
					}
					((BackedTypeItemView) view).bindTabs(2, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.hideScore();
				}
				else if (item instanceof HalfMatchBS)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					HalfMatchBS result = (HalfMatchBS) item;
					ArrayList<HalfMatchBSBean> dataList = result.results;
					String[] tabs = new String[dataList.size() * 2];
					for (int i = 0; i < dataList.size(); i++)
					{
						HalfMatchBSBean bean = dataList.get(i);
						String handicap = bean.handicap;
						tabs[i * 2] = ResourceUtil.getString2(R.string.big) + " " + handicap + "_" + bean.odds.split(",")[0];
						tabs[i * 2 + 1] = ResourceUtil.getString2(R.string.small) + " " + handicap + "_" + bean.odds.split(",")[1];
					}
					((BackedTypeItemView) view).bindTabs(2, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.hideScore();
				}
				((BackedTypeItemView) view).setOnSelctedListener(new SelectionListener(1, position));
				// Must run after bindTabs and after the listener is set so the stored picks for
				// hot row "position" are drawn on the fresh tabs.
				restoreSelection(1, (BackedTypeItemView) view, position);
			}
			return view;
		}
	}
	
	/**
	 * Created per row with its group and row index; onTabSelected adds these to the section and
	 * tab it receives to form the selectedItems key.
	 */
	private class SelectionListener implements BackedTypeItemView.OnTabSelectedListener
	{
		/**
		 * Row index in the list; the callback's own position parameter is the tab index within a
		 * section and shadows this field, hence this.position in the key.
		 */
		private int position;
		private int group;
		
		private SelectionListener(int group, int position)
		{
			this.position = position;
			this.group = group;
		}
		
		@Override
		public void onTabSelected(SelectableLinearLayout container, boolean isSelected, int section, int position)
		{
			// On select, the container gets the activity's current odds type and is stored under
			// the key; on deselect, the same key is removed. Either way the confirm bar is
			// recomputed.
			if (isSelected)
			{
				container.index = ((MatchDetailActivity) getActivity()).getOddsType(); // 赔率类型
				// The key must match the format restoreSelection parses, four integers joined by
				// "_", or stored picks would not be highlighted again.
				selectedItems.put(this.group + "_" + this.position + "_" + section + "_"
						+ position, container);
			}
			else
				selectedItems.remove(this.group + "_" + this.position + "_" + section + "_"
						+ position);
			refreshConfirmView();
		}
	}
	
	/**
	 * Draws scoreList and registers picks under group 0; rows 8 to 11 share one score result and
	 * each shows a different part of it.
	 */
	private class ScoreGuessAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return scoreList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			if (convertView == null)
			{
				view = new BackedTypeItemView(parent.getContext());
			}
			else
			{
				view = convertView;
			}
			// Placeholders are handled as in the hot list: a hidden row one pixel tall.
			final Object item = scoreList.get(position);
			if (item == null)
			{
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, -1);
				lp.height = 1;
				view.setLayoutParams(lp);
				view.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}
			else
			{
				view.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
				view.setVisibility(View.VISIBLE);
				// Goal-count ranges give four tabs from the bean's four range fields, labelled
				// through GuessUtils.
				if (item instanceof GoalIntervalResult)
				{
					((BackedTypeItemView) view).setTopLineGone(true);
					GoalIntervalResult result = (GoalIntervalResult) item;
					// Only the first bean of results is read.
					GoalIntervalResultBean bean = result.results.get(0);
					String[] tabs = new String[]{
							GuessUtils.getGoalRangeLabel("r01") + "_" + bean.r01,
							GuessUtils.getGoalRangeLabel("r23") + "_" + bean.r23,
							GuessUtils.getGoalRangeLabel("r46") + "_" + bean.r46,
							GuessUtils.getGoalRangeLabel("r7") + "_" + bean.r7,
					};
					((BackedTypeItemView) view).bindTabs(2, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.showTitle()
							.hideScore();
				}
				else if (item instanceof WholeMatchDSResult)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					WholeMatchDSResult result = (WholeMatchDSResult) item;
					// Odd/even plays: the first comma-separated odds gets the odd label and the
					// second the even label.
					String[] tabs = ((WholeMatchDSResult) item).oddsList.get(0).odds.split(",");
					tabs[0] = "单数 _" + tabs[0];
					tabs[1] = "双数 _" + tabs[1];
					((BackedTypeItemView) view).bindTabs(2, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.showTitle()
							.hideScore();
				}
				else if (item instanceof HalfMatchDSResult)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					HalfMatchDSResult result = (HalfMatchDSResult) item;
					String[] tabs = ((HalfMatchDSResult) item).oddsList.get(0).odds.split(",");
					tabs[0] = "单数 _" + tabs[0];
					tabs[1] = "双数 _" + tabs[1];
					((BackedTypeItemView) view).bindTabs(2, tabs, matchId, result.playType, homeTeam, awayTeam);
					((BackedTypeItemView) view)
							.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
							.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
							.setDetailText(result.desc)
							.showTitle()
							.hideScore();
				}
				else if (item instanceof WholeMatchScoreResult)
				{
					((BackedTypeItemView) view).setTopLineGone(false);
					WholeMatchScoreResult result = (WholeMatchScoreResult) item;
					WholeMatchScoreResultBean bean = result.results.get(0);
					// The score callback inserts the same WholeMatchScoreResult at rows 8 to 11;
					// the row index chooses the sub-list: 8 reads w, 9 d, 10 l and 11 a. Only row
					// 8 shows the title, so the rest read as its continuation. Each tab is
					// "handicap_odds".
					if (position == 8)
					{
						// One tab per entry of the sub-list, so the tab count follows the server
						// data.
						ArrayList<WholeMatchScoreResultInnerBean> sList = bean.w;
						String[] tabs = new String[sList.size()];
						for (int i = 0; i < sList.size(); i++)
						{
							WholeMatchScoreResultInnerBean innerBean = sList.get(i);
							tabs[i] = innerBean.handicap + "_" + innerBean.odds;
						}
						((BackedTypeItemView) view).namePrefix = "";
						((BackedTypeItemView) view).bindTabs(3, tabs, matchId, result.playType, homeTeam, awayTeam);
						((BackedTypeItemView) view)
								.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
								.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
								.setDetailText(result.desc)
								.showScore()
								.showTitle()
								.setScoreText("");
					}
					else if (position == 9)
					{
						// Row 9 hides the title, unlike row 8.
						ArrayList<WholeMatchScoreResultInnerBean> sList = bean.d;
						String[] tabs = new String[sList.size()];
						for (int i = 0; i < sList.size(); i++)
						{
							WholeMatchScoreResultInnerBean innerBean = sList.get(i);
							tabs[i] = innerBean.handicap + "_" + innerBean.odds;
						}
						((BackedTypeItemView) view).namePrefix = "";
						((BackedTypeItemView) view).bindTabs(3, tabs, matchId, result.playType, homeTeam, awayTeam);
						((BackedTypeItemView) view)
								.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
								.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
								.setDetailText(result.desc)
								.showScore()
								.hideTitle()
								.setScoreText("");
					}
					else if (position == 10)
					{
						// Row 10 reads the l sub-list with the same tab format.
						ArrayList<WholeMatchScoreResultInnerBean> sList = bean.l;
						String[] tabs = new String[sList.size()];
						for (int i = 0; i < sList.size(); i++)
						{
							WholeMatchScoreResultInnerBean innerBean = sList.get(i);
							tabs[i] = innerBean.handicap + "_" + innerBean.odds;
						}
						((BackedTypeItemView) view).namePrefix = "";
						((BackedTypeItemView) view).bindTabs(3, tabs, matchId, result.playType, homeTeam, awayTeam);
						((BackedTypeItemView) view)
								.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
								.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
								.setDetailText(result.desc)
								.showScore()
								.hideTitle()
								.setScoreText("");
					}
					else if (position == 11)
					{
						// Row 11 reads the a sub-list, the last of the four rows built from the
						// shared score result.
						ArrayList<WholeMatchScoreResultInnerBean> sList = bean.a;
						String[] tabs = new String[sList.size()];
						for (int i = 0; i < sList.size(); i++)
						{
							WholeMatchScoreResultInnerBean innerBean = sList.get(i);
							tabs[i] = innerBean.handicap + "_" + innerBean.odds;
						}
						((BackedTypeItemView) view).namePrefix = "";
						((BackedTypeItemView) view).bindTabs(3, tabs, matchId, result.playType, homeTeam, awayTeam);
						((BackedTypeItemView) view)
								.setIconResource(GuessUtils.getPlayTypeIconRes(result.playType))
								.setNameText(ResourceUtil.getString2(GuessUtils.getPlayTypeTitleRes(result.playType)))
								.setDetailText(result.desc)
								.showScore()
								.hideTitle()
								.setScoreText("");
					}
				}
				((BackedTypeItemView) view).setOnSelctedListener(new SelectionListener(0, position));
				// Restores score-tab picks for this row, using group 0 as SelectionListener does
				// above.
				restoreSelection(0, (BackedTypeItemView) view, position);
			}
			return view;
		}
	}
	
	/**
	 * Parses the score tab's play list and duplicates the score result so the adapter can draw it
	 * over four rows.
	 */
	private class ScoreGuessCallback extends NetWorkListener
	{
		@Override
		public void onSucceedJSON(int what, JSONObject jsonObject)
		{
			// Called first on success and on failure alike, so a pull-to-refresh always ends
			// whatever the response.
			refreshLayout.g(200);
			try
			{
				PlayList playList = NetworkHelper.parsePlayList(jsonObject.getJSONObject("data").getJSONArray("playList"));
				ArrayList results = playList.typeList;
				// The whole-match score result is expected at index 8 of the parsed list; the cast
				// depends on that order.
				WholeMatchScoreResult result = (WholeMatchScoreResult) results.get(8);
				
				// 比分玩法分多行显示（位置 8~11），共用同一个结果
				results.add(9, result);
				results.add(10, result);
				results.add(11, result);
				// The list is replaced in place rather than reassigned because the adapter reads
				// this same field.
				scoreList.clear();
				scoreList.addAll(results);
				// The empty check uses the parsed PlayList's size, not scoreList, which has three
				// extra entries after the insertions.
				if (playList.getSize() > 0)
				{
					stateLayout.g();
					scoreAdapter.notifyDataSetChanged();
				}
				else
					stateLayout.b();
			}
			catch (JSONException e)
			{
				// A JSON error takes the same state-layout call as a network failure.
				stateLayout.a();
			}
		}
		
		@Override
		public void onFailed(int what, n<String> response, int responseCode, String networkMillis)
		{
		
			// On network failure the pull-to-refresh is ended and the state layout is switched,
			// while scoreList keeps its previous content.
			refreshLayout.g(200);
			stateLayout.a();
		}
	}
	
	/**
	 * Replaces hotList with the parsed play list as is; unlike the score callback, nothing is
	 * inserted.
	 */
	private class HotGuessCallback extends NetWorkListener
	{
		
		@Override
		public void onSucceedJSON(int what, JSONObject jsonObject)
		{
			refreshLayout.g(200);
			try
			{
				PlayList playList = NetworkHelper.parsePlayList(jsonObject.getJSONObject("data").getJSONArray("playList"));
				// Cleared and refilled in place because hotAdapter reads this field directly.
				hotList.clear();
				hotList.addAll(playList.typeList);
				if (playList.getSize() > 0)
				{
					stateLayout.g();
					hotAdapter.notifyDataSetChanged();
				}
				else
					stateLayout.b();
			}
			catch (JSONException e)
			{
				stateLayout.a();
			}
		}
		
		@Override
		public void onFailed(int what, n<String> response, int responseCode, String networkMillis)
		{
			refreshLayout.g(200);
			stateLayout.a();
		}
	}
	
	/**
	 * Shows the small confirm bar with the pick count whenever any pick exists and posts Slot;
	 * with none it hides the bar and posts Anchor. Exactly one pick also fills and shows the
	 * inline order view; any other count hides it.
	 */
	private void refreshConfirmView()
	{
		// Posts an event on every call, not only when the count changes, so subscribers may
		// receive repeats.
		if (selectedItems.size() > 0)
		{
			smallOrderView.setVisibility(View.VISIBLE);
			smallOrderView.setNum(selectedItems.size());
			org.greenrobot.eventbus.EventBus.getDefault().post(new Slot());
		}
		else
		{
			smallOrderView.setVisibility(View.GONE);
			org.greenrobot.eventbus.EventBus.getDefault().post(new Anchor());
		}
		
		// Rebuilds the inline view from selectedItems each time, so its contents always follow the
		// current picks.
		if (selectedItems.size() == 1)
		{
			normalOrderView.setOrders(selectedItems, ((MatchDetailActivity) getActivity()).getOddsType() != 0, 0);
			normalOrderView.setVisibility(View.VISIBLE);
		}
		else
		{
			normalOrderView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A Sentinel event only updates the balance in the inline order view.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshConfirmEvent(Sentinel event)
	{
		normalOrderView.refreshBalance();
	}
	
	/**
	 * The value shows the tabs when 0 and hides them otherwise; a value of 1 also starts the
	 * periodic hot-list refresh once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTabVisibilityEvent(IntegerBox event)
	{
		rootView.findViewById(R.id.fl_tabs_container).setVisibility(event.value == 0 ? View.VISIBLE : View.GONE);
		// Because refreshTimer is never cleared, later events with value 1 do not start another
		// timer.
		if (refreshTimer == null && event.value == 1)
		{
			refreshTimer = new Timer();
			
			TimerTask task = new TimerTask()
			{
				@Override
				public void run()
				{
					reloadHotGuess();
				}
			};
			
			// First run at once, then every 30 * 2 * 1000 = 60000 ms, that is, once a minute,
			// until onDestroy cancels it.
			refreshTimer.schedule(task, 0, 30 * 2 * 1000);
		}
	}
	
	/**
	 * Silent refresh of the hot list: no loading view, no end of pull-to-refresh, and network
	 * failures are ignored, so the old rows stay.
	 */
	private void reloadHotGuess()
	{
		ProjectApplication.getServerApi().getHotGuessData(matchId, new NetWorkListener()
		{
			@Override
			public void onSucceedJSON(int what, JSONObject jsonObject)
			{
				try
				{
					PlayList playList1 = NetworkHelper.parsePlayList(jsonObject.getJSONObject("data").getJSONArray("playList"));
					hotList.clear();
					hotList.addAll(playList1.typeList);
					if (playList1.getSize() > 0)
					{
						stateLayout.g();
						hotAdapter.notifyDataSetChanged();
					}
					else
						stateLayout.b();
				}
				catch (JSONException e)
				{
					stateLayout.a();
				}
			}
			
			@Override
			public void onFailed(int what, n<String> response, int responseCode, String networkMillis)
			{
			
			}
		});
	}
	
	/**
	 * Index of the visible tab, 0 for hot and 1 for score, updated by the tab listener and used by
	 * pull-to-refresh and onResume.
	 */
	private int currentTab = 0;
	
	/**
	 * A Token event refreshes the hot list and pushes the new odds into whichever order view is
	 * open.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReloadEvent(Token event)
	{
		reloadHotGuessAndConfirm();
	}
	
	/**
	 * Set by the first load of tab 0, whether from onCreateView or onInitEvent, so later Spacer
	 * events do nothing.
	 */
	private boolean tabLoaded = false;
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInitEvent(Spacer event)
	{
		// Covers the case where onCreateView found no team names and skipped the first load.
		if (!tabLoaded)
		{
			loadData(0);
			tabLoaded = true;
		}
	}
	
	/**
	 * Like reloadHotGuess, but after refilling hotList it also updates open orders with the new
	 * play list so confirmed odds stay current.
	 */
	private void reloadHotGuessAndConfirm()
	{
		ProjectApplication.getServerApi().getHotGuessData(matchId, new NetWorkListener()
		{
			@Override
			public void onSucceedJSON(int what, JSONObject jsonObject)
			{
				try
				{
					PlayList playList1 = NetworkHelper.parsePlayList(jsonObject.getJSONObject("data").getJSONArray("playList"));
					hotList.clear();
					hotList.addAll(playList1.typeList);
					if (playList1.getSize() > 0)
					{
						stateLayout.g();
						hotAdapter.notifyDataSetChanged();
					}
					else
						stateLayout.b();
					
					// One pick updates the inline view; otherwise the last bottom dialog created,
					// if any, receives the list, even if it has been dismissed.
					if (selectedItems.size() == 1)
					{
						normalOrderView.updateFromPlayList(playList1);
					}
					else if (bottomOrderDialog != null)
					{
						bottomOrderDialog.setPlayList(playList1);
					}
				}
				catch (JSONException e)
				{
					stateLayout.a();
				}
			}
			
			@Override
			public void onFailed(int what, n<String> response, int responseCode, String networkMillis)
			{
			
			}
		});
	}
	
	/**
	 * Number of picks across both tabs.
	 */
	public int getSelectedCount()
	{
		return selectedItems.size();
	}
	
	/**
	 * Saves the inline view's amount only when exactly one pick exists, the same condition under
	 * which onResume restores it.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		if (selectedItems.size() == 1)
			backedCoins = normalOrderView.getSingleBackedCoins();
	}
	
	/**
	 * Unregisters from EventBus and stops the refresh timer.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		// Timer.cancel stops future runs of the scheduled task; a run already in progress is
		// allowed to finish.
		if (refreshTimer != null)
			refreshTimer.cancel();
	}
}
