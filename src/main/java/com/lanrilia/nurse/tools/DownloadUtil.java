/*
 * Downloads a URL into a directory and reports progress, success or failure through
 * OnDownloadListener. get lazily creates one shared instance, so every download reuses a single
 * OkHttpClient. download enqueues the call, and the response callback ensures the target directory
 * exists, streams the body into a file named after the last URL segment, and notifies the
 * listener. All listener methods run on OkHttp's worker thread, so any UI work in them has to be
 * posted to the main thread.
 */
package com.lanrilia.nurse.tools;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; the outcome arrives later through the listener.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
                Log.d("下载", "onFailure: "+e.fillInStackTrace());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录  
                String savePath = isExistDir(saveDir);
                Log.d("下载", "onResponse: "+saveDir);
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is turned into an IOException, so it lands in the catch
                    // below and reports onDownloadFailed before any file is created.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // contentLength is -1 when the server sends no length, which is why progress
                    // is reported only for a positive total.
                    long total = response.body().contentLength();
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes written: 1024 of 4096 gives 0.25 * 100 = 25. The float
                        // keeps the division from truncating to 0.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中 (没有长度时不报进度)
                        if (total > 0) listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成  
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    Log.d("下载", "onResponse: "+e.fillInStackTrace());
                    listener.onDownloadFailed();
                } finally {
                    // Both streams are closed whether the copy succeeded or not, and errors from
                    // close are ignored.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });
    }

    /**
     * 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置  
        File dir = new File(saveDir);
        // mkdirs returns false when the directory already exists, which is the usual case after
        // the first download.
        boolean created = dir.mkdirs();
        if (!created) {
          dir.createNewFile();
        }
        return dir.getAbsolutePath();
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Takes everything after the last slash, so ".../files/app.apk" yields "app.apk". A URL
        // with no slash yields the whole string, because lastIndexOf returns -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
