/*
 * Shows a vertical list of the materials for one fixed scene, each opening PdfActivity with its
 * id. On creation, the views are looked up, the title bar is styled and the material request is
 * sent. A successful response is turned into parallel lists and bound to the RecyclerView. Unlike
 * the home screen, there is no consent gate, no item cap and no follow-up request.
 */
package com.lanrilia.nurse.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.activity.PdfActivity;
import com.lanrilia.nurse.adapter.CommonlyAdapter;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MainFragment3 extends Fragment implements Basics {
    private TextView topView,title;
    private LinearLayout topLayout;
    private View rootView;
    private RecyclerView recy;

    /**
     * Scene code sent with the material request.
     */
    private String scenesAbbreviation="jxtw";
    private String TAG="ReadyFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first because setClick, AdjustmentUI and the request callback all use the
        // fields it fills.
        rootView=inflater.inflate(R.layout.fragment_3, container, false);
        initView();
        setClick();
        AdjustmentUI();
        requestData();
        return rootView;
    }
    @Override
    public void initView() {
        topLayout = rootView.findViewById(R.id.f3_include);
        topView = topLayout.findViewById(R.id.topView);
        title = topLayout.findViewById(R.id.title);
        recy=rootView.findViewById(R.id.f3_recy);
    }
   @Override
    public void setClick() {
    }
    /**
     * Loads every material for the scene, with no limit on count. Abnormal responses are only
     * logged and failures are ignored, so the list stays empty without any message to the user.
     */
    @Override
    public void requestData() {
        //页面资料列表
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation",scenesAbbreviation)
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> body) {
                        // Builds the parallel lists under "id", "text1", "picture" and "text2",
                        // matched by index. Click volume goes under "text2" to be shown with the
                        // suffix "人阅读".
                        HashMap map=new HashMap();
                        ArrayList<String> idList=new ArrayList<>();
                        ArrayList<String> nameList=new ArrayList<>();
                        ArrayList<String> imgList=new ArrayList<>();
                        ArrayList<String> clickList=new ArrayList<>();
                        for(int i=0;i<body.size();i++){
                            Bean bean=body.get(i);
                            idList.add(bean.getMaterialId());
                            nameList.add(bean.getMaterialName());
                            clickList.add(bean.getMaterialClickVolume());
                            imgList.add(bean.getMaterialCover());
                        }


                        map.put("id",idList);
                        map.put("text1",nameList);
                        map.put("picture",imgList);
                        map.put("text2",clickList);
                        setRecy(map);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        Log.e(TAG, "onAbnormal: "+msg);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();


    }

    @Override
    public void AdjustmentUI() {
        // Sizes the title bar's status bar spacer from the status bar height, less 20.
        topView.setHeight(MyApplication.getStatusBarHeight() - 20);
        title.setText(getString(R.string.f3_title1));

        title.setTypeface(Typeface.DEFAULT_BOLD);
    }


    /**
     * Binds the data as a vertical list, with nested scrolling off. The adapter gets the "人阅读"
     * suffix and an extra true flag. A click passes the item's "id" to PdfActivity; requireNonNull
     * throws if the item lacks it.
     */
    private void setRecy(HashMap hashMap){
        //适配器
        CommonlyAdapter adapter = new CommonlyAdapter(getContext(), hashMap, R.layout.recy_f3_list1,"人阅读",true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recy.setLayoutManager(layoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setNestedScrollingEnabled(false);
        recy.setAdapter(adapter);
        adapter.setOnItemClickListener((item)->
                startActivity(new Intent(getContext(), PdfActivity.class)
                .putExtra("id", Objects.requireNonNull(item.get("id")).toString()))
        );



    }

}
