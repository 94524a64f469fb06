/*
 * Returns the device's ANDROID_ID string from secure settings through the context's content
 * resolver.
 */
package com.lanrilia.nurse.tools;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {
    /**
     * 设备唯一标识 (ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
