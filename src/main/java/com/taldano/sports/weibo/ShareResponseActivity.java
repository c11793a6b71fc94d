package com.taldano.sports.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.taldano.sports.R;
import com.taldano.sports.tencent.Util;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.utils.AppInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shares one post to Weibo from a short-lived activity. show packs the content into a "bundle"
 * extra; onCreate reads it, registers the share API and, on a fresh start, calls setShare.
 * setShare downloads the thumbnail on a worker thread and posts it with the fields to handler,
 * which builds a text-and-image message and sends it with the stored token. Weibo's result returns
 * through onNewIntent, or through onCreate after recreation, into onResponse, which shows a toast,
 * retries once after a first failure, and otherwise finishes.
 */
public class ShareResponseActivity extends FragmentActivity implements IWeiboHandler.Response {

    /**
     * Keys used both for the launch extra built by show and for the message bundle that setShare
     * hands to handler.
     */
    public static final String VALUE_WEIBO_THUMB_URL = "thumb_url";
    public static final String VALUE_WEIBO_DESCRIPTION = "description";
    public static final String VALUE_WEIBO_FEED_ID = "feed_id";
    public static final String VALUE_WEIBO_USER_NAME = "user_name";
    public static final String VALUE_WEIBO_TITLE = "title";
    public static final String VALUE_WEIBO_PHOTO_ORALBUM = "photo_oralbum";
    public static final String VALUE_WEIBO_SHARE_TYPE = "share_type";
    public static final String VALUE_WEIBO_IS_TOCIRCLE = "isTocircle";
    public static final String VALUE_WEIBO_IS_IMAGE = "is_image";

    private String description;
    private int shareType;
    private String title;
    private String photoOralbum;
    private Long feedid;
    private String username;
    private String thumbUrl;
    private final int DESCRIPTION_LENTH = 50;

    /**
     * True until the first ERR_FAIL; it allows exactly one automatic retry in onResponse.
     */
    private boolean shareFrist = true;

    /** 微博分享接口实例 */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. The fields travel in a
     * nested Bundle under "bundle", which initData reads with getBundleExtra.
     */
    public static void show(Context context, String thumbUrl, String description, String feedid,
                            String username, String photoOralbum, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(VALUE_WEIBO_THUMB_URL, thumbUrl);
        bundle.putString(VALUE_WEIBO_DESCRIPTION, description);
        bundle.putString(VALUE_WEIBO_USER_NAME, username);
        bundle.putString(VALUE_WEIBO_PHOTO_ORALBUM, photoOralbum);
        bundle.putString(VALUE_WEIBO_TITLE, title);

        Intent intent = new Intent(context, ShareResponseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setShare can be reached, so the fields it fills are set when the worker
        // thread reads them.
        initData();
        setContentView(R.layout.weibo_share_response_layout);

        initView();

        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
                "YOUR_WEIBO_APP_KEY");

		/* 注册分享到微博 */
        mWeiboShareAPI.registerApp();

        // A saved state means the activity was recreated while Weibo was in front, so the intent
        // carries Weibo's reply and is handled instead of starting a second share.
        if (savedInstanceState != null) {
            // 界面重建时处理微博客户端返回的数据
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } else {
            setShare();
        }
    }

    private void initView() {

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                thumbUrl = bundle.getString(VALUE_WEIBO_THUMB_URL);
                description = bundle.getString(VALUE_WEIBO_DESCRIPTION);
                // getLong and getInt return 0 for absent keys, and show puts neither the feed id
                // nor the share type.
                feedid = bundle.getLong(VALUE_WEIBO_FEED_ID);
                username = bundle.getString(VALUE_WEIBO_USER_NAME);
                photoOralbum = bundle.getString(VALUE_WEIBO_PHOTO_ORALBUM);
                title = bundle.getString(VALUE_WEIBO_TITLE);
                shareType = bundle.getInt(VALUE_WEIBO_SHARE_TYPE);
            } else {
                // A launch without the "bundle" extra, or without any intent, shows a toast and
                // closes the activity.
                Methods.showToast("数据有误");
                finish();
            }
        } else {
            Methods.showToast("数据有误");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);

    }

    /**
     * 接收微博客户端返回的分享结果。
     *
     * @param baseResponse
     *            微博返回数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {

        // ERR_OK and ERR_CANCEL show a toast and reach finish(). Other codes finish without a
        // toast, apart from the first-failure case below.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Methods.showToast("分享成功");
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Methods.showToast("取消分享");
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                // On the first failure no toast is shown. Only a failure after the retry reports
                // an error.
                if (!shareFrist){
                    Methods.showToast("分享失败, 请稍后重试");
                }

                // The flag is cleared before scheduling, so a second ERR_FAIL cannot retry again.
                // The return skips finish() so the activity stays open for the retried share.
                if (shareFrist){
                    shareFrist = false;
                    // 首次失败时延迟100ms重新分享一次
                    AppInfo.getUIHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setShare();
                        }
                    }, 100);
                    return;
                }
                break;
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 0 is Activity.RESULT_CANCELED; the activity finishes, but the result still goes to
        // super.
        if (resultCode == 0)
            finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 在后台线程下载缩略图，再交给 handler 发起微博分享
     */
    private void setShare() {
        // The thumbnail download is network I/O, so it runs on a new thread. Each call, including
        // the retry, starts its own thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // When thumbUrl is empty, no message is posted, so no share request is sent.
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        Bitmap bitmap = null;
                        try {
                            InputStream in = new URL(thumbUrl).openStream();
                            try {
                                // decodeStream yields null for data it cannot decode; a null
                                // bitmap, like one after an IOException, is still sent on in the
                                // message.
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                // The finally block closes the stream even if decoding throws.
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Message msg = new Message();
                        msg.obj = bitmap;

                        Bundle b = new Bundle();
                        b.putString(VALUE_WEIBO_THUMB_URL, thumbUrl);
                        b.putString(VALUE_WEIBO_USER_NAME, username);
                        b.putString(VALUE_WEIBO_PHOTO_ORALBUM, photoOralbum);
                        b.putLong(VALUE_WEIBO_FEED_ID, feedid);
                        b.putString(VALUE_WEIBO_TITLE , title);
                        b.putInt(VALUE_WEIBO_SHARE_TYPE, shareType);
                        b.putString(VALUE_WEIBO_DESCRIPTION, description);

                        msg.setData(b);
                        // handler is created during construction on the main thread, so
                        // handleMessage and the Weibo call run there.
                        handler.sendMessage(msg);
                    }


                } catch (Exception e) {
                    // Any other exception while building the message is only logged, and nothing
                    // is posted.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bmp = (Bitmap) msg.obj;
            Bundle b = msg.getData();

            String desc = b.getString(VALUE_WEIBO_DESCRIPTION);
            b.getString(VALUE_WEIBO_USER_NAME);

            b.getString(VALUE_WEIBO_TITLE);
            Long id = b.getLong(VALUE_WEIBO_FEED_ID);
            b.getInt(VALUE_WEIBO_SHARE_TYPE);

            // An empty description falls back to the title. For example, desc "" and title "Final"
            // give the share text "Final".
            String d = TextUtils.isEmpty(desc) ? b.getString(VALUE_WEIBO_TITLE) : desc;
            // 设置分享的内容
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            weiboMessage.textObject = getTextObj(d, id);
            // The downloaded bitmap passes through Util.bmpToCompressBmp before it is wrapped as
            // the share image.
            weiboMessage.imageObject = getImageObj(Util.bmpToCompressBmp(bmp));

            // 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            // Weibo uses the package name to route its reply back to this app.
            request.packageName = AppInfo.getAppContext().getPackageName();

            // 发送请求消息到微博，唤起微博分享界面
            AuthInfo authInfo = new AuthInfo(ShareResponseActivity.this,
                    "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper
                    .readAccessToken(getApplicationContext());
            // Without a stored token, an empty string is passed, and the SDK may go through
            // AuthInfo instead.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            // Opens the Weibo share screen. The listener handles only authorization; the share
            // result arrives later through onResponse.
            mWeiboShareAPI.sendRequest(ShareResponseActivity.this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                    arg0.printStackTrace();
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // A token obtained during sharing is parsed and stored, so later shares can
                    // read it back through AccessTokenKeeper.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {
                    Methods.showToast("取消分享");
                }
            });

        }
    };

    private ImageObject getImageObj(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        // 设置分享的图片
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    private TextObject getTextObj(String d, Long id) {
        TextObject textObject = new TextObject();
        // Only d becomes the post text; id is not read.
        textObject.text = d;
        return textObject;
    }


}
