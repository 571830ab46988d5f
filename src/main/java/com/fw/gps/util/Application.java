/*
 * Process-wide application object: it installs multidex and sets up the image loader, and starts
 * the Baidu map SDK, the map manager and the push service only once AppConfig's privacy flag is
 * set. It also holds the device-list JSON. getArray parses it lazily from AppConfig, and saveArray
 * replaces the cached array and the stored string together. It keeps a list of registered
 * activities so all of them can be finished at once. The static instance is set only in onCreate,
 * and getArray passes it to AppConfig, so getArray belongs after onCreate.
 */
package com.fw.gps.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.fw.gps.model.Device;
import com.fw.gps.xinmai.gdchb.R;
import com.fw.gps.xinmai.gdchb.push.PushHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Application extends MultiDexApplication {

    public static Map<Integer, Device> deviceMap = new HashMap<>();
    public static List<Device> deviceList = new ArrayList<>();

    /**
     * The "arr" array from the stored device-list JSON; it is null until getArray parses it or
     * saveArray sets it.
     */
    private static JSONArray cachedArray;

    public static JSONArray getArray() {
        // It is parsed only on the first call. If the stored text is not JSON or lacks an "arr"
        // array, a JSONException is caught, the field stays null, and the next call tries again,
        // so callers can receive null.
        if (cachedArray == null) {
            try {
                JSONObject object = new JSONObject(AppConfig.getInstance(instance).getDeviceListArray());
                cachedArray = object.getJSONArray("arr");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cachedArray;
    }

    public static Application getInstance() {
        return instance;
    }

    private void initPush() {
        //设置LOG开关
        UMConfigure.setLogEnabled(true);
        // preInit runs in every process, but full push init runs only in the main process, on a
        // new thread rather than the calling one.
        boolean isMainProgress = UMUtils.isMainProgress(this);
        PushHelper.preInit(this);
        if (isMainProgress) {
            //主进程初始化
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext());
                }
            }).start();
        }
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // This is true only when ApplicationInfo.FLAG_DEBUGGABLE is set; any exception leaves
            // the result false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ignored) {
        }
        return debuggable;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before classes in secondary dex files are loaded.
        // appContext gets a value now so getAppContext works before onCreate, which later replaces
        // it with getApplicationContext().
        MultiDex.install(base);
        appContext = this;
    }

    /**
     * After a restart, getArray rebuilds the cache from the "arr" key of arrStr, so arrStr should
     * be an object whose "arr" holds the same array as arr.
     */
    public void saveArray(JSONArray arr, String arrStr) {
        cachedArray = arr;
        AppConfig.getInstance(instance).setDeviceListArray(arrStr);
    }

    public static String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Activities registered through addActivity and dropped through removeActivity.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * If the list changes during the loop, the ConcurrentModificationException restarts the whole
     * pass. Activities already finishing are skipped by the isFinishing check, so the retry does
     * not finish them twice. The list itself is not cleared here.
     */
    public void finishActivities() {
        try {
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (ConcurrentModificationException e) {
            finishActivities();
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Context getAppContext() {
        return appContext;
    }

    private static Context appContext;
    private static Application instance;
    /**
     * The manager is created lazily by initMapManager and reused on later calls.
     */
    public BMapManager mapManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // A placeholder avatar shows while loading and on failure, and images are cached in memory
        // and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 默认头像图片
                .showImageOnLoading(R.drawable.img_avatar)
                .showImageOnFail(R.drawable.img_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
        initSdks();
    }

    public void initSdks() {
        // Without the privacy flag nothing below runs. The method is public, so it can be called
        // again once the flag is set.
        if (AppConfig.getInstance(this).isPrivacy()) {
            ContextHolder.getInstance().init(getApplicationContext());
            //在使用SDK各组件之前初始化context信息，传入ApplicationContext
            SDKInitializer.initialize(getApplicationContext());
            initMapManager(this);
            // Whether the build is debuggable is stored on the AppConfig singleton for use
            // elsewhere.
            AppConfig.getInstance(appContext).debuggable = isDebuggable(appContext);
            initPush();
        }
    }

    public void initMapManager(Context context) {
        if (mapManager == null) {
            mapManager = new BMapManager(context);
        }
        // init runs on every call, even when the manager is reused. A false return only shows a
        // toast and does not stop startup.
        if (!mapManager.init(new PermissionListener())) {
            Toast.makeText(getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
        Log.d("ljx", "initEngineManager");
    }

    /**
     * Callback passed to BMapManager.init. A non-zero code is shown in a long toast through the
     * application context.
     */
    static class PermissionListener implements MKGeneralListener {

        @Override
        public void onGetPermissionState(int iError) {
            //非零值表示key验证未通过
            if (iError != 0) {
                //授权Key错误：
                Toast.makeText(Application.getInstance().getApplicationContext(),
                        "请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError, Toast.LENGTH_LONG).show();
            }
        }
    }

}
