/*
 * Exercises three helpers directly: DownloadUtil against the backend, MaskUtil's progress dialog,
 * and ToastUtil called from a background thread. download() feeds the listener's outcome into an
 * AtomicReference and blocks through waitFor until success or failure is reported; it ignores
 * progress.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanrilia.nurse.tools.DownloadUtil;
import com.lanrilia.nurse.tools.MaskUtil;
import com.lanrilia.nurse.tools.ToastUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The public helpers. */
public class HelpersTest extends AppTestCase {

    private String download(String url, File dir) {
        AtomicReference<String> result = new AtomicReference<>();
        DownloadUtil.get().download(url, dir.getPath(), new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess() { result.set("success"); }
            public void onDownloading(int progress) { }
            public void onDownloadFailed() { result.set("failed"); }
        });
        // The listener may fire on a network thread; the AtomicReference makes its result visible
        // to the test thread, and waitFor keeps the main looper turning while it polls.
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void downloadsIntoTheDirOrFails() throws Exception {
        File dir = new File(app.getCacheDir(), "apk");
        assertEquals("success", download(BACKEND.url() + "files/nurse.apk", dir));
        byte[] apk = Files.readAllBytes(new File(dir, "nurse.apk").toPath());
        // A saved APK is a zip archive, so its first two bytes must be the zip signature "PK".
        assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
        // Port 1 on loopback refuses the connection, so this failure comes without any server
        // answer; old.apk fails on the server side instead, and no file may be left behind for it.
        assertEquals("failed", download("http://127.0.0.1:1/nurse.apk", dir));
        assertEquals("failed", download(BACKEND.url() + "files/old.apk", dir));
        assertFalse(new File(dir, "old.apk").exists());
    }

    @Test
    public void showsProgressDialogAndToasts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = MaskUtil.showProgressDialog("加载中", activity);
        assertTrue(dialog.isShowing());
        assertEquals("加载中", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // The toast is shown from a worker thread. Nothing is visible right after join, so the
        // toast is only posted, and waitForToast runs the main looper until it appears.
        Thread worker = new Thread(() -> ToastUtil.showToast(activity, "已保存"));
        worker.start();
        worker.join();
        assertNull(ShadowToast.getTextOfLatestToast());
        waitForToast("已保存");
    }
}
