package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.LoginActivity;
import com.lanrilia.nurse.tools.AppSharedUtil;

import java.util.function.BooleanSupplier;

import backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend replacement once and points the app at it (api.host), before the app's classes load. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final Backend BACKEND = Backend.start(0);

    static {
        System.setProperty("api.host", BACKEND.url());
    }

    protected MyApplication app;

    @Before
    public void setUpApp() throws Exception {
        BACKEND.reset();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric makes a manifest provider only once its authority is asked for; Picasso.get() needs it.
        app.getContentResolver().acquireContentProviderClient("com.lanrilia.nurse.com.squareup.picasso").close();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on OkHttp threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitForRows(RecyclerView recy, int rows) {
        waitFor(() -> recy.getAdapter() != null && recy.getAdapter().getItemCount() == rows);
        recy.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recy.layout(0, 0, 1080, 4000);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next started screen, which must be of that class; the update screen that the home page's version check opens is passed over. */
    protected Intent started(Class<?> screen) {
        Intent intent;
        do {
            intent = nextStarted();
            assertNotNull(screen.getSimpleName() + " not started", intent);
        } while (intent.getComponent().getClassName().startsWith("update."));
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs the backend's user in through LoginActivity; the token is stored when it finishes. */
    protected void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_but).performClick();
        waitFor(login::isFinishing);
    }

    /** Marks the agreement as accepted, as its 同意 does, so the home page loads at once. */
    protected void agreed() {
        AppSharedUtil.put(app, "open", "1");
    }
}
