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

import listener.Md5CheckResultListener;
import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;
import okhttp3.Call;
import okhttp3.Callback;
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
    /**
     * The uiConfig and updateConfig values are stored but never read in this stub, so they change
     * neither the dialog nor the update, unlike the library, which styles its dialog and sets its
     * update options from them.
     */
    private UiConfig uiConfig;
    private UpdateConfig updateConfig;
    /**
     * This listener is stored but never called, as this stub runs no MD5 check on the downloaded
     * file, unlike the library, which reports that check's result to it.
     */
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
        main.post(() -> {
            if (listener != null) listener.onStart();
        });
        final File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(main, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength(), read = 0;
                    int last = -1;
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        final int percent = total > 0 ? (int) (read * 100 / total) : 0;
                        if (percent == last) continue;
                        last = percent;
                        main.post(() -> {
                            if (listener != null) listener.onDownload(percent);
                        });
                    }
                    post(main, listener, null);
                } catch (IOException e) {
                    file.delete();
                    post(main, listener, e);
                }
            }
        });
    }

    /** onFinish, or onError(t) when t is not null, on the main looper. */
    private static void post(Handler main, final UpdateDownloadListener listener, final Throwable t) {
        if (t != null) {
            Log.e(TAG, "download failed", t);
        }
        main.post(() -> {
            if (listener == null) return;
            if (t == null) listener.onFinish();
            else listener.onError(t);
        });
    }
}
