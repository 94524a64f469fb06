// Stand-in for Umeng's UMConfigure: the served com.umeng.umsdk:common can't run here, since its classes
// fail the JVM's verifier under Robolectric (no stackmap frames). It does nothing, as no run here
// may reach the online analytics service.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
