/*
 * Checks ListActivity both as opened from a home icon and as opened directly from hand-made
 * intents. The first test reaches it the way a user does, so the scene code in the intent comes
 * from the home list. The second test covers a missing code, an unknown code and a scene with no
 * materials, and each of these gets a different answer.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.ListActivity;
import com.lanrilia.nurse.activity.MainActivity;
import com.lanrilia.nurse.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** One scene's materials. */
public class ListActivityTest extends AppTestCase {

    private ListActivity open(Intent intent) {
        return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSceneTheHomeIconOpens() {
        agreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the first start lets all home requests finish before the icons are read.
        waitFor(() -> nextStarted() != null); // the update check, the home page's last request
        RecyclerView icons = main.findViewById(R.id.f1_recy1);
        waitForRows(icons, 3);
        icons.getChildAt(0).performClick();
        ListActivity list = open(started(ListActivity.class));

        RecyclerView grid = list.findViewById(R.id.list_recy);
        waitForRows(grid, 2);
        assertEquals("护理学", text(list.findViewById(R.id.include), R.id.title));
        assertEquals("护理学导论", text(grid.getChildAt(0), R.id.text1));
        assertEquals("5274人观看", text(grid.getChildAt(1), R.id.text2));
        grid.getChildAt(1).performClick();
        assertEquals("602", started(VideoActivity.class).getStringExtra("id"));
    }

    @Test
    public void failuresShowToasts() {
        // With no extra at all, the request is expected to fail outright; an unknown code instead
        // yields the message for a missing scene.
        open(new Intent(app, ListActivity.class));
        waitForToast("请求失败");
        open(new Intent(app, ListActivity.class).putExtra("scenesAbbreviation", "none"));
        waitForToast("场景不存在");
        ListActivity empty = open(new Intent(app, ListActivity.class).putExtra("scenesAbbreviation", "rmtj"));
        // "rmtj" is a known scene with no materials, so the adapter is expected to be set with
        // zero rows.
        waitForRows(empty.findViewById(R.id.list_recy), 0);
    }
}
