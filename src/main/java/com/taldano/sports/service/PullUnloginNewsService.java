/*
 * Schedules the twice-daily alarm that fires PullUnloginNewsReceiver while the user is logged out.
 * On creation it first clears any earlier alarm. If the user is logged out, it picks the next
 * 09:00 or 21:00 boundary and registers a wake-up alarm that repeats every 12 hours; if logged in,
 * it stops itself. The static isStarted flag marks the span between onCreate and onDestroy.
 * Destroying the service cancels the alarm only when the user is logged in at that moment, so a
 * logged-out schedule outlives the service.
 */
package com.taldano.sports.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taldano.sports.utils.SettingManager;

import java.util.Calendar;

public class PullUnloginNewsService extends Service {

    private static final String TAG = "PullUnloginNewsService";

    /**
     * Public static flag, set true at the end of onCreate and false in onDestroy.
     */
    public static boolean isStarted = false;

    /**
     * Both are set in initUnloginPushTask and reused by cancelUnLoginPushTask, so the cancel
     * targets the same PendingIntent that was scheduled.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendIntent;
    private boolean isLogin = false;

    @Override
    public final IBinder onBind(Intent intent) { // 私有 Service 不提供外部绑定
        // Returning null means binding yields no interface; the service is meant to be started,
        // not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        Log.d(TAG, "onCreate");

        initUnloginPushTask(); // 启动定时任务

        isStarted = true;

        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        // Login state is re-read here, not carried over from creation.
        isLogin = SettingManager.getInstance().isLogin();
        if (isLogin) {
            cancelUnLoginPushTask();
        }

        isStarted = false;

        super.onDestroy();
    }

    /**
     * 初始化未登陆状态定时任务
     */
    private final void initUnloginPushTask() {
        Log.d(TAG, "initUnloginPushTask");

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE); // 获取AlarmManager
        // Request code 0 plus an explicit intent to PullUnloginNewsReceiver identify the alarm;
        // the receiver rebuilds the same pair to cancel it.
        pendIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                PullUnloginNewsService.this, PullUnloginNewsReceiver.class), 0); // 这里准备要运行一个广播
        // Cancelling first removes any earlier schedule, so a logged-in user ends with no alarm at
        // all.
        alarmManager.cancel(pendIntent); // 先取消alarm任务
        isLogin = SettingManager.getInstance().isLogin();
        if (!isLogin) { // 用户未登陆状态
            Log.d(TAG, "initUnloginPushTask !isLogin");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            final int currentHour = calendar.get(Calendar.HOUR_OF_DAY); // 获取当前的小时
            final int currentMinute = calendar.get(Calendar.MINUTE); // 获取当前的分钟
            // Picks the first trigger. At 14:30 the hour becomes 21, and zeroing the smaller
            // fields below gives today 21:00:00.000. At 22:40 the date moves to tomorrow and the
            // hour becomes 9, giving tomorrow 09:00.
            switch (currentHour) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8: {
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                }
                    break;

                case 9: {
                    // Only a start at exactly 09:xx with minute 0 pushes at once; at 09:20 the
                    // morning push is skipped and the first alarm is today 21:00.
                    if (currentMinute == 0) { // 今天9点钟推送
                        sendBroadcast(new Intent(PullUnloginNewsService.this, PullUnloginNewsReceiver.class));
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 21); // 今天21点钟推送
                }
                    break;

                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20: {
                    calendar.set(Calendar.HOUR_OF_DAY, 21);
                }
                    break;

                // There is no break here: after the optional immediate push at 21:00, control
                // falls into the 22–23 branch and schedules tomorrow 09:00.
                case 21: {
                    if (currentMinute == 0) { // 今天21点钟推送
                        sendBroadcast(new Intent(PullUnloginNewsService.this, PullUnloginNewsReceiver.class));
                    }
                }
                case 22:
                case 23: {
                    // Adding to DAY_OF_YEAR rolls over month and year ends, so 31 December becomes
                    // 1 January.
                    calendar.add(Calendar.DAY_OF_YEAR, 1); // 明天推送
                    calendar.set(Calendar.HOUR_OF_DAY, 9); // 明天9点钟推送
                }
                    break;
            }
            calendar.set(Calendar.MINUTE, 0); // 准确的时间是几点几分就是几点几分
            calendar.set(Calendar.SECOND, 0); // 秒设为0
            calendar.set(Calendar.MILLISECOND, 0); // 毫秒设为0
            long timeMillis = calendar.getTimeInMillis();
            // 12 × 60 × 60 × 1000 ms is 12 hours, so repeats alternate between 09:00 and 21:00
            // from whichever comes first.
            long intevalMillis = 43200000; // 设置间隔时间 12hour
            // RTC_WAKEUP measures wall-clock time and wakes the device when the alarm is due.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, intevalMillis, pendIntent);
        } else { // 用户登陆状态
            Log.d(TAG, "initUnloginPushTask isLogin");
            // 停止Service
            this.stopSelf();
        }
    }

    /**
     * 取消未登陆状态定时任务
     */
    private final void cancelUnLoginPushTask() {
        // Guards against fields that initUnloginPushTask has not yet assigned.
        if (alarmManager != null && pendIntent != null) {
            alarmManager.cancel(pendIntent);
        }
    }
}
