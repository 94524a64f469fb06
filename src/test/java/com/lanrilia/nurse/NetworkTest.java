/*
 * Calls NetworkRequestInterface directly and checks how its three callbacks map backend answers. A
 * list or a single object arrives as beans, a refusal arrives as code and message, and a server
 * that cannot be reached arrives as an error. call() records whichever callback fires first into a
 * list and waits until that list is non-empty.
 */
package com.lanrilia.nurse;

import static org.junit.Assert.assertEquals;

import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The app's requests through NetworkRequestInterface, answered by the backend. */
public class NetworkTest extends AppTestCase {

    /** Posts the form to the path and waits for the callback; returns the beans, or "code msg". */
    private static Object call(String path, String key, String value) {
        // Each callback adds one entry, so the first entry is the answer; the ArrayList copy
        // detaches the result from the list passed to onSuccess.
        List<Object> got = new ArrayList<>();
        NetworkRequestInterface.getInterface().setUrl(path).addData("appCode", "nurse").addData(key, value)
                .setState(new NetworkRequestInterface.State() {
                    public void onSuccess(ArrayList<Bean> data) { got.add(new ArrayList<>(data)); }
                    public void onAbnormal(String code, String msg) { got.add(code + " " + msg); }
                    public void onError() { got.add("error"); }
                }).requestData();
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void answersListsAndObjects() {
        List<Bean> list = (List<Bean>) call("/app/resources/getAppMaterialList", "scenesAbbreviation", "hlx");
        assertEquals(2, list.size());
        Bean first = list.get(0);
        // One string compares five fields at once, so a mismatch shows all of them together.
        assertEquals("601 护理学导论 5237 护理学 " + BACKEND.url() + "files/cover.png", first.getMaterialId() + " "
                + first.getMaterialName() + " " + first.getMaterialClickVolume() + " " + first.getScenesName() + " " + first.getMaterialCover());

        // A single-object answer still reaches onSuccess, as a one-element list.
        List<Bean> one = (List<Bean>) call("/app/resources/getAppMaterialInfo", "materialId", "101");
        assertEquals(1, one.size());
        assertEquals("基础护理1", one.get(0).getMaterialName());
        assertEquals(BACKEND.url() + "files/video.mp4", one.get(0).getMaterialPreview());
    }

    @Test
    public void refusalGivesTheCodeAndMsgAndNoServerAnError() {
        assertEquals("500 资料不存在", call("/app/resources/getAppMaterialInfo", "materialId", "999"));
        // Offline makes the request fail without any HTTP answer, which lands in onError rather
        // than in onAbnormal.
        BACKEND.offline(true);
        assertEquals("error", call("/app/resources/getAppMaterialInfo", "materialId", "101"));
    }
}
