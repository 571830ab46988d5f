/*
 * Sets up Umeng push for the app. init registers the device, routes incoming messages to
 * UMPushIntentService, and installs handlers that keep Umeng's default behavior and only log. On
 * successful registration, the token is stored as the push id and a message to the static handler
 * triggers NotificationHelper.reset, which reports the id to the server. preInit only runs Umeng's
 * pre-initialization with the app key. Vendor channels for Xiaomi, Huawei, Meizu, OPPO and vivo
 * are registered only from the main process.
 */
package com.fw.gps.xinmai.gdchb.push;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fw.gps.util.AppConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {

    /**
     * Built without a Looper argument, this handler runs on the looper of the thread that first
     * loads PushHelper. The registration callback posts here, so the id report runs on that
     * thread.
     */
    static Handler handler = new Handler(  ) {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                // Exceptions are printed rather than thrown so that a failed report can't crash
                // the handler's thread.
                NotificationHelper.reset();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void init(final Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "*", 1, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(context);
        setupMessageHandlers( context );
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("PushHelper", "deviceToken --> " + deviceToken);

                // The token is stored with a "UM_" prefix, together with push type "UM", before
                // the handler message is sent, so the report reads the new id.
                AppConfig.getInstance(context).setPushId("UM_" + deviceToken);
                AppConfig.getInstance(context).setPushType("UM");

                handler.sendEmptyMessage(0);
            }
            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e("PushHelper","register failure：--> " + "code:" + errCode + ",desc:" + errDesc);
            }
        });

        // Umeng can run init in more than one process of the app; only the main process registers
        // the vendor channels.
        if (UMUtils.isMainProgress(context)) {
            registerVendorChannels( context );
        }
    }

    public static void preInit(Context context) {
        UMConfigure.preInit(context,"YOUR_UMENG_APP_KEY","*");
    }


    private static void setupMessageHandlers( final Context context ) {
        PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.setDisplayNotificationNumber(0);
        // Messages go to the app's own service, which shows them.
        mPushAgent.setPushIntentServiceClass(UMPushIntentService.class);

        // Every override delegates to super first, so Umeng's default handling of custom and
        // notification messages stays intact.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                super.dealWithCustomMessage(context, msg);

                Log.i("PushHelper", "custom receiver:" + msg.getRaw().toString());
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);

                Log.i("PushHelper", "notification receiver:" + msg.getRaw().toString());
            }

            @Nullable
            @Override
            public Notification getNotification(Context context, final UMessage msg) {
                // Returning super's result keeps Umeng's default notification layout.
                return super.getNotification(context, msg);
            }
        });

        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);

                Log.i("PushHelper", "click dismissNotification: " + msg.getRaw().toString() );
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);

                Log.i("PushHelper", "click launchApp: " + msg.getRaw().toString() );
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);

                Log.i("PushHelper", "click openActivity: " + msg.getRaw().toString() );
            }
        });
    }

    /**
     * Each vendor is registered with its own id and key pair; Huawei's registration takes the
     * application context, and vivo's takes the context alone.
     */
    private static void registerVendorChannels(final Context context) {
        MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        HuaWeiRegister.register( context.getApplicationContext() );

        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");

        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");

        VivoRegister.register(context);
    }
}
