/*
 * Works the me tab of MainActivity: logging in from the name field, each validation message on the
 * login form, logging out through a dialog, and the list rows including the cache size. meTab()
 * accepts the agreement, builds the activity and switches to the fourth tab. The token in shared
 * preferences is the state under test. The name text is checked to change from the placeholder to
 * the user's name only after the activity has been paused and resumed.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.LoginActivity;
import com.lanrilia.nurse.activity.MainActivity;
import com.lanrilia.nurse.activity.OtherActivity;
import com.lanrilia.nurse.tools.AppSharedUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The me tab, logging in and out, its list and the cache row. */
public class MeTest extends AppTestCase {

    /**
     * Returns the controller rather than the activity, so that a test can drive lifecycle steps
     * afterwards.
     */
    private ActivityController<MainActivity> meTab() {
        agreed();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void type(LoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        a.findViewById(R.id.login_but).performClick();
    }

    @Test
    public void logsInAndOutFromTheName() {
        ActivityController<MainActivity> main = meTab();
        TextView name = main.get().findViewById(R.id.f4_name);
        assertEquals("个人中心", name.getText().toString());
        name.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        type(login, "", "123456");
        waitForToast("请输入手机号");
        type(login, "13800000000", "");
        waitForToast("请输入密码");
        type(login, "13800000000", "654321");
        waitForToast("账号或密码错误");
        // A wrong password must leave the login screen open and store no token.
        assertFalse(login.isFinishing() || AppSharedUtil.contains(app, "token"));
        type(login, "13800000000", "123456");
        waitFor(login::isFinishing);
        assertTrue(AppSharedUtil.contains(app, "token"));
        // Before expecting the new name, the test cycles the activity through pause, stop, start
        // and resume, and relies on that cycle to refresh the tab.
        main.pause().stop().start().resume();
        assertEquals("护士小李", name.getText().toString());

        name.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> name.getText().toString().equals("个人中心"));
        assertFalse(AppSharedUtil.contains(app, "token"));
    }

    @Test
    public void listOpensScreensAndClearsTheCache() throws Exception {
        File junk = new File(app.getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 300 × 1024 = 307200 bytes, which is 0.29 MB to two decimals when divided by 1024²;
            // the expected label leaves no room for other sizeable cache content.
            out.write(new byte[300 * 1024]);
        }
        RecyclerView recy = meTab().get().findViewById(R.id.f4_recy);
        // Eight rows are expected; the first opens history and the third is the cache row.
        waitForRows(recy, 8);
        recy.getChildAt(0).performClick();
        assertEquals("历史记录", started(OtherActivity.class).getStringExtra("title"));
        View cache = recy.getChildAt(2);
        assertEquals("清除缓存", text(cache, R.id.text1));
        assertEquals("0.29 MB", text(cache, R.id.text2));
        cache.performClick();
        // Clearing is checked synchronously: both the label and the file have changed by the time
        // performClick returns.
        assertEquals("0 MB", text(cache, R.id.text2));
        assertFalse(junk.exists());
    }
}
