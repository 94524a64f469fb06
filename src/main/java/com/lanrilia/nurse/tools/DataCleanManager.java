/*
 * Measures and empties the app's internal and external cache directories by walking each tree
 * recursively; the cache directories themselves are kept.
 */
package com.lanrilia.nurse.tools;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {
    /**
     * 缓存大小, 如 "0.25 MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Bytes are divided by 1048576, rounded half-up to two places, and trailing zeros are
        // dropped. For example, 1572864 bytes gives "1.5 MB" and 0 gives "0 MB".
        return new BigDecimal(size / 1048576.0).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString() + " MB";
    }

    public static boolean clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        // Returns true regardless of what the individual deletions did.
        return true;
    }

    private static long getFolderSize(File file) {
        // The external cache directory can be null when shared storage is unavailable, and it then
        // counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a directory that is not
            // empty.
            deleteContents(child);
            child.delete();
        }
    }
}
