/*
 * Shows a two-column grid of materials for one scene and opens VideoActivity for the tapped item.
 * onCreate takes scenesAbbreviation from the extras. requestData refuses to send a request without
 * it; otherwise it posts it with the app code to the material-list endpoint. On success the ids,
 * covers, names and click counts go into parallel lists keyed id, picture, text1 and text2.
 * setRecy then binds them through CommonlyAdapter.
 */
package com.lanrilia.nurse.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.adapter.CommonlyAdapter;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ListActivity extends AppCompatActivity implements Basics {
    private ImageView quit;
    private RecyclerView recy;
    private TextView titleView, topView;
    /**
     * identification is declared but never assigned here.
     */
    private String scenesAbbreviation, identification;
    private String TAG = "ListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        MainActivity.setTranslucentStatus(this);
        MyApplication.changeStatusIconColor(this, true);
        // Without this extra, scenesAbbreviation stays null and requestData stops with a failure
        // toast instead of sending a request.
        if (getIntent().hasExtra("scenesAbbreviation")) {
            Log.i(TAG, "onCreate: " + getIntent().getStringExtra("id"));
            scenesAbbreviation = getIntent().getStringExtra("scenesAbbreviation");
        }
        initView();
        AdjustmentUI();
        setClick();
        requestData();
    }

    @Override
    public void initView() {
        recy = findViewById(R.id.list_recy);
        // The header views live in the included layout, so they are found through R.id.include.
        titleView = findViewById(R.id.include).findViewById(R.id.title);
        topView = findViewById(R.id.include).findViewById(R.id.topView);
        quit = findViewById(R.id.include).findViewById(R.id.img_start);
    }

    @Override
    public void AdjustmentUI() {
        // The header title is not set here; it comes from the response, and the spacer matches the
        // status bar height so the header clears the translucent bar.
        topView.setHeight(MyApplication.getStatusBarHeight());
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        quit.setImageResource(R.mipmap.arrow_left);
    }

    @Override
    public void setClick() {
        quit.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void requestData() {
        // A null value and an empty string are both rejected before any network call.
        if (scenesAbbreviation == null || scenesAbbreviation.length() == 0) {
            ToastUtil.showToast(this, "请求失败");
            return;
        }
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation", scenesAbbreviation)
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        // Each list gains one entry per material, in response order. With three
                        // materials, every list has size 3, and index 2 in each belongs to the
                        // third material.
                        HashMap<String, Object> map = new HashMap<>();
                        ArrayList<String> id = new ArrayList<>();
                        ArrayList<String> name = new ArrayList<>();
                        ArrayList<String> picture = new ArrayList<>();
                        ArrayList<String> click = new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            Bean bean = arrayList.get(i);
                            id.add(bean.getMaterialId());
                            picture.add(bean.getMaterialCover());
                            name.add(bean.getMaterialName());
                            click.add(bean.getMaterialClickVolume());
                        }
                        map.put("id", id);
                        map.put("text1", name);
                        map.put("picture", picture);
                        map.put("text2", click);
                        // The screen title comes from the first item's scene name; an empty scene
                        // keeps the title and shows an empty grid.
                        if (!arrayList.isEmpty()) titleView.setText(arrayList.get(0).getScenesName());
                        // setRecy runs even for an empty result, which gives an empty grid.
                        setRecy(map);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        // Server-reported errors show the server's message, while transport
                        // failures show a fixed failure text.
                        ToastUtil.showToast(ListActivity.this, msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(ListActivity.this, "请求失败");
                    }
                })
                .requestData();
    }

    private void setRecy(HashMap<String, Object> map) {
        // Each call builds a new adapter; unlike the chapter list, this one also gets an extra
        // text argument for the recy_f1_list2 rows.
        CommonlyAdapter adapter = new CommonlyAdapter(MyApplication.getContext(), map, R.layout.recy_f1_list2, "人观看");
        // A span count of 2 lays the items out two per row.
        recy.setLayoutManager(new GridLayoutManager(MyApplication.getContext(), 2));
        recy.setNestedScrollingEnabled(false);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(adapter);
        // Only the item's id is passed on; VideoActivity receives it under the same "id" key that
        // setHeader in MyApplication uses.
        adapter.setOnItemClickListener(item -> {
            startActivity(new Intent(MyApplication.getContext(), VideoActivity.class)
                    .putExtra("id", item.get("id").toString()));
        });
    }
}
