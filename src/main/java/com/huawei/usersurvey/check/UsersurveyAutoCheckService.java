/*
 * Background service that runs at most one survey check per start. The auto-check action starts a
 * UsersurveyAutoCheckThread when none is running, the auto-tip action posts AUTO_TIP to the
 * handler, and a missing or other action stops the service at once. Results return through the
 * handler, which shows the survey notification on success and calls killservice in every case.
 * killservice resets the shared status to inactive so the receiver can start the service again.
 */
package com.huawei.usersurvey.check;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.usersurvey.UsersurveyHwUserSurveyActivity;
import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant;
import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant.HandlerAction;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UsersurveyHWLog;
import com.huawei.usersurvey.utils.UsersurveyUtility;

public class UsersurveyAutoCheckService extends Service
{
    private static final String TAG = "UsersurveyAutoCheckService";

    /**
     * Built during service construction, so this Handler binds to the looper of the thread that
     * creates the service.
     */
    UsersurveyAutoCheckHandler handler = new UsersurveyAutoCheckHandler(this);

    /**
     * Non-null while a check thread is running; it guards against a second thread and is cleared
     * in killservice.
     */
    UsersurveyAutoCheckThread check = null;

    boolean isAlarmAction = false;

    /**
     * Assigned only in onStartCommand; the handler and killservice read it, so they depend on a
     * start command having arrived first.
     */
    Context mContext = null;

    /**
     * The status goes back to inactive before stopping, so the receiver's startCheckService can
     * start a new run afterwards.
     */
    final void killservice()
    {
        UserSurveyInnitialCommom.setCurrentStatus(mContext, UsersurveyGlobalConstant.CURRENT_STATUS_INACTIVE);

        check = null;
        this.stopSelf();
    }

    /**
     * Resource ids are resolved by name through reflectId. Tapping opens the survey activity and
     * auto-cancels the notification. Dismissing it broadcasts the delete action, which the
     * receiver treats as a rejection.
     */
    final void showNotification(Context context)
    {
        UsersurveyHWLog.i(TAG, "showNotification");
        String content = context.getString(UsersurveyUtility.reflectId(context, UsersurveyUtility.ResType.RES_TYPE_STRING, "UserSurveynotificationtext"));
        Intent startIntent = new Intent(context, UsersurveyHwUserSurveyActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
        Notification.Builder builder = new Notification.Builder(context);
        Notification notification = builder.setContentTitle(content).setContentText("").setContentIntent(pIntent).setSmallIcon(UsersurveyUtility.reflectId(context, UsersurveyUtility.ResType.RES_TYPE_DRAWABLE, "feedback_pushmsg_icon")).setTicker(content).setDefaults(Notification.DEFAULT_SOUND).setWhen(System.currentTimeMillis()).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent i = new Intent("com.huawei.usersurvey.deleteIntent");
        notification.deleteIntent = PendingIntent.getBroadcast(context, 0, i, 0);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager)
        {
            // A fixed notification id means a newer survey notification replaces one still shown.
            manager.notify(UsersurveyGlobalConstant.NOTIFICATION_ID, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started only, never bound, so binding returns null.
        return null;
    }

    @Override
    public void onCreate()
    {
        UsersurveyHWLog.i(TAG, "startCheckService  onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        UsersurveyHWLog.i(TAG, "startCheckService  onStartCommand");
        mContext = this;
        String action = null;

        if (null != intent)
        {
            action = intent.getAction();
        }

        if ((null != action) && action.equals("huawei.android.intent.action.autoCheckVersionAction"))
        {
            // A second auto-check start while a thread is running is ignored, and the service
            // keeps running for the first one.
            if (check == null)
            {
                UsersurveyHWLog.i(TAG, "startCheckService  new AutoCheckThread");
                check = new UsersurveyAutoCheckThread(UsersurveyAutoCheckService.this, handler);
                new Thread(check).start();
            }
            else
            {
                UsersurveyHWLog.i(TAG, "check = null");
                return START_NOT_STICKY;
            }
        }
        else if ((null != action) && action.equals("huawei.android.intent.action.auto_tip"))
        {

            UsersurveyHWLog.i(TAG, "sendEmptyMessage  AUTO_TIP");
            handler.sendEmptyMessage(HandlerAction.AUTO_TIP);
        }
        else
        {
            killservice();
        }
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed; only a new start call runs it again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }
}
