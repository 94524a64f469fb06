/*
 * Holds app-wide state in static fields and starts the libraries when the process starts. onCreate
 * installs a logging crash handler, initializes LitePal, stores the application context, reads the
 * channel from manifest metadata, loads the device id only once the "open" preference exists, and
 * then sets up MultiDex, Umeng, Bugly and the Ijk player factory. The static helpers and getters
 * read the stored context, so they work only after onCreate has set it. Activities read and write
 * the user, pay and advert fields through static accessors, so one value is shared by every screen
 * for the life of the process.
 */
package com.lanrilia.nurse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.VideoActivity;
import com.lanrilia.nurse.adapter.CommonlyAdapter;
import com.lanrilia.nurse.tools.AppSharedUtil;
import com.lanrilia.nurse.tools.DeviceIdUtil;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.wanjian.cockroach.Cockroach;

import java.util.HashMap;

import org.litepal.LitePal;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MyApplication extends Application {
    public static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";
    private String TAG = "MyApplication";
    /**
     * Sent as the appCode parameter by ListActivity's material request.
     */
    private static String appCode = "nurse";
    private static Context context;
    /**
     * Filled by refreshChannel from the UMENG_CHANNEL metadata entry and then passed to the Umeng
     * pre-init.
     */
    private static String channel = "";
    /**
     * Stays empty until onCreate finds the "open" preference, so a first launch reports no device
     * id.
     */
    public static String deviceUniqueCode = "";
    private static final String WXKEY = "";
    private String buglyID = "YOUR_BUGLY_APP_ID";
    /**
     * The switches are strings and start at "0" until a setter replaces them.
     */
    private static String advertisingSwitch = "0";
    private static String paySwitch = "0";
    private static String phonenumber = "";
    private static String userName = "";
    private static String vipExpirationTime = "";
    private static String memberFlag = "";
    private static String advertisingAbbreviation = "chuanshanjia";

    public MyApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the other setup steps; the handler from installCrashHandler only logs the
        // throwable and does nothing else with it.
        installCrashHandler();
        LitePal.initialize(this);
        // This must come before refreshChannel and hasEnteredApp, because both read the static
        // context.
        context = getApplicationContext();
        // Sets channel, which the Umeng pre-init later in this method passes on, so it must run
        // before that call.
        refreshChannel();
        // Only the presence of the "open" key counts, not its value; without it deviceUniqueCode
        // keeps its initial value.
        if (hasEnteredApp())
            deviceUniqueCode = DeviceIdUtil.getDeviceId(getApplicationContext());
        //解决65535
        MultiDex.install(this);
        //友盟
        UMConfigure.preInit(this, UMENG_KEY, channel);
        //bugly
        CrashReport.initCrashReport(getApplicationContext(), buglyID, false);
        //ijk播放器
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .build());

    }

    /**
     * These static accessors hold one value per process, so a setter called from any activity
     * changes what every other screen reads.
     */
    public static String getPaySwitch() {
        return paySwitch;
    }

    public static void setPaySwitch(String paySwitch) {
        MyApplication.paySwitch = paySwitch;
    }

    public static String getAdvertisingSwitch() {
        return advertisingSwitch;
    }

    public static void setAdvertisingSwitch(String advertisingSwitch) {
        MyApplication.advertisingSwitch = advertisingSwitch;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        MyApplication.userName = userName;
    }

    public static String getMemberFlag() {
        return memberFlag;
    }

    public static void setMemberFlag(String memberFlag) {
        MyApplication.memberFlag = memberFlag;
    }

    public static String getVipExpirationTime() {
        return vipExpirationTime;
    }

    public static void setVipExpirationTime(String vipExpirationTime) {
        MyApplication.vipExpirationTime = vipExpirationTime;
    }

    public static String getPhonenumber() {
        return phonenumber;
    }

    public static void setPhonenumber(String phonenumber) {
        MyApplication.phonenumber = phonenumber;
    }

    public static String getAppCode() {
        return appCode;
    }

    /**
     * Returns null if called before onCreate has assigned the field.
     */
    public static Context getContext() {
        return context;
    }

    //修改状态栏图标颜色
    public static void changeStatusIconColor(Activity activity, boolean setDark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so on older versions the call
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // Only the light-status-bar bit is changed; the OR and AND-NOT keep every other
                // visibility flag the window already had.
                int vis = decorView.getSystemUiVisibility();
                if (setDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * 获取当前APP的版本名称
     */
    public static String getVersionName() {
        // Stays an empty string when the package lookup fails.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前APP的版本号
     */
    public static String getVersionCode() {
        // The int is turned into text on return, so version code 12 gives "12" and a failed lookup
        // gives "0".
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    public static String getDeviceUniqueCode() {
        return deviceUniqueCode;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAdvertisingAbbreviation() {
        return advertisingAbbreviation;
    }

    public static String getWXKEY() {
        return WXKEY;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; the activities use the pixel
     * size to set the height of their topView spacer.
     */
    public static int getStatusBarHeight() {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void installCrashHandler() {
        // Logs under the AndroidRuntime tag with the thread in the message, so these entries sit
        // with ordinary crash output in logcat.
        Cockroach.install((thread, throwable) -> {
            Log.e("AndroidRuntime", "--->CockroachException:" + thread + "<---", throwable);
        });

    }

    /**
     * Needs the static context, so it must run after onCreate has set it. The value comes from a
     * meta-data entry named UMENG_CHANNEL; if that entry is missing, Bundle.getString leaves
     * channel null. Only a failed package lookup falls back to "huawei".
     */
    public static void refreshChannel() {
        //获取渠道名称
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "huawei";
            e.printStackTrace();
        }
    }

    /**
     * True once the "open" key has been stored in the shared preferences, whatever its value.
     */
    private boolean hasEnteredApp() {
        return AppSharedUtil.contains(getContext(), "open");
    }

    /**
     * Builds a list header from headmap, reading the keys text1, text3, text4, picture and id. The
     * layout is inflated against the RecyclerView so that it gets matching layout params, but it
     * is not attached, because the adapter takes it through setHeaderView. A click starts
     * VideoActivity with the id from the view's own context, an activity, so no new-task flag is
     * needed.
     */
    public static void setHeader(RecyclerView view, CommonlyAdapter adapter, HashMap<String, String> headmap) {
        View header = LayoutInflater.from(MyApplication.getContext())
                .inflate(R.layout.recy_toplist, view, false);
        TextView title = header.findViewById(R.id.text1);
        TextView look = header.findViewById(R.id.text3);
        TextView update = header.findViewById(R.id.text4);
        ImageView img = header.findViewById(R.id.img);
        title.setText(headmap.get("text1"));
        look.setText(headmap.get("text3"));
        update.setText(headmap.get("text4"));
        Picasso.get().load(headmap.get("picture")).into(img);
        header.setOnClickListener(v -> {
            view.getContext().startActivity(new Intent(MyApplication.getContext(), VideoActivity.class)
                    .putExtra("id", headmap.get("id")));
        });
        adapter.setHeaderView(header);
    }
}
