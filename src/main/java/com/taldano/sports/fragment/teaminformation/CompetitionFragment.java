/*
 * Shows a paged list of matches for one team, fetched from the server and drawn by an inner
 * adapter. onInitView reads the team and event ids from the arguments and starts the first load.
 * The GreatListView's refresh and load-more callbacks call loadNetworkData with true or false. The
 * reply is parsed with gson, and on success its rows replace or extend the adapter list and
 * pageNum advances. The adapter colours each row against the fragment's teamId and, on tap, opens
 * a detail fragment with the match fields in a Bundle.
 */
package com.taldano.sports.fragment.teaminformation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.CompititionInfo;
import com.taldano.sports.data.CompititionInfo.Data.TeamItem.Item;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.view.GreatListView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class CompetitionFragment extends BaseFragment implements
		GreatListView.GListViewListener
{

	private GreatListView lv_competition;
	/**
	 * Sent as the request page size; the no-more check in the response handler compares against a
	 * literal 20, so the two must change together.
	 */
	private int pageSize = 20;
	/**
	 * Next page to request: reset to 1 by a refresh and incremented after each accepted reply, so
	 * a refresh asks for page 1 and the following load-more asks for page 2.
	 */
	private int pageNum = 1;
	private String eId;
	/**
	 * True for a refresh, which replaces the adapter rows; false for load-more, which appends
	 * them.
	 */
	private boolean loadMode = true;
	CompetitionAdapter mCompetitionAdapter;
	private String teamId;
	/**
	 * True only when eId is "1"; selects the background drawable for each row's time block.
	 */
	boolean mChoseBasket;

	@Override
	protected int onSetContainerViewId()
	{
		return R.layout.fragment_competition;
	}

	@Override
	protected void onInitView()
	{
		// The arguments must carry eventId and teamId; eId is dereferenced at once, so a missing
		// eventId throws here.
		eId = getArguments().getString("eventId");
		teamId = getArguments().getString("teamId");
		if (eId.equals("1"))
		{
			mChoseBasket = true;
		}
		else
		{
			mChoseBasket = false;
		}

		lv_competition = (GreatListView) containerView
				.findViewById(R.id.lv_competition);
		lv_competition.setPullRefreshEnable(true);
		lv_competition.setFooterViewVisible(false);
		lv_competition.setGListViewListener(this);
		mCompetitionAdapter = new CompetitionAdapter();
		lv_competition.setAdapter(mCompetitionAdapter);
		// A null list leaves the rows untouched and only records eId as the adapter's eventId.
		mCompetitionAdapter.setData(null, eId);
		loadNetworkData(true);
	}

	protected void loadNetworkData(boolean mode)
	{
		if (!lv_competition.isPullRefreshing())
		{
			showProgressBar();
		}
		loadMode = mode;
		if (loadMode)
		{
			// A refresh always restarts from page 1; load-more keeps the current pageNum.
			pageNum = 1;
		}
		ServiceProvider.sendCompititionInfoRequest(teamId + "", pageNum,
				pageSize, new INetResponse()
				{

					@Override
					public void response(INetRequest req, JsonValue obj)
					{
						if (obj instanceof JsonObject)
						{
							JsonObject mJsonObject = (JsonObject) obj;
							Log.i("CompititionDetailFragment",
									mJsonObject.toJsonString());
							final CompititionInfo mCompititionInfo = gson
									.fromJson(mJsonObject.toJsonString(),
											CompititionInfo.class);

							// The code is compared as a string and checked separately from the
							// noError branch below, so both branches can run for one reply.
							if ("-98".equals(mCompititionInfo.code + ""))
							{
								TeamInformation.showDefaultView();
								dismissProgressBar();
							}
							if (ServiceError.noError(mJsonObject))
							{
								dismissProgressBar();
								// The activity is read once; if it is null no rows are applied,
								// but the indicators below are still stopped.
								final Activity activity = getActivity();
								if (activity != null)
								activity.runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										TeamInformation.hideDefaultView();
										if (mCompititionInfo.data == null
												|| mCompititionInfo.data.team == null)
										{
											return;
										}
										// Replies for another event are dropped: the server's
										// team.eventId must equal the eId argument when both are
										// compared as strings.
										int eventId = mCompititionInfo.data.team.eventId;
										if (!eId.equals(eventId + ""))
										{
											return;
										}

										if (mCompititionInfo.data == null
												|| mCompititionInfo.data.teamItem.item == null)
										{
											return;
										}
										lv_competition.setFooterViewVisible(true);
										// Refresh: replace the rows, enable load-more and move on
										// to page 2.
										if (loadMode)
										{
											mCompetitionAdapter.setData(
													mCompititionInfo.data.teamItem.item,
													eventId + "");

											lv_competition
													.setPullLoadEnable(true);
											pageNum++;
										}
										else
										{
											mCompetitionAdapter
													.addData(
															mCompititionInfo.data.teamItem.item,
															eventId + "");

											pageNum++;
											// A page of fewer than 20 items is treated as the last
											// one and the footer shows the no_more text; a full
											// page of 20 leaves load-more open.
											if (mCompititionInfo.data.teamItem.item
													.size() < 20)
											{
												lv_competition
														.setFooterText(activity
																.getResources()
																.getString(
																		R.string.no_more));
											}
										}
									}

								});
							}
							// Runs for every JSON object reply, successful or not, and ends
							// whichever indicator the current mode started.
							if (loadMode)
								lv_competition.stopRefresh();
							else
								lv_competition.stopLoadMore();
							lv_competition.showEmptyError();
						}

					}
				});
	}

	@Override
	public void onRefresh()
	{
		loadNetworkData(true);

	}

	@Override
	public void onLoadMore()
	{
		loadNetworkData(false);
	}

	@Override
	public void onDeleteItem(int index)
	{
	}

	/**
	 * Keeps the views found in one inflated row; it is stored as the row's tag.
	 */
	class ViewHolder
	{
		TextView tv_date;
		TextView tv_time;
		TextView tv_visiting_team;
		TextView tv_home_team;
		TextView tv_score;
		TextView tv_kick;
		LinearLayout ll_time;

	}

	/**
	 * Holds the match rows and their eventId; the fragment's teamId and mChoseBasket also feed
	 * into how each row is drawn.
	 */
	private class CompetitionAdapter extends BaseAdapter
	{
		List<Item> item = new ArrayList<Item>();
		private Item itemInfo;
		String eventId;

		public CompetitionAdapter()
		{
			super();
		}

		@Override
		public int getCount()
		{
			return item == null ? 0 : item.size();
		}

		@Override
		public Object getItem(int position)
		{
			return item.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup)
		{
			ViewHolder holder;
			// rows are never recycled, so colors and backgrounds set for one match do not carry over
			view = null;
			if (view == null)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_competition, null);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_visiting_team = (TextView) view
						.findViewById(R.id.tv_visiting_team);
				holder.tv_home_team = (TextView) view
						.findViewById(R.id.tv_home_team);
				holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
				holder.tv_kick = (TextView) view.findViewById(R.id.tv_kick);
				holder.ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			if (item != null && item.size() > position)
			{

				itemInfo = item.get(position);
				if (itemInfo != null)
				{
					// playTime must be a date and a time separated by one space, with the date
					// split by '-' and the time by ':'; only month-day and hour:minute are shown.
					// A value with no space or with fewer parts throws
					// ArrayIndexOutOfBoundsException.
					String time[] = itemInfo.playTime.split(" ");
					String dates[] = time[0].split("-");
					String hours[] = time[1].split(":");
					holder.tv_date.setText(dates[1] + "-" + dates[2]);
					holder.tv_time.setText(hours[0] + ":" + hours[1]);
					// The tracked team's name turns red when it won and blue when it lost. With
					// home 2, guest 1 and teamId equal to homeTeamId, the home name is red; if
					// teamId is the guest, the guest name is blue. A draw, or a match without the
					// team, keeps the default colour.
					if (itemInfo.homeTeamScore > itemInfo.guestTeamScore)
					{
						if (teamId.equals(itemInfo.homeTeamId + ""))
						{
							holder.tv_home_team.setTextColor(getResources()
									.getColor(R.color.red_normal));

						}
						else if (teamId.equals(itemInfo.guestTeamId + ""))
						{
							holder.tv_visiting_team.setTextColor(getResources()
									.getColor(R.color.blue_team));
						}
					}
					else if (itemInfo.homeTeamScore < itemInfo.guestTeamScore)
					{
						if (teamId.equals(itemInfo.homeTeamId + ""))
						{
							holder.tv_home_team.setTextColor(getResources()
									.getColor(R.color.blue_team));

						}
						else if (teamId.equals(itemInfo.guestTeamId + ""))
						{
							holder.tv_visiting_team.setTextColor(getResources()
									.getColor(R.color.red_normal));
						}
					}

					// Green placeholder label, shared by both name views when a team name is
					// empty; the empty side also gets a gray background.
					SpannableStringBuilder style = new SpannableStringBuilder(
							"待定");
					style.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
							"待定".length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					if (TextUtils.isEmpty(itemInfo.homeTeamName))
					{
						holder.tv_home_team.setBackgroundColor(getResources()
								.getColor(R.color.gray46_background));
						holder.tv_home_team.setText(style);
					}
					else
					{
						holder.tv_home_team.setText(itemInfo.homeTeamName);
					}
					if (TextUtils.isEmpty(itemInfo.guestTeamName))
					{
						holder.tv_visiting_team.setText(style);
						holder.tv_visiting_team
								.setBackgroundColor(getResources().getColor(
										R.color.gray46_background));
					}
					else
					{
						holder.tv_visiting_team
								.setText(itemInfo.guestTeamName);
					}
					// Status 1 or 3 shows VS; every other status shows home:guest, such as 2:1.
					if (itemInfo.status == 1 || itemInfo.status == 3)
					{
						holder.tv_score.setText("VS");
					}
					else
					{
						holder.tv_score.setText(itemInfo.homeTeamScore + ":"
								+ itemInfo.guestTeamScore);
					}
					// Penalty scores appear only when hasPenalty is 1, with a different prefix
					// character when the adapter's eventId is "1".
					if (itemInfo.hasPenalty == 1)
					{
						holder.tv_kick.setVisibility(View.VISIBLE);
						if (eventId.equals("1"))
						{
							holder.tv_kick
							.setText("罚" + itemInfo.homeTeamPenalty
									+ ":" + itemInfo.guestTeamPenalty);
						}
						else
						{
							holder.tv_kick
							.setText("点" + itemInfo.homeTeamPenalty
									+ ":" + itemInfo.guestTeamPenalty);
						}
					}
					else
					{
						holder.tv_kick.setVisibility(View.GONE);
					}
				}
				// Runs for every row in range, even when itemInfo is null.
				if (mChoseBasket)
				{
					holder.ll_time
							.setBackgroundResource(R.drawable.icon_bas_team_ll);
				}
				else
				{
					holder.ll_time.setBackgroundResource(R.drawable.icon_team_ll);
				}
			}
			// The listener reads item.get(position) at click time, so it opens whichever match is
			// at that position then. The detail fragment's keys include guestTeamscore with a
			// lower-case s, which the reader must match.
			view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View clickedView)
				{
					Item it = item.get(position);
					Bundle bundle = new Bundle();
					bundle.putInt("guestTeamId", it.guestTeamId);
					bundle.putInt("homeTeamId", it.homeTeamId);
					bundle.putInt("itemId", it.id);
					bundle.putString("playTime", it.playTime);
					bundle.putString("venueName", it.venueName);
					bundle.putInt("status", it.status);
					bundle.putInt("matchType", it.matchType);
					bundle.putInt("hasPenalty", it.hasPenalty);
					bundle.putInt("homeTeamPenalty", it.homeTeamPenalty);
					bundle.putInt("guestTeamPenalty", it.guestTeamPenalty);
					bundle.putString("guestTeamName", it.guestTeamName);
					bundle.putString("homeTeamName", it.homeTeamName);
					bundle.putInt("homeTeamScore", it.homeTeamScore);
					bundle.putInt("guestTeamscore", it.guestTeamScore);
					bundle.putString("eventId", it.eventId + "");
					bundle.putString("guestTeamLogo", it.guestTeamLogo);
					bundle.putString("homeTeamLogo", it.homeTeamLogo);
					TerminalActivity.showFragment(context,
							CompititionDetailFragment.class, bundle);
				}
			});
			return view;
		}

		/**
		 * Replaces the rows with the elements of the given list and refreshes; a null list leaves
		 * the rows as they are but still updates eventId.
		 */
		public void setData(List<Item> item, String eventId)
		{
			this.eventId = eventId;
			if (item != null)
			{
				if (this.item != null)
				{
					this.item.clear();
				}
				else
				{
					this.item = new ArrayList<Item>();
				}
				this.item.addAll(item);
				this.notifyDataSetChanged();
			}

		}

		/**
		 * Appends the given rows after the existing ones and refreshes, so load-more pages stack
		 * in request order; eventId is updated even when the list is null.
		 */
		public void addData(List<Item> item, String eventId)
		{
			this.eventId = eventId;
			if (item != null)
			{
				if (this.item != null)
				{
					this.item.addAll(item);
				}
				else
				{
					this.item = new ArrayList<Item>();
				}
				this.notifyDataSetChanged();
			}
		}
	}
}
