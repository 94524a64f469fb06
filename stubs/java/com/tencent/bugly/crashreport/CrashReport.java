// Stand-in for Tencent Bugly's CrashReport, which no registry here serves: does nothing, since no
// run here may reach the online crash report service.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
