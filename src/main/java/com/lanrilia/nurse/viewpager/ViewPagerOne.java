/*
 * Shows one tab of video materials. When its view is created it requests the material list
 * filtered by this fragment's scenes abbreviation. It turns the first returned item into a header
 * map and the remaining items into parallel column lists, then hands both to a two-column grid.
 * Tapping a grid cell opens VideoActivity with that cell's id. The grid view must be looked up
 * before the request is sent, because the success path writes into the RecyclerView field.
 */
package com.lanrilia.nurse.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.activity.VideoActivity;
import com.lanrilia.nurse.adapter.CommonlyAdapter;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerOne extends Fragment implements Basics {

    private View rootView;
    private RecyclerView recy;
    /**
     * Passed as the "scenesAbbreviation" parameter of every list request this fragment sends, next
     * to the app code.
     */
    private String scenesAbbreviation = "hlll";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent view. The view is kept in a field so initView can
        // look up the grid inside it.
        rootView = inflater.inflate(R.layout.video_fragment_1, null);
        // initView runs before requestData so recy is already set when setRecy uses it.
        initView();
        setClick();
        AdjustmentUI();
        requestData();
        return rootView;
    }

    @Override
    public void initView() {
        recy = rootView.findViewById(R.id.video1_recy);
    }

    /**
     * Empty, but it is still called from onCreateView as part of the Basics sequence.
     */
    @Override
    public void AdjustmentUI() {

    }

    @Override
    public void setClick() {

    }

    @Override
    public void requestData() {
        // The request is built step by step (path, app code, scenes abbreviation, then the
        // callback). Only the final requestData() call sends it.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation", scenesAbbreviation)
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> beanArray) {
                        // An empty result leaves the grid without an adapter. Returning here also
                        // keeps the get(0) calls below from failing.
                        if (beanArray.isEmpty()) {
                            return;
                        }
                        // hashMap holds one list per column key, and index i of every list
                        // describes the same grid cell. header holds single values under the same
                        // keys.
                        HashMap hashMap = new HashMap();
                        HashMap header = new HashMap();
                        ArrayList id = new ArrayList();
                        ArrayList name = new ArrayList();
                        ArrayList cover = new ArrayList();
                        ArrayList click = new ArrayList();
                        ArrayList text4 = new ArrayList();
                        // The first item becomes the list header, the rest fill the grid
                        for (int i = 1; i < beanArray.size(); i++) {
                            Bean bean = beanArray.get(i);
                            id.add(bean.getMaterialId());
                            name.add(bean.getMaterialName());
                            cover.add(bean.getMaterialCover());
                            click.add(bean.getMaterialClickVolume());
                            // This gives a random figure from 2000 to 11999, not a value from the
                            // bean. Math.random() is in [0,1), times 10000 gives [0,10000), and
                            // adding 2000 then the int cast truncates it. For example, 0.5 gives
                            // 7000.
                            text4.add((int) ((Math.random() * 10000) + 2000) + "");
                        }
                        // The header comes from bean 0. With 5 beans the header shows bean 0 and
                        // each list holds 4 entries, for beans 1 to 4. With a single bean every
                        // list stays empty.
                        header.put("id", beanArray.get(0).getMaterialId());
                        header.put("text1", beanArray.get(0).getMaterialName());
                        header.put("picture", beanArray.get(0).getMaterialCover());
                        header.put("text3", beanArray.get(0).getMaterialClickVolume());
                        header.put("text4", (int) ((Math.random() * 10000) + 2000) + "");
                        hashMap.put("id", id);
                        hashMap.put("text1", name);
                        hashMap.put("picture", cover);
                        hashMap.put("text3", click);
                        hashMap.put("text4", text4);
                        setRecy(hashMap, header);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        // The server reported a problem: its message is shown and the grid is left
                        // as it was.
                        ToastUtil.showToast(getActivity(),msg);
                    }

                    @Override
                    public void onError() {
                        // The request failed: a fixed message is shown and no retry is made.
                        ToastUtil.showToast(getActivity(),"请求失败");
                    }
                }).requestData();
    }

    private void setRecy(HashMap hashMap,HashMap header) {
        // A new adapter and layout manager are created on each call, replacing whatever the grid
        // showed before.
        CommonlyAdapter adapter = new CommonlyAdapter(getContext(),hashMap, R.layout.recy_list);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recy.setLayoutManager(manager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(adapter);
        adapter.setOnItemClickListener(item -> {
            // Opens VideoActivity with "direction" set to "v" and the clicked cell's "id" value as
            // text.
            startActivity(new Intent(getContext(),VideoActivity.class).putExtra("direction","v").putExtra("id",item.get("id").toString()));
        });
        // The header is attached only after the adapter is set on recy, using the map built from
        // the first bean.
        MyApplication.setHeader(recy,adapter,header);
    }
}
