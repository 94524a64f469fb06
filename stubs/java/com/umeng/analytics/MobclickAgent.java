// Stand-in for Umeng's MobclickAgent, which no registry here serves: does nothing, since no run
// here may reach the online analytics service.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
