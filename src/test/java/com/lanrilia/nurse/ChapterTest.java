/*
 * Checks ChapterListActivity and ChapterContentActivity against the backend. A logged-in user sees
 * two chapters, and a row click starts the content screen with that chapter's id. The content
 * screen is expected to fill its title at once and its text after a request. Without a token, the
 * list screen is expected to send the user to LoginActivity with a toast.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.ChapterContentActivity;
import com.lanrilia.nurse.activity.ChapterListActivity;
import com.lanrilia.nurse.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The chapters of hushiQA and their text. */
public class ChapterTest extends AppTestCase {

    @Test
    public void listsChaptersAndShowsOne() {
        // login() stores the token first; withoutTokenAsksToLogIn shows that the list screen turns
        // away a user who has none.
        login();
        ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
        RecyclerView recy = list.findViewById(R.id.recy);
        waitForRows(recy, 2);
        assertEquals("第一章 基础护理", text(recy.getChildAt(0), R.id.text1));
        recy.getChildAt(1).performClick();
        Intent intent = started(ChapterContentActivity.class);
        assertEquals("c2", intent.getStringExtra("id"));

        // The captured intent is handed to a fresh activity, because Robolectric only records a
        // start and never launches the screen.
        ChapterContentActivity chapter = Robolectric.buildActivity(ChapterContentActivity.class, intent).setup().get();
        assertEquals("第二章 急救护理", text(chapter.getWindow().getDecorView(), R.id.content_title));
        waitFor(() -> text(chapter.getWindow().getDecorView(), R.id.content).startsWith("急救护理要求护士反应迅速"));
    }

    @Test
    public void withoutTokenAsksToLogIn() {
        Robolectric.buildActivity(ChapterListActivity.class).setup();
        started(LoginActivity.class);
        assertEquals("请先去登录", ShadowToast.getTextOfLatestToast());
    }
}
