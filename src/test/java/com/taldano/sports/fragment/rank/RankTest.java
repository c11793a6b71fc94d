package com.taldano.sports.fragment.rank;

import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.pull;
import static com.taldano.sports.testing.EventScreens.rows;
import static com.taldano.sports.testing.EventScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.fragment.teaminformation.TeamInformation;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.view.GreatListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The basketball and football rankings of teams and players. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** The ranking screen of the league page (0 basketball, 1 football) of the events tab. */
    private static Activity ranking(int league) {
        Activity rank = open(EventScreens.event(Screens.openHome(), league).findViewById(R.id.rank_text));
        loaded(rank);
        return rank;
    }

    private static GreatListView list(Activity rank) {
        return rank.findViewById(R.id.lv_team_info);
    }

    private static void loaded(Activity rank) {
        Screens.settle(100);
        Screens.waitUntil("the board", () -> !list(rank).isPullRefreshing());
    }

    /** The text of view id in the first n rows of the board, as the list draws them. */
    private static List<String> column(Activity rank, int id, int n) {
        ListView list = list(rank);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The sorted figure of a row: the first number that it shows. */
    private static double figure(String shown) {
        return Double.parseDouble(shown.split("[\n/]")[0].replaceAll("[^0-9.]", ""));
    }

    private static void sortBy(Activity rank, int column) {
        rank.findViewById(R.id.ll_down).performClick();
        Screens.settle(100);
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_integal);
        sorts.getChildAt(column).findViewById(R.id.cb_integal).performClick();
        loaded(rank);
    }

    /** The header names the sort column and the rows come sorted by it (ascending for points lost). */
    private static void sorted(Activity rank, int header, int figure, String name) {
        assertEquals(name, text(rank, header));
        List<String> shown = column(rank, figure, rows(list(rank)));
        for (int i = 1; i < shown.size(); i++) {
            double step = figure(shown.get(i)) - figure(shown.get(i - 1));
            assertTrue(name + " " + shown, "总失".equals(name) ? step >= 0 : step <= 0);
        }
    }

    /** Chooses each column of the sort list in turn. */
    private static void sortsByEachColumn(Activity rank, int header, int figure, String... headers) {
        for (int c = 0; c < headers.length; c++) {
            sortBy(rank, c);
            sorted(rank, header, figure, headers[c]);
        }
    }

    /** The names on a board of the server, as the app asks for it. */
    private List<String> board(String path, String query, String list, String name) throws Exception {
        JSONArray rows = new JSONObject(servers.sports(path + "?pageNum=1&" + query, null))
                .getJSONObject("data").getJSONArray(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            out.add(row.has("team") ? row.getJSONObject("team").getString("name") : row.getString(name));
        }
        return out;
    }

    private static void history(Activity rank, int box) {
        rank.findViewById(R.id.rb_history_search).performClick();
        View choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choice.findViewById(box).performClick();
        choice.findViewById(R.id.bt_ensure).performClick();
        loaded(rank);
    }

    @Test
    public void basketballBoardsByYearMonthAndHistorySortRefreshLoadMoreAndOpenATeam() throws Exception {
        AccountScreens.logIn("13800000001");
        Activity rank = ranking(0);
        String teams = "/team/jhlqTeamList.do";
        assertEquals(List.of("东城雷霆", "西城火箭", "朝阳飞虎", "海淀猛龙"), column(rank, R.id.tv_team_name, 4));
        assertEquals(board(teams, "type=1", "teamList", null), column(rank, R.id.tv_team_name, 4));
        assertEquals("3", text(rank.findViewById(R.id.ll_team), R.id.tv_rank));
        assertEquals("朝阳飞虎", text(rank.findViewById(R.id.ll_team), R.id.tv_team_name));
        sortsByEachColumn(rank, R.id.tv_total_left, R.id.tv_win_rate, "积分", "胜率", "总分", "总失", "总板", "总助", "总犯", "总数");

        // a pull reloads the board sorted as it is
        sortBy(rank, 3);
        pull(list(rank));
        assertTrue(list(rank).isPullRefreshing());
        loaded(rank);
        sorted(rank, R.id.tv_total_left, R.id.tv_win_rate, "总失");

        rank.findViewById(R.id.rb_month_rank).performClick();
        loaded(rank);
        List<String> month = board(teams, "type=2", "teamList", null);
        assertEquals(month, column(rank, R.id.tv_team_name, month.size()));
        history(rank, R.id.cb_month_1);
        String last = text(rank, R.id.rb_history_search);
        assertTrue(last.matches("\\d{4}-\\d{2}"));
        List<String> lastMonth = board(teams, "type=2&recordTime=" + last, "teamList", null);
        assertEquals(lastMonth, column(rank, R.id.tv_team_name, lastMonth.size()));
        history(rank, R.id.cb_total_history);
        List<String> year = board(teams, "type=3&recordTime=" + text(rank, R.id.rb_history_search).substring(0, 4), "teamList", null);
        assertEquals(year, column(rank, R.id.tv_team_name, year.size()));

        // players: 20 a page, then the rest
        rank.findViewById(R.id.rb_player_rank).performClick();
        loaded(rank);
        assertEquals(20, rows(list(rank)));
        assertEquals(board("/list/jhlqMemberList.do", "type=1", "memberList", "memberName").subList(0, 4),
                column(rank, R.id.tv_player_name, 4));
        assertEquals("王测试", text(rank.findViewById(R.id.ll_player), R.id.tv_player_name));
        assertTrue(rank.findViewById(R.id.ll_player).isShown());
        sortsByEachColumn(rank, R.id.tv_total_left, R.id.tv_sort_player, "总分", "总板", "总助", "总犯", "总数");
        list(rank).setSelection(19);
        Screens.settle(100);
        rank.findViewById(R.id.glistview_footer_content).performClick();
        loaded(rank);
        Screens.waitUntil("the second page", () -> rows(list(rank)) == 22);
        assertEquals(rank.getString(R.string.no_more), text(rank, R.id.glistview_footer_hint_textview));

        // a team row opens the team's page
        rank.findViewById(R.id.rb_team_rank).performClick();
        loaded(rank);
        Activity team = open(EventScreens.row(list(rank), 0));
        assertTrue(EventScreens.shown(team) instanceof TeamInformation);
        assertEquals("2", EventScreens.shown(team).getArguments().getString("teamId"));
        Screens.waitUntil("the team", () -> "东城雷霆".equals(text(team, R.id.tv_team_name)));
    }

    @Test
    public void footballBoardsSortByEachColumnAndOpenATeam() throws Exception {
        Activity rank = ranking(1);
        assertEquals(List.of("东城猎豹", "朝阳联", "海淀竞技", "丰台之星"), column(rank, R.id.tv_team_name, 4));
        assertEquals(View.GONE, rank.findViewById(R.id.ll_team).getVisibility());
        sortsByEachColumn(rank, R.id.tv_total_left, R.id.tv_win_rate, "积分", "胜率", "进球", "得牌");
        pull(list(rank));
        loaded(rank);
        sorted(rank, R.id.tv_total_left, R.id.tv_win_rate, "得牌");
        rank.findViewById(R.id.rb_month_rank).performClick();
        loaded(rank);
        List<String> month = board("/team/jhzqTeamList.do", "type=2", "teamList", null);
        assertEquals(month, column(rank, R.id.tv_team_name, month.size()));
        // a month of the history, sorted by goals
        history(rank, R.id.cb_month_2);
        sortBy(rank, 2);
        List<String> byGoals = board("/team/jhzqTeamList.do", "type=2&sort=JQ&recordTime=" + text(rank, R.id.rb_history_search),
                "teamList", null);
        assertEquals(byGoals, column(rank, R.id.tv_team_name, byGoals.size()));

        rank.findViewById(R.id.rb_player_rank).performClick();
        loaded(rank);
        assertEquals(board("/list/jhzqMemberList.do", "type=1&sort=JQ", "memberList", "memberName").subList(0, 4),
                column(rank, R.id.tv_player_name, 4));
        sortsByEachColumn(rank, R.id.tv_score, R.id.tv_sort_player, "进球", "助攻", "得牌");
        assertTrue(column(rank, R.id.tv_sort_player, 1).get(0).endsWith("张"));

        rank.findViewById(R.id.rb_team_rank).performClick();
        loaded(rank);
        Activity team = open(EventScreens.row(list(rank), 0));
        assertEquals("7", EventScreens.shown(team).getArguments().getString("teamId"));
        Screens.waitUntil("the team", () -> "东城猎豹".equals(text(team, R.id.tv_team_name)));
    }
}
