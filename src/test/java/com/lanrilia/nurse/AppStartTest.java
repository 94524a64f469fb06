/*
 * Drives MainActivity from a cold start under Robolectric and checks the first-launch agreement
 * dialog, its two links, the refuse path and the four bottom tabs. Each test builds the activity
 * through start(), which drains the main looper so that posted dialog and fragment work has run
 * before any assertion. The shared preference key "open" is the flag the tests watch: it is absent
 * before the agreement is accepted and present after it. eachTabShowsItsPage sets that flag first
 * with agreed(), so no dialog appears and the tab clicks go straight to the fragments.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrilia.nurse.activity.MainActivity;
import com.lanrilia.nurse.activity.OtherActivity;
import com.lanrilia.nurse.fragment.MainFragment1;
import com.lanrilia.nurse.fragment.MainFragment2;
import com.lanrilia.nurse.fragment.MainFragment3;
import com.lanrilia.nurse.fragment.MainFragment4;
import com.lanrilia.nurse.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the tabs and the first-launch agreement. */
public class AppStartTest extends AppTestCase {

    /**
     * Builds, starts and resumes MainActivity, then idles the main looper so that work the
     * activity posts, such as showing the agreement dialog, has run by the time the caller looks
     * for it.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void startsWithTheAgreementThenTheHomePage() {
        // Checks the build channel before anything starts; OtherTest expects the same channel
        // value in the agreement URLs.
        assertEquals("official", MyApplication.getChannel());
        MainActivity main = start();
        assertEquals("首页", ((TextView) main.findViewById(R.id.f1_include).findViewById(R.id.title)).getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog is already showing but nothing is stored yet, so the flag can only come from
        // the agree button.
        assertFalse(AppSharedUtil.contains(app, "open"));

        dialog.getWindow().findViewById(R.id.tv_agree).performClick();
        assertTrue(AppSharedUtil.contains(app, "open"));
        assertFalse(dialog.isShowing());
        // Rows appear only after the home requests answer on network threads, so waitForRows
        // polls: three scene icons and six materials are expected from the backend.
        waitForRows(main.findViewById(R.id.f1_recy1), 3);
        waitForRows(main.findViewById(R.id.f1_recy2), 6);
    }

    @Test
    public void agreementLinksOpenTheTermsAndRefusingAsksAgain() {
        start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TextView content = dialog.getWindow().findViewById(R.id.tv_content);
        // The agreement text must hold at least two clickable spans, user agreement first and
        // privacy terms second; links[i] throws if fewer are found.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        String[] titles = {"用户协议", "隐私条款"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            // started() passes over any update screen queued by the home page's version check
            // before it matches OtherActivity.
            assertEquals(titles[i], started(OtherActivity.class).getStringExtra("title"));
        }

        // Refusing opens a second dialog whose message warns that the app will exit.
        dialog.getWindow().findViewById(R.id.tv_cancel).performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不同意将无法使用我们的产品和服务，并会退出APP！", shadowOf(again).getMessage().toString());
        // After the positive button and a looper idle, the test expects the "open" flag to be
        // stored and the first dialog to be gone.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSharedUtil.contains(app, "open"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachTabShowsItsPage() {
        agreed();
        MainActivity main = start();
        // The tabs are clicked from the second round to the first, so every click changes the
        // page; pages[i] is the fragment class that tabs[i] must show.
        int[] tabs = {R.id.main_tab2, R.id.main_tab3, R.id.main_tab4, R.id.main_tab1};
        Class<?>[] pages = {MainFragment2.class, MainFragment3.class, MainFragment4.class, MainFragment1.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                // Every fragment the manager holds must be visible exactly when it is of the
                // expected class; for example, after main_tab3 only the MainFragment3 instance
                // passes isVisible.
                assertEquals(pages[i].isInstance(page), page.isVisible());
            }
        }
    }
}
