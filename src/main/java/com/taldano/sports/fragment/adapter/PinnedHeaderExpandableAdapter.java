/*
 * Feeds a PinnedHeaderExpandableListView with matches grouped by venue. Each group is a ResultData
 * entry, and its itemList holds the Item rows shown as children. setData copies a list into the
 * adapter's own list and triggers a redraw. The expandable-list callbacks then read that list to
 * count and bind the group and match rows. A match row shows teams, time, score or VS and a
 * penalty line, and a click on it opens CompititionDetailFragment through TerminalActivity with
 * the match fields in a Bundle. The HeaderAdapter callbacks tell the list how to draw the pinned
 * header and keep a per-group click status that the list writes and reads back.
 */
package com.taldano.sports.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.MatchResultData.Item;
import com.taldano.sports.data.MatchResultData.ResultData;
import com.taldano.sports.fragment.matchday.MatchdayFragment;
import com.taldano.sports.fragment.teaminformation.CompititionDetailFragment;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.PinnedHeaderExpandableListView;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter {
	/**
	 * Stays null until setData receives a non-null list; the count and item getters return 0 or
	 * null in that state.
	 */
	private List<ResultData> data;

	private Context context;
	private LayoutInflater inflater;

	private PinnedHeaderExpandableListView listView;

	/**
	 * Holds the click status for each group position, as stored by setGroupClickStatus; positions
	 * that were never set read back as 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();

	public PinnedHeaderExpandableAdapter(String[][] CHILDREN, String[] TWOLINES, Context context,
			PinnedHeaderExpandableListView listView) {
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
	}

	public PinnedHeaderExpandableAdapter(Context context, PinnedHeaderExpandableListView listView) {
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * A null argument is ignored: the current rows stay and no refresh is sent. Clearing and then
	 * calling addAll replaces the rows rather than appending, and later changes to the caller's
	 * list don't reach the adapter until setData runs again.
	 */
	public void setData(List<ResultData> data) {
		if (data != null) {
			if (this.data != null) {
				this.data.clear();
			} else {
				this.data = new ArrayList<ResultData>();
			}
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns null when there is no data or the group has no itemList; both positions must still
	 * be in range for List.get.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return this.data == null || this.data.get(groupPosition) == null || this.data.get(groupPosition).itemList == null ? null
				: this.data.get(groupPosition).itemList.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = null;
		// A recycled row may still show an earlier match, so every field below is set again on
		// each bind.
		if (convertView != null) {
			view = convertView;
		} else {
			view = createChildrenView();
		}
		// When there is no item, the row is returned without being filled and without a click
		// listener.
		if (this.data == null || this.data.get(groupPosition) == null || this.data.get(groupPosition).itemList == null
				|| this.data.get(groupPosition).itemList.get(childPosition) == null) {
			return view;
		}
		final Item item = this.data.get(groupPosition).itemList.get(childPosition);
		// A named team gets a transparent background and light text. An empty name gets a colored
		// background, green text and a fixed placeholder; the guest side below follows the same
		// rule.
		if (!TextUtils.isEmpty(item.homeTeamName)) {
			TextView homeTxt = (TextView) view.findViewById(R.id.home_team_name);
			homeTxt.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			homeTxt.setText(item.homeTeamName);
			homeTxt.setTextColor(context.getResources().getColor(R.color.white_e0));
		} else {
			TextView homeTxt = (TextView) view.findViewById(R.id.home_team_name);
			homeTxt.setBackgroundColor(context.getResources().getColor(R.color.match_result_deliver));
			homeTxt.setTextColor(context.getResources().getColor(R.color.green_normal));
			homeTxt.setText("待定");
		}
		// playTime is split at spaces, and the first two parts are stacked on two lines. For
		// example "Round 3" becomes "Round\n3", and the span styles "Round". The span covers at
		// most the first 5 characters of the joined text.
		((TextView) view.findViewById(R.id.match_time)).setText("");
		// Without a space, match_time keeps the empty text set just above.
		if (!TextUtils.isEmpty(item.playTime) && item.playTime.contains(" ")) {
			String[] splitLish = item.playTime.split(" ");
			if (splitLish != null && splitLish.length >= 2) {
				String us = splitLish[0] + "\n" + splitLish[1];
				TextAppearanceSpan matchUsTimespan = new TextAppearanceSpan(context, R.style.quora_item_text);
				SpannableString matchUsTimespannableString = new SpannableString(us);
				matchUsTimespannableString.setSpan(matchUsTimespan, 0, Math.min(5, us.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				((TextView) view.findViewById(R.id.match_time)).setText(matchUsTimespannableString);
			}
		}
		if (!TextUtils.isEmpty(item.guestTeamName)) {
			TextView gusetTxt = (TextView) view.findViewById(R.id.guest_team_name);
			gusetTxt.setText(item.guestTeamName);
			gusetTxt.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			gusetTxt.setTextColor(context.getResources().getColor(R.color.white_e0));
		} else {
			TextView gusetTxt = (TextView) view.findViewById(R.id.guest_team_name);
			gusetTxt.setBackgroundColor(context.getResources().getColor(R.color.match_result_deliver));
			gusetTxt.setTextColor(context.getResources().getColor(R.color.green_normal));
			gusetTxt.setText("待定");
		}
		// Status 2 is the only value that shows the score, in red. Any other status shows VS and
		// hides the penalty line.
		if (item.status == 2) {
			((TextView) view.findViewById(R.id.match_reult)).setText(item.homeTeamScore + " : " + item.guestTeamScore);
			((TextView) view.findViewById(R.id.match_reult)).setTextColor(context.getResources().getColor(R.color.red));
			// A nonzero hasPenalty shows the penalty scores after a one-character prefix. For
			// example, home penalty 4 and guest penalty 3 give prefix + "4:3".
			if (item.hasPenalty == 0) {
				view.findViewById(R.id.match_reult_extra).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.match_reult_extra).setVisibility(View.VISIBLE);
				String temp = "";
				// The prefix depends on the event id held by UserInfo: id 1 gets one character,
				// and every other id gets the other.
				if (UserInfo.getInstance().getEventId() == 1) {
					temp = "罚";
				} else {
					temp = "点";
				}
				((TextView) view.findViewById(R.id.match_reult_extra)).setText(temp + item.homeTeamPenalty + ":"
						+ item.guestTeamPenalty);
			}
		} else {
			view.findViewById(R.id.match_reult_extra).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.match_reult)).setText(" VS ");
			((TextView) view.findViewById(R.id.match_reult)).setTextColor(context.getResources().getColor(
					R.color.white_e0));
		}

		// The first child hides the top dotted line but keeps its space (INVISIBLE). The last
		// child removes the bottom line and the divider (GONE). In a three-child group, child 0
		// loses the top line, child 2 loses the bottom line and divider, and child 1 shows both. A
		// single-child group falls into both cases.
		if (childPosition == 0) {
			view.findViewById(R.id.top_dotted_line).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.top_dotted_line).setVisibility(View.VISIBLE);
		}
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			view.findViewById(R.id.bottom_dotted_line).setVisibility(View.GONE);
			view.findViewById(R.id.deliver).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.bottom_dotted_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.deliver).setVisibility(View.VISIBLE);
		}
		// A new listener is set on each bind and captures the final item, so a recycled row opens
		// the match it now shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putInt("guestTeamId", item.guestTeamId);
				bundle.putInt("homeTeamId", item.homeTeamId);
				bundle.putInt("itemId", item.id);
				// A day chosen in MatchdayFragment takes precedence. Otherwise the text before the
				// first space of item.playTime is used, so "A B" gives "A". With fewer than two
				// parts, no playTime key is added.
				if (MatchdayFragment.currentDay != null) {
					bundle.putString("playTime", MatchdayFragment.currentDay);
				} else {
					String[] splitLish = item.playTime.split(" ");
					if (splitLish != null && splitLish.length >= 2) {
						bundle.putString("playTime", splitLish[0]);
					}
				}
				bundle.putString("venueName", item.venueName);
				bundle.putInt("status", item.status);
				bundle.putInt("matchType", item.matchType);
				bundle.putInt("hasPenalty", item.hasPenalty);
				bundle.putInt("homeTeamPenalty", item.homeTeamPenalty);
				bundle.putInt("guestTeamPenalty", item.guestTeamPenalty);
				bundle.putString("guestTeamName", item.guestTeamName);
				bundle.putString("homeTeamName", item.homeTeamName);
				bundle.putString("guestTeamLogo", item.guestTeamLogo);
				bundle.putString("homeTeamLogo", item.homeTeamLogo);
				bundle.putInt("homeTeamScore", item.homeTeamScore);
				// Keys are spelled exactly as written, including the lowercase s in
				// guestTeamscore, so any reader of this bundle must use the same strings.
				bundle.putInt("guestTeamscore", item.guestTeamScore);
				// eventId is stored as a String, not an int.
				bundle.putString("eventId", item.eventId + "");
				TerminalActivity.showFragment(context, CompititionDetailFragment.class, bundle);
			}
		});

		return view;
	}

	/**
	 * getChildView and getHeaderState also call this to find the last child. A missing group entry
	 * or itemList counts as 0 children.
	 */
	public int getChildrenCount(int groupPosition) {

		return this.data == null || this.data.get(groupPosition) == null || this.data.get(groupPosition).itemList == null ? 0
				: this.data.get(groupPosition).itemList.size();
	}

	public Object getGroup(int groupPosition) {

		return data == null ? null : data.get(groupPosition);
	}

	public int getGroupCount() {

		return data == null ? 0 : data.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The arrow icon shows expanded or collapsed, and the text takes the form "<prefix> : name
	 * (address)".
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = createGroupView();
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.groupIcon);
		if (isExpanded)
			imageView.setImageResource(R.drawable.icon_expand_up);
		else
			imageView.setImageResource(R.drawable.icon_expand_down);
		TextView groupto = (TextView) view.findViewById(R.id.groupto);
		if (data.get(groupPosition) != null) {
			ResultData resultData = data.get(groupPosition);
			groupto.setText("场地 : " + resultData.venueName + " (" + resultData.venueAddress + ")");

			ImageView groupIcon = (ImageView) view.findViewById(R.id.groupIcon);
			// The centering rule is added only when the params are RelativeLayout params, so the
			// cast can't fail with other parents. Adding the same rule on each bind leaves the
			// params unchanged after the first time.
			if (groupIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupIcon.getLayoutParams();
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				groupIcon.setLayoutParams(layoutParams);
			}
			if (groupto.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupto.getLayoutParams();
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				groupto.setLayoutParams(layoutParams);
			}
		}

		return view;
	}

	public boolean hasStableIds() {

		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Inflated with no parent, so layout_ attributes on the layout's root element are not applied.
	 */
	private View createChildrenView() {
		return inflater.inflate(R.layout.item_match_result_layout, null);
	}

	private View createGroupView() {
		return inflater.inflate(R.layout.group, null);
	}

	/**
	 * A childPosition of -1 means the group row itself is at the top. The checks run in order, so
	 * a group with no children has childCount - 1 == -1 and returns 2 even when collapsed. In a
	 * group of 4, childPosition 3 gives 2, a collapsed group row gives 0, and every other case
	 * gives 1.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {

		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			// header pushed up
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			// header gone
			return 0;
		} else {
			// header visible
			return 1;
		}
	}

	/**
	 * Writes the address followed directly by the venue name with no separator, so address "A" and
	 * name "B" show "AB". This differs from the group row's format.
	 */
	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		if (data.get(groupPosition) != null) {
			ResultData resultData = data.get(groupPosition);
			String groupData = resultData.venueAddress + resultData.venueName;
			((TextView) (header.findViewById(R.id.groupto))).setText(groupData);
		}
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {

		groupStatusMap.put(groupPosition, status);

	}

	/**
	 * Returns 0 for negative positions and for groups that were never set. The indexOfKey check
	 * tells an unset key apart from a stored value.
	 */
	@Override
	public int getGroupClickStatus(int groupPosition) {

		int get = 0;
		if (groupPosition >= 0 && groupStatusMap.indexOfKey(groupPosition) >= 0) {
			Log.i("groupStatus ", "groupStatusMap.get(groupPosition)  = "
					+ groupStatusMap.get(groupPosition));
			get = groupStatusMap.get(groupPosition);
		}
		return get;
	}

}
