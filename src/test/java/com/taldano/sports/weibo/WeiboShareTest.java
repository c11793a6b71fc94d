package com.taldano.sports.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.share.OnShareListener;
import com.taldano.sports.share.ShareManager;
import com.taldano.sports.share.ShareMessage;
import com.taldano.sports.share.SharePreference;
import com.taldano.sports.testing.Screens;
import com.taldano.sports.testing.StandInServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
    @Rule
    public StandInServers servers = new StandInServers();

    @After
    public void noWeibo() {
        WeiboShareSDK.setWeiboAppInstalled(false);
    }

    /** What a share's listener heard, e.g. "fail SINA 微博登录不可用". */
    private static class Heard implements OnShareListener {
        final List<String> said = new ArrayList<>();

        @Override
        public void onShareSuccess(ShareManager.PlatformType platformType) {
            said.add("success " + platformType);
        }

        @Override
        public void onShareFail(ShareManager.PlatformType platformType, String msg) {
            said.add("fail " + platformType + " " + msg);
        }

        @Override
        public void onShareCancel(ShareManager.PlatformType platformType) {
            said.add("cancel " + platformType);
        }
    }

    private static ShareMessage toSina(String text, String imageUrl) {
        ShareMessage message = new ShareMessage();
        message.platformType = ShareManager.PlatformType.SINA;
        message.description = text;
        message.imageUrl = imageUrl;
        return message;
    }

    private static BaseResponse answer(int errCode) {
        BaseResponse resp = new BaseResponse() {
        };
        resp.errCode = errCode;
        return resp;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareManagerHandsTheTextAndPictureToTheWeiboClient() {
        WeiboShareSDK.setWeiboAppInstalled(true);
        MainTabHostActivity home = Screens.openHome();
        Heard heard = new Heard();
        String picture = servers.sportsUrl() + "/images/activity/3.png";
        ShareManager.getInstance().share(home, toSina("今晚一起夜跑", picture), heard);
        SendMultiMessageToWeiboRequest sent = WeiboShareSDK.sentRequests().get(0);
        assertEquals("今晚一起夜跑", sent.multiMessage.textObject.text);
        assertEquals(picture, sent.multiMessage.imageObject.imagePath);
        assertTrue(heard.said.isEmpty());
    }

    @Test
    public void shareScreenSendsTheThumbnailRetriesOneFailureAndCloses() {
        WeiboShareSDK.setWeiboAppInstalled(true);
        MainTabHostActivity home = Screens.openHome();
        WeiBoThirdManager.getInstance(home).sendToWeiBo(servers.sportsUrl() + "/images/activity/3.png", "城市夜跑",
                "3", "测试队长", "photo", "夜跑", home);
        ShareResponseActivity screen = (ShareResponseActivity) Screens.followNextStarted();
        Screens.waitUntil("the share", () -> WeiboShareSDK.sentRequests().size() == 1);
        SendMultiMessageToWeiboRequest sent = WeiboShareSDK.sentRequests().get(0);
        assertTrue(sent.multiMessage.imageObject.imageData.length > 0);
        assertEquals("城市夜跑", sent.multiMessage.textObject.text);
        assertEquals(home.getPackageName(), sent.packageName);

        ShadowToast.reset();
        screen.onResponse(answer(WBConstants.ErrorCode.ERR_FAIL));
        assertFalse(screen.isFinishing());
        Screens.settle(300);
        Screens.waitUntil("the retry", () -> WeiboShareSDK.sentRequests().size() == 2);
        assertNull(ShadowToast.getTextOfLatestToast());
        screen.onResponse(answer(WBConstants.ErrorCode.ERR_FAIL));
        assertEquals("分享失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        screen.onResponse(answer(WBConstants.ErrorCode.ERR_OK));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Screens.settle(300);
        assertEquals(2, WeiboShareSDK.sentRequests().size());
    }

    @Test
    public void withoutTheWeiboClientOrNetworkNothingIsShared() {
        MainTabHostActivity home = Screens.openHome();
        String picture = servers.sportsUrl() + "/images/activity/3.png";
        // no client and no token: the sign-in fails and the listener hears it
        Heard heard = new Heard();
        ShareManager.getInstance().share(home, toSina("夜跑", picture), heard);
        assertEquals("[fail SINA 微博登录不可用]", heard.said.toString());
        assertNull(SharePreference.getWeiboAccessToken());
        // a stored token: the post through the open API fails and the listener hears it
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("42");
        token.setToken("tok");
        AccessTokenKeeper.writeAccessToken(home, token);
        heard = new Heard();
        ShareManager.getInstance().share(home, toSina("夜跑", picture), heard);
        assertEquals("[fail SINA 微博服务不可用]", heard.said.toString());

        // the share screen: not opened without the client, nor offline; without its data it sends nothing
        WeiBoThirdManager weibo = WeiBoThirdManager.getInstance(home);
        weibo.sendToWeiBo(picture, "d", "3", "u", "p", "t", home);
        assertEquals("您未安装微博客户端", ShadowToast.getTextOfLatestToast());
        WeiboShareSDK.setWeiboAppInstalled(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        weibo.sendToWeiBo(picture, "d", "3", "u", "p", "t", home);
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        Activity bare = Screens.start(ShareResponseActivity.class, new Intent());
        assertTrue(bare.isFinishing());
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());

        // a Weibo sign-in that fails reaches the caller's listener and leaves no Weibo account
        List<String> said = new ArrayList<>();
        weibo.getWeiboAuth(home, new WeiBoThirdManager.ExtendsAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                said.add("complete");
            }

            @Override
            public void onWeiboException(WeiboException e) {
                said.add(e.getMessage());
            }

            @Override
            public void onCancel() {
                said.add("cancel");
            }
        });
        assertEquals("[微博登录不可用]", said.toString());
        assertFalse(weibo.isHaveWeiboUid());
        Screens.settle(300);
        assertTrue(WeiboShareSDK.sentRequests().isEmpty());
    }
}
