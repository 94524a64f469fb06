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

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.MainActivity;
import com.lanrilia.nurse.activity.OtherActivity;
import com.lanrilia.nurse.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 and 2: the start, the tabs and the first-launch agreement. */
public class AppStartTest extends AppTestCase {

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void startsWithTheAgreementThenTheHomePage() {
        assertEquals("official", MyApplication.getChannel());
        MainActivity main = start();
        assertEquals("首页", ((TextView) main.findViewById(R.id.f1_include).findViewById(R.id.title)).getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AppSharedUtil.contains(app, "open"));

        dialog.getWindow().findViewById(R.id.tv_agree).performClick();
        assertTrue(AppSharedUtil.contains(app, "open"));
        assertFalse(dialog.isShowing());
        waitForRows(main.findViewById(R.id.f1_recy1), 3);
        waitForRows(main.findViewById(R.id.f1_recy2), 6);
    }
}
