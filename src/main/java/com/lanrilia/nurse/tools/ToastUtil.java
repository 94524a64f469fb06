/*
 * Shows short toasts from any thread through one reused static Toast, so a new message replaces
 * the current text instead of queuing behind it. On a thread not named "main", the work is posted
 * with runOnUiThread. The toast is built on the application context, so it does not hold the
 * activity.
 */
package com.lanrilia.nurse.tools;

import android.app.Activity;
import android.widget.Toast;

/**
 * 使用Toast必须在主线程里，这个类解决此问题
 */
public class ToastUtil {

    private static Toast toast;

    public static void showToast(final Activity context, final String msg) {
        // 页面已离开(fragment 的 getActivity() 为 null)时不提示
        if (context == null) return;
        String name = Thread.currentThread().getName();
        if ("main".equals(name)) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(),msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast == null) {
                        toast = Toast.makeText(context.getApplicationContext(),msg, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(msg);
                    }
                    toast.show();
                }
            });
        }
    }

}
