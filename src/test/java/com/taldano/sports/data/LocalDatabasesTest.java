package com.taldano.sports.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.taldano.sports.data.dao.FundDao;
import com.taldano.sports.data.dao.NewsDAO;
import com.taldano.sports.data.model.AccountModel;
import com.taldano.sports.fragment.news.NewsDataManager;
import com.taldano.sports.fragment.news.NewsModel;
import com.taldano.sports.service.ContactObserverService;
import com.taldano.sports.service.PullUnloginNewsService;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.testing.AccountScreens;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account kept in common.db (CommonProvider) and the per-user database (UserProvider). */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabasesTest {
    @Rule
    public StandInServers servers = new StandInServers();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The start of the next process, with the services started and stopped so far forgotten. */
    private void restart() throws Exception {
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStoppedService() != null) {
        }
        StandInServers.nextStart();
    }

    private List<String> services(boolean started) {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            out.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return out;
    }

    /** mobile and isdefault of the rows of the account table. */
    private List<String> accounts() {
        List<String> out = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(AccountModel.getInstance().getUri(),
                new String[] {"mobile", "isdefault"}, null, null, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0) + " " + c.getInt(1));
            }
        }
        return out;
    }

    @Test
    public void loginSavesTheAccountTheNextStartLoadsItLogoutResetsIt() throws Exception {
        AccountScreens.logIn("13800000001");
        assertEquals(List.of("13800000001 1"), accounts());
        assertTrue(services(true).contains(ContactObserverService.class.getName()));
        assertTrue(services(false).contains(PullUnloginNewsService.class.getName()));

        restart();
        UserInfo user = UserInfo.getInstance();
        assertTrue(user.isLogin());
        assertEquals("1", user.getCurrentUserId());
        assertEquals("13800000001", user.getCurrentAccount());
        assertEquals("测试队长", user.getUserNickName());
        assertTrue(services(true).contains(ContactObserverService.class.getName()));

        user.logout(app);
        assertEquals(List.of("13800000001 0"), accounts());
        assertFalse(user.isLogin() || SettingManager.getInstance().isLogin());
        assertTrue(services(true).contains(PullUnloginNewsService.class.getName()));
        assertTrue(services(false).contains(ContactObserverService.class.getName()));
        restart();
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals("", UserInfo.getInstance().getCurrentToken());
    }

    @Test
    public void newsAndFundsAreKeptInTheDatabaseOfTheLoggedInUser() {
        AccountScreens.logIn("13800000001");
        NewsDataManager.getInstance().loadNewsFromNet(false);
        Screens.waitUntil("the notifications", () -> NewsDAO.queryNewsList(app).size() == 6);
        assertEquals(6, NewsDAO.queryMaxNotifyId(app));
        assertEquals(6, NewsDAO.queryNotifyCount(app));
        NewsDAO.setNewsIsRead(app, 4);
        List<NewsModel> news = NewsDAO.queryNewsList(app);
        assertEquals(5, NewsDAO.queryNotifyCount(app));
        assertEquals(6, news.get(0).mFeedId); // unread first, newest first
        NewsModel read = news.get(5);
        assertEquals(4, read.mFeedId);
        assertEquals("您的报名订单已支付", read.mFeedContent);
        assertEquals(1, read.mIsRead);
        FundDbInfo fund = new FundDbInfo();
        fund.setFundId(5);
        fund.setCode("F5");
        FundDao.insertFund(app, fund);
        assertEquals("F5", FundDao.queryFundInfoByFundId(app, 5).getCode());

        // another user has a database of its own
        UserInfo.getInstance().logout(app);
        AccountScreens.logIn("13800000002");
        assertTrue(NewsDAO.queryNewsList(app).isEmpty());
        assertNull(FundDao.queryFundInfoByFundId(app, 5));
        NewsDataManager.getInstance().loadNewsFromNet(false);
        Screens.waitUntil("the other user's notifications", () -> NewsDAO.queryNewsList(app).size() == 5);
        assertNull(NewsDAO.queryNewsByFeedId(app, 4));
    }

    @Test
    public void anExpiredLoginLogsOutAndKeepsTheStoredNews() throws Exception {
        AccountScreens.logIn("13800000001");
        NewsDataManager.getInstance().loadNewsFromNet(false);
        Screens.waitUntil("the notifications", () -> NewsDAO.queryNewsList(app).size() == 6);
        AtomicBoolean ended = new AtomicBoolean();
        ServiceProvider.logout((request, value) -> ended.set(true));
        Screens.waitUntil("the server's logout", ended::get);

        NewsDataManager.getInstance().loadNewsFromNet(false);
        Screens.waitUntil("the logout for the expired login", () -> !UserInfo.getInstance().isLogin());
        assertEquals(List.of("13800000001 0"), accounts());
        UserInfo.getInstance().setCurrentUserId("1");
        assertEquals(6, NewsDAO.queryNewsList(app).size());
    }
}
