// Stand-in for Umeng's MobclickAgent: the served com.umeng.umsdk:common can't run here, since its classes
// fail the JVM's verifier under Robolectric (no stackmap frames). It does nothing, as no run here
// may reach the online analytics service.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
