package com.taldano.sports.fragment.teaminformation;

import static com.taldano.sports.testing.EventScreens.next;
import static com.taldano.sports.testing.EventScreens.open;
import static com.taldano.sports.testing.EventScreens.row;
import static com.taldano.sports.testing.EventScreens.rows;
import static com.taldano.sports.testing.EventScreens.shown;
import static com.taldano.sports.testing.EventScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.fragment.createteam.AddTeamFragment;
import com.taldano.sports.fragment.createteam.CreatTeamFragment;
import com.taldano.sports.testing.EventScreens;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page of a team (lineup, schedule, statistics), its leader's actions, player cards and match details. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {
    @Rule
    public StandInServers servers = new StandInServers();

    /** User 1, leader of 朝阳飞虎, opens his team from the basketball page ("我的球队"). */
    private static Activity myTeam() {
        AccountScreens.logIn("13800000001");
        Activity team = open(EventScreens.event(Screens.openHome(), 0).findViewById(R.id.join_team_text));
        lineup(team, 7);
        return team;
    }

    /** The first team of the ranking of a league page (0 basketball, 1 football). */
    private static Activity firstRanked(int league) {
        Activity rank = open(EventScreens.event(Screens.openHome(), league).findViewById(R.id.rank_text));
        ListView teams = rank.findViewById(R.id.lv_team_info);
        Screens.waitUntil("teams", () -> rows(teams) == 4);
        return open(row(teams, 0));
    }

    private static ListView lineup(Activity team, int rows) {
        Screens.settle(100);
        Screens.waitUntil(rows + " lineup rows", () -> {
            View list = ((ViewGroup) team.findViewById(R.id.fl_team_info)).findViewById(R.id.lv_player_infor);
            return list != null && rows((ListView) list) == rows;
        });
        return ((ViewGroup) team.findViewById(R.id.fl_team_info)).findViewById(R.id.lv_player_infor);
    }

    private static List<String> names(ListView lineup, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lineup); i++) {
            View name = row(lineup, i).findViewById(id);
            if (name != null && name.isShown()) {
                out.add(((TextView) name).getText().toString());
            }
        }
        return out;
    }

    private static ListView tab(Activity team, int tab, int list, int rows) {
        team.findViewById(tab).performClick();
        Screens.settle(100);
        ListView l = team.findViewById(list);
        Screens.waitUntil(rows + " rows", () -> rows(l) == rows);
        return l;
    }

    private static TextView rightButton(Activity team) {
        return (TextView) ((ViewGroup) team.findViewById(R.id.action_bar_right_layout)).getChildAt(3);
    }

    /** The leader's action (remove team, change leader, remove member) under the lineup. */
    private static void action(Activity team, int rows, int id) {
        row(lineup(team, rows), rows - 1).findViewById(id).performClick();
        Screens.settle(100);
    }

    /** Picks the member named in the leader's popup list and confirms; returns the names offered. */
    private static List<String> pick(String name) {
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView members = pop.findViewById(R.id.lv_integal);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < members.getChildCount(); i++) {
            offered.add(text(members.getChildAt(i), R.id.tv_pl_name));
            if (name.equals(offered.get(i))) {
                members.getChildAt(i).performClick();
            }
        }
        pop.findViewById(R.id.bt_ensure).performClick();
        Screens.settle(400);
        return offered;
    }

    private String members(int team) throws Exception {
        return servers.sports("/team/members.do?teamId=" + team, null);
    }

    @Test
    public void theTeamShowsItsLineupScheduleAndStatisticsTheMemberRecruitsAndTheLeaderRemovesIt() throws Exception {
        Activity team = myTeam();
        assertEquals("朝阳飞虎", text(team, R.id.tv_team_name));
        assertEquals("王测试", text(team, R.id.tv_captain));
        ListView lineup = lineup(team, 7);
        assertEquals(List.of("王测试", "张华", "黄磊", "刘凯", "陈龙", "杨昊"), names(lineup, R.id.tv_player_name));
        assertEquals("4", text(row(lineup, 0), R.id.tv_player_num));
        assertTrue(row(lineup, 6).isShown());

        // a member's right button recruits: the team's card to invite others
        assertEquals("招募队员", rightButton(team).getText().toString());
        rightButton(team).performClick();
        Fragment recruit = shown(next());
        assertTrue(recruit instanceof CreatTeamFragment);
        assertTrue(recruit.getArguments().getBoolean("flg"));
        assertEquals("朝阳飞虎", recruit.getArguments().getString("name"));
        assertEquals("T1K1037", recruit.getArguments().getString("authCode"));

        ListView games = tab(team, R.id.rb_competition_agenda, R.id.lv_competition, 8);
        assertEquals("[朝阳飞虎, 63:71, 东城雷霆]", Screens.visibleTexts(row(games, 0)).subList(2, 5).toString());
        assertEquals("VS", text(row(games, 4), R.id.tv_score));
        ListView stats = tab(team, R.id.rb_statistics, R.id.lv_statistics, 4 + 1 + 10);
        assertTrue(Screens.visibleTexts(stats).containsAll(List.of("历史荣誉", "暂无荣誉", "历史统计", "积分", "9分", "总参赛数", "7场")));

        // the leader removes the team, after a first thought
        team.findViewById(R.id.rb_battle_array).performClick();
        action(team, 7, R.id.tv_remove_team);
        EventScreens.tapDialog(team.getString(R.string.comfirm_not_remonve));
        assertFalse(team.isFinishing());
        action(team, 7, R.id.tv_remove_team);
        EventScreens.tapDialog(team.getString(R.string.comfirm_remonve));
        EventScreens.waitForToast("球队解散成功");
        assertTrue(team.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(team).getResultCode());
        assertTrue(members(1).contains("球队不存在"));
    }

    @Test
    public void theLeaderRemovesAMemberKeepsATeamWithAMatchAheadAndHandsTheCaptaincyOver() throws Exception {
        Activity team = myTeam();
        // a member ticked in a popup closed without confirming is not the next popup's choice
        action(team, 7, R.id.tv_change_team_leader);
        View changeLeader = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) changeLeader.findViewById(R.id.lv_integal)).getChildAt(1).performClick();
        changeLeader.findViewById(R.id.iv_close).performClick();
        Screens.settle(400);
        action(team, 7, R.id.tv_remove_member);
        pick("");
        assertTrue(members(1).contains("张华"));

        action(team, 7, R.id.tv_remove_member);
        assertEquals(List.of("张华", "黄磊", "刘凯", "陈龙", "杨昊"), pick("杨昊"));
        EventScreens.waitForToast("球员删除成功");
        assertEquals(List.of("王测试", "张华", "黄磊", "刘凯", "陈龙"), names(lineup(team, 6), R.id.tv_player_name));
        assertFalse(members(1).contains("杨昊"));

        // enrolled in a match to come, the team cannot be removed
        EventScreens.as(servers, "13800000001", "/order/orderApply.do", "itemId=17&teamId=1&payWay=3");
        EventScreens.as(servers, "13800000001", "/order/ticketPay.do", "orderId=5&ticketId=1");
        action(team, 6, R.id.tv_remove_team);
        EventScreens.tapDialog(team.getString(R.string.comfirm_remonve));
        EventScreens.waitForToast("球队还有未进行的比赛，不能解散");
        assertFalse(team.isFinishing());
        assertTrue(members(1).contains("朝阳飞虎"));

        action(team, 6, R.id.tv_change_team_leader);
        assertEquals(List.of("王测试", "张华", "黄磊", "刘凯", "陈龙"), pick("张华"));
        EventScreens.waitForToast("移交队长成功");
        Screens.waitUntil("the new captain", () -> "张华".equals(text(team, R.id.tv_captain)));
        assertFalse(row(lineup(team, 6), 5).isShown());
        assertTrue(members(1).contains("\"teamLeaderId\": 2"));
    }

    @Test
    public void aMemberOpensThePlayerCardWithTheMembersTotalsAndAMatchItsDetail() {
        Activity team = myTeam();
        Activity card = open(row(lineup(team, 7), 1));
        Screens.waitUntil("the card", () -> rows((ListView) card.findViewById(R.id.lv_player_card)) == 5);
        assertEquals("张华", text(card, R.id.tv_player_name));
        assertEquals("小钢炮2", text(card, R.id.nickname));
        assertEquals("朝阳飞虎", text(card, R.id.tv_team_name));
        assertEquals("NO.7", text(card, R.id.tv_player_num));
        assertEquals("191", text(card, R.id.tv_height));
        ListView totals = card.findViewById(R.id.lv_player_card);
        assertEquals("参赛数/场均得分", text(row(totals, 0), R.id.tv_personal_sta));
        assertEquals("71分\n10分", text(row(totals, 0), R.id.tv_sta));
        assertEquals("14个\n2个", text(row(totals, 1), R.id.tv_sta));

        Activity match = open(row(tab(team, R.id.rb_competition_agenda, R.id.lv_competition, 8), 0));
        assertEquals("已结束", text(match, R.id.tv_match_status));
        assertEquals("63:71", text(match, R.id.tv_score));
        assertEquals("朝阳体育中心A馆", text(match, R.id.tv_match_local));
        assertEquals("周擂台赛", text(match, R.id.tv_match_style));
        assertEquals("+300积分", text(match, R.id.tv_guest_integral));
        ListView home = match.findViewById(R.id.lv_home_com_detail);
        Screens.waitUntil("the players", () -> home.getCount() == 6);
        assertEquals("[王测试, 11分, 1个/3个/0个, 4个, 6次, 2次]", Screens.visibleTexts(home.getAdapter().getView(0, null, home)).toString());
        assertEquals(6, ((ListView) match.findViewById(R.id.lv_com_detail)).getCount());
    }

    @Test
    public void theJoinButtonSendsAGuestToLoginOffersJoiningRefusesASecondTeamAndFootballShowsTeamFigures() throws Exception {
        Activity team = firstRanked(1);
        lineup(team, 6);
        assertEquals("东城猎豹", text(team, R.id.tv_team_name));
        assertEquals("申请加入", rightButton(team).getText().toString());
        rightButton(team).performClick();
        Activity login = next();
        assertTrue(login instanceof TerminalLoginActivity);
        assertTrue(shown(login) instanceof LoginFragment);

        // a football card has three figures, a football match the teams' figures
        Activity card = open(row(lineup(team, 6), 0));
        Screens.waitUntil("the card", () -> rows((ListView) card.findViewById(R.id.lv_player_card)) == 3);
        assertEquals("[参赛数, 8场, 进球数, 7个, 助攻数, 4次]", Screens.visibleTexts(card.findViewById(R.id.lv_player_card)).toString());
        Activity match = open(row(tab(team, R.id.rb_competition_agenda, R.id.lv_competition, 8), 0));
        Screens.waitUntil("the figures", () -> "14".equals(text(match, R.id.tv_shoot_home)));
        assertEquals("球队数据", text(match, R.id.tv_data_title));
        assertEquals("11", text(match, R.id.tv_shoot_guest));
        assertFalse(match.findViewById(R.id.ll_bas).isShown());

        // signed in without a football team, one may join; with a basketball team, not a second one
        AccountScreens.logIn("13800000001");
        rightButton(team).performClick();
        assertTrue(shown(next()) instanceof AddTeamFragment);
        Activity other = firstRanked(0);
        lineup(other, 7);
        rightButton(other).performClick();
        EventScreens.waitForToast("同一赛事只允许加入一支球队");
    }
}
