/*
 * Checks VideoActivity and the video tab: playback of a known clip, the history row written on
 * opening, collecting only once, request failures, the tab's header and grid, and a page object
 * whose request fails with no screen behind it. open() builds the activity with an optional id
 * extra and drains the main looper. Playback is set up by faking a Wi-Fi connection and by
 * registering the clip's URL with ShadowMediaPlayer so that the player can prepare it.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.MainActivity;
import com.lanrilia.nurse.activity.VideoActivity;
import com.lanrilia.nurse.sql.Collection;
import com.lanrilia.nurse.sql.History;
import com.lanrilia.nurse.viewpager.ViewPagerOne;

import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.VideoView;

/** VideoActivity and the video tab. */
public class VideoTest extends AppTestCase {

    private VideoActivity open(String id) {
        Intent intent = new Intent(app, VideoActivity.class);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, id == null ? intent : intent.putExtra("id", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    private static String title(VideoActivity video) {
        return text(video.findViewById(R.id.include), R.id.title);
    }

    @Test
    public void playsRecordsHistoryAndCollectsOnce() {
        // Reports a connected Wi-Fi network before any screen opens; the playback assertion below
        // runs under this state.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // ShadowMediaPlayer only prepares data sources it knows about; this call registers the
        // clip with a 10000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BACKEND.url() + "files/video.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The same id is opened twice, yet only one history row is expected, so a repeat visit
        // must not add a second record.
        open("101");
        VideoActivity video = open("101");
        VideoView player = video.findViewById(R.id.video_player);
        waitFor(player::isPlaying);
        assertEquals("基础护理1", title(video));
        List<History> history = LitePal.findAll(History.class);
        assertEquals(1, history.size());
        assertEquals("101", history.get(0).getIds());
        assertEquals("基础护理1", history.get(0).getName());
        // The time is stored as year-month-day hour:minute, to minute precision; the regex checks
        // that shape without fixing a value.
        assertTrue(history.get(0).getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        View collect = video.findViewById(R.id.include).findViewById(R.id.img_end);
        collect.performClick();
        // The second click must be refused with a toast and leave a single Collection row.
        collect.performClick();
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LitePal.findAll(Collection.class).size());
    }

    @Test
    public void failsWithoutOrWithUnknownId() {
        open(null);
        waitForToast("请求失败");
        open("999");
        waitForToast("资料不存在");
    }

    @Test
    public void videoTabShowsHeaderAndGrid() {
        agreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView tab = main.findViewById(R.id.main_tab2);
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int selected = main.getColor(R.color.tab_selected);
        assertEquals(selected, tab.getCurrentTextColor());
        // The selected tab takes the tab_selected colour, and the first tab no longer has it.
        assertTrue(selected != ((TextView) main.findViewById(R.id.main_tab1)).getCurrentTextColor());

        RecyclerView recy = main.findViewById(R.id.video1_recy);
        waitForRows(recy, 3);
        View header = recy.getChildAt(0);
        assertEquals("护理程序理论", text(header, R.id.text1));
        // The header at position 0 must span two grid columns.
        assertEquals(2, ((GridLayoutManager) recy.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        int target = app.getApplicationInfo().targetSdkVersion;
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P; // from 28 on, only an activity may start a screen in its task
        header.performClick();
        // Restored at once so that later steps and tests see the real target SDK.
        app.getApplicationInfo().targetSdkVersion = target;
        assertEquals("201", started(VideoActivity.class).getStringExtra("id"));
        recy.getChildAt(2).performClick();
        Intent row = started(VideoActivity.class);
        assertEquals("203", row.getStringExtra("id"));
        // Grid items pass a direction extra, here "v", alongside the id.
        assertEquals("v", row.getStringExtra("direction"));
    }

    @Test
    public void aPageThatLeftItsScreenShowsNoToastWhenItsRequestFails() throws Exception {
        // The backend goes offline first, so the page's request can only fail.
        BACKEND.offline(true);
        shadowOf(Looper.getMainLooper()).idle();
        new ViewPagerOne().requestData(); // no activity, as after leaving the screen
        // Loops while the main looper stays idle, which waits until the failed request posts its
        // callback without running that callback yet.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        shadowOf(Looper.getMainLooper()).idle(); // the failure's callback
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
