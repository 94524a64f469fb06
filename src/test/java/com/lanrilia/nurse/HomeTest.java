/*
 * Opens MainActivity on the home tab with the agreement already accepted, then checks its two
 * lists, the title bar fading in while scrolling, the login gate on the top image and the version
 * check. home() waits until the first screen start is recorded, which the tests treat as the
 * update check finishing. It keeps that intent in the update field for
 * offersTheNewVersionAndDownloadsIt.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.ChapterListActivity;
import com.lanrilia.nurse.activity.ListActivity;
import com.lanrilia.nurse.activity.LoginActivity;
import com.lanrilia.nurse.activity.MainActivity;
import com.lanrilia.nurse.activity.VideoActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import update.UpdateActivity;

/** The home page, its top image and the update check. */
public class HomeTest extends AppTestCase {
    /**
     * The first started intent captured by home(); only the update test inspects it.
     */
    private Intent update;

    private MainActivity home() {
        agreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polling nextStarted both waits for the last home request and removes that start from the
        // queue, so later started() calls see only what the test clicks.
        waitFor(() -> (update = nextStarted()) != null); // the update check: the last request
        return main;
    }

    @Test
    public void showsScenesAndMaterialsAndFadesInTheTitleBar() {
        MainActivity main = home();
        RecyclerView icons = main.findViewById(R.id.f1_recy1), grid = main.findViewById(R.id.f1_recy2);
        waitForRows(icons, 3);
        String[] names = {"护理学", "护理规范", "医疗事故"};
        int[] imgs = {R.mipmap.home_hlx, R.mipmap.home_hlgz, R.mipmap.home_ylsg};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(icons.getChildAt(i), R.id.text1));
            ImageView img = icons.getChildAt(i).findViewById(R.id.img);
            // getCreatedFromResId ties each icon to the exact mipmap it was loaded from, not
            // merely to some drawable.
            assertEquals(imgs[i], shadowOf(img.getDrawable()).getCreatedFromResId());
        }
        icons.getChildAt(0).performClick();
        assertEquals("hlx", started(ListActivity.class).getStringExtra("scenesAbbreviation"));

        waitForRows(grid, 6);
        assertEquals("基础护理1", text(grid.getChildAt(0), R.id.text1));
        assertEquals("4737人观看", text(grid.getChildAt(0), R.id.text2));
        grid.getChildAt(5).performClick();
        assertEquals("106", started(VideoActivity.class).getStringExtra("id"));
        // Clicking the text in the f1_title2 header is expected to open ListActivity for the
        // "jbgn" scene.
        main.findViewById(R.id.f1_title2).findViewById(R.id.text).performClick();
        assertEquals("jbgn", started(ListActivity.class).getStringExtra("scenesAbbreviation"));

        View scroll = main.findViewById(R.id.f1_scrollView), bar = main.findViewById(R.id.f1_include);
        // The scroll view needs a real size before scrollTo has any effect; 1080 by 200 leaves
        // content below the fold to scroll into.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 200);
        scroll.scrollTo(0, 100);
        // The expected colours follow the scroll offset: white with alpha 100 at 100 px, and fully
        // opaque white by 300 px, so the alpha is expected to stop at 255.
        assertEquals(Color.argb(100, 255, 255, 255), ((ColorDrawable) bar.getBackground()).getColor());
        scroll.scrollTo(0, 300);
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void topImageAsksForLoginThenOpensTheChapters() {
        MainActivity main = home();
        View top = main.findViewById(R.id.f1_topimg);
        // Without a token, tapping the image starts LoginActivity and shows a toast; after login()
        // the same view opens the chapter list.
        top.performClick();
        started(LoginActivity.class);
        waitForToast("请先去登录");
        login();
        top.performClick();
        started(ChapterListActivity.class);
    }

    @Test
    public void offersTheNewVersionAndDownloadsIt() {
        home();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // UpdateActivity is built from the captured intent, which carries the version details that
        // the dialog below shows.
        Robolectric.buildActivity(UpdateActivity.class, update).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("版本号: 1.1\n修复已知问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File apk = new File(app.getCacheDir(), "nurse.apk");
        // The positive button starts the download into the cache directory; the test passes as
        // soon as the file has any bytes.
        waitFor(() -> apk.length() > 0);
    }
}
