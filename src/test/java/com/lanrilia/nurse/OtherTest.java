/*
 * Opens OtherActivity directly with each title the me tab passes and checks the screen that each
 * title produces. These are the history and favourites lists from the LitePal tables, settings
 * with logout and account deletion, the two agreement web pages, the service number, and feedback.
 * open() builds the activity from a title extra alone. confirm() reads the latest dialog's
 * message, presses its positive button and drains the main looper. Records are saved straight into
 * the tables before their screens open, and the account actions depend on login() having stored a
 * token.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.OtherActivity;
import com.lanrilia.nurse.activity.VideoActivity;
import com.lanrilia.nurse.sql.Collection;
import com.lanrilia.nurse.sql.History;
import com.lanrilia.nurse.tools.AppSharedUtil;

import java.util.Map;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** OtherActivity as the me tab opens it, by title. */
public class OtherTest extends AppTestCase {

    private OtherActivity open(String title) {
        return Robolectric.buildActivity(OtherActivity.class, new Intent(app, OtherActivity.class).putExtra("title", title)).setup().get();
    }

    private static void confirm(String message) {
        // The screen uses the AndroidX AlertDialog, so the dialog is fetched through ShadowDialog
        // and its message is read from the android.R.id.message view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsListOpenAndClear() {
        // With both tables still empty, the tips view is expected to show.
        assertEquals(View.VISIBLE, open("我的收藏").findViewById(R.id.tips).getVisibility());
        History h = new History();
        h.setIds("101");
        h.setName("基础护理1");
        h.setTime("2024-05-01 10:00");
        h.save();
        Collection c = new Collection();
        c.setIds("102");
        c.setName("基础护理2");
        c.setTime("2024-05-02 11:00");
        c.save();
        // Declared outside the loop so that the last screen opened, favourites, is the one whose
        // clear button is pressed.
        OtherActivity other = null;
        for (String title : new String[]{"历史记录", "我的收藏"}) {
            other = open(title);
            RecyclerView recy = other.findViewById(R.id.recy);
            waitForRows(recy, 1);
            // n picks the record: "1" for history (id 101) and "2" for favourites (id 102), so the
            // expected name, time and id all follow from it.
            String n = title.equals("历史记录") ? "1" : "2";
            assertEquals("基础护理" + n, text(recy.getChildAt(0), R.id.text1));
            assertEquals(n.equals("1") ? "2024-05-01 10:00" : "2024-05-02 11:00", text(recy.getChildAt(0), R.id.text3));
            recy.getChildAt(0).performClick();
            assertEquals("10" + n, started(VideoActivity.class).getStringExtra("id"));
        }
        // Clearing from the favourites screen empties only the Collection table; the History row
        // stays, and the screen finishes.
        other.findViewById(R.id.include).findViewById(R.id.img_end).performClick();
        confirm("是否清空所有记录");
        assertTrue(LitePal.findAll(Collection.class).isEmpty());
        assertEquals(1, LitePal.findAll(History.class).size());
        assertTrue(other.isFinishing());
    }

    @Test
    public void settingsLogoutAndDeleteAccount() {
        OtherActivity set = open("系统设置");
        assertEquals("1.0", ((TextView) set.findViewById(R.id.version)).getText().toString());
        // Logout and account deletion stay hidden until a token exists.
        assertEquals(View.GONE, set.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.cancellation).getVisibility());
        login();
        // A fresh screen is opened after login so that the buttons' visibility reflects the stored
        // token.
        open("系统设置").findViewById(R.id.logout).performClick();
        confirm("确定退出登录?");
        waitFor(() -> !AppSharedUtil.contains(app, "token"));
        login();
        open("系统设置").findViewById(R.id.cancellation).performClick();
        confirm("是否注销账号");
        // Deletion asks twice; only after both confirmations is the backend's user expected to be
        // removed and the token dropped.
        confirm("一旦注销无法还原,是否确定继续注销?");
        waitFor(() -> !BACKEND.hasUser("nurse", "13800000000"));
        waitFor(() -> !AppSharedUtil.contains(app, "token"));
    }

    @Test
    public void agreementsLoadTheirUrls() {
        // Both agreement URLs carry the app code and the channel as query parameters.
        String q = "?appCode=nurse&channelAbbreviation=official";
        assertEquals("http://api.service.example/app/protocol/user" + q, shadowOf(open("用户协议").<WebView>findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals("http://api.service.example/app/protocol/privacy" + q, shadowOf(open("隐私条款").<WebView>findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void serviceCopiesTheNumber() {
        open("联系客服").findViewById(R.id.kf_but).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's primary clip must hold the number, and a toast confirms the copy.
        assertEquals("1000000000", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsTextThenReachesTheBackend() {
        OtherActivity bz = open("帮助反馈");
        bz.findViewById(R.id.bz_but).performClick();
        // An empty form is refused at once with a toast, and the backend receives nothing.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(BACKEND.feedback().isEmpty());
        ((EditText) bz.findViewById(R.id.bz_edit)).setText("视频打不开");
        ((EditText) bz.findViewById(R.id.bz_email)).setText("li@example.com");
        bz.findViewById(R.id.bz_but).performClick();
        waitFor(bz::isFinishing);
        Map<String, String> sent = BACKEND.feedback().get(0);
        assertEquals("视频打不开", sent.get("problemDescription"));
        assertEquals("li@example.com", sent.get("contactEmail"));
    }
}
