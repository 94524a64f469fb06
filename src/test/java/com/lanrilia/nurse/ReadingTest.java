/*
 * Checks the reading tab's list and PdfActivity. A row click starts PdfActivity, which requests
 * the document, loads its URL into a WebView and puts the title in its header. Without an id, the
 * screen is expected to show the request-failure toast.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.activity.MainActivity;
import com.lanrilia.nurse.activity.PdfActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The reading tab and PdfActivity. */
public class ReadingTest extends AppTestCase {

    @Test
    public void readingTabOpensThePdf() {
        agreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recy = main.findViewById(R.id.f3_recy);
        waitForRows(recy, 2);
        View row = recy.getChildAt(1);
        assertEquals("静脉输液图文教程", text(row, R.id.text1));
        assertEquals("1574人阅读", text(row, R.id.text2));
        row.performClick();
        Intent intent = started(PdfActivity.class);

        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        WebView web = pdf.findViewById(R.id.web);
        // The URL is loaded only after the document request answers, so the test polls for it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(BACKEND.url() + "files/doc.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals("静脉输液图文教程", text(pdf.findViewById(R.id.list_include), R.id.title));
    }

    @Test
    public void pdfWithoutIdFails() {
        Robolectric.buildActivity(PdfActivity.class).setup();
        waitForToast("请求失败");
    }
}
