// Replacement for the update dialog library's UpdateAppUtils, which no registry here serves.
// update() opens UpdateActivity, which shows the title and content with a button that downloads
// the apk with OkHttp into the application's cache dir. Nothing is installed.
package update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import listener.Md5CheckResultListener;
import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateAppUtils {
    private static final String TAG = "UpdateAppUtils";
    private static final UpdateAppUtils instance = new UpdateAppUtils();

    private String apkUrl;
    private String updateTitle;
    private String updateContent;
    private UiConfig uiConfig;
    private UpdateConfig updateConfig;
    private Md5CheckResultListener md5CheckResultListener;
    private UpdateDownloadListener updateDownloadListener;

    public static UpdateAppUtils getInstance() {
        return instance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public UpdateAppUtils setMd5CheckResultListener(Md5CheckResultListener listener) {
        this.md5CheckResultListener = listener;
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener listener) {
        this.updateDownloadListener = listener;
        return this;
    }

    /** Opens the update dialog. The caller hands over no Context, so the application is looked up. */
    public void update() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "update: no application", e);
            return;
        }
        if (app == null) {
            Log.e(TAG, "update: no application");
            return;
        }
        Intent intent = new Intent(app, UpdateActivity.class)
                .putExtra(UpdateActivity.EXTRA_TITLE, updateTitle)
                .putExtra(UpdateActivity.EXTRA_CONTENT, updateContent)
                .putExtra(UpdateActivity.EXTRA_URL, apkUrl)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    UpdateDownloadListener getUpdateDownloadListener() {
        return updateDownloadListener;
    }

    /**
     * GETs url into context's cache dir (file name from the URL's last segment). The listener, which
     * may be null, is called on the main looper.
     */
    static void download(Context context, String url, final UpdateDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart();
            }
        });
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(main, listener, new IllegalArgumentException("bad apk url: " + url));
            return;
        }
        List<String> segments = httpUrl.pathSegments();
        String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (name.isEmpty()) {
            name = "update.apk";
        }
        final File file = new File(context.getCacheDir(), name);
        Request request = new Request.Builder().url(httpUrl).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(main, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, file, main, listener);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onFinish();
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    postError(main, listener, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void save(Response response, File file, Handler main,
                             final UpdateDownloadListener listener) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response");
        }
        long total = body.contentLength();
        long read = 0;
        int last = -1;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (total > 0) {
                    int percent = (int) (read * 100 / total);
                    if (percent != last) {
                        last = percent;
                        postProgress(main, listener, percent);
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
        if (last != 100) {
            postProgress(main, listener, 100);
        }
    }

    private static void postProgress(Handler main, final UpdateDownloadListener listener, final int percent) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDownload(percent);
            }
        });
    }

    private static void postError(Handler main, final UpdateDownloadListener listener, final Throwable t) {
        Log.e(TAG, "download failed", t);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(t);
            }
        });
    }
}
