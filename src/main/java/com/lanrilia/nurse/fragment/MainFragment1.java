/*
 * Builds the home screen: a title bar that fades in as the page scrolls, a horizontal row of
 * category entries and a two-column grid of at most six materials, each opening a list, chapter,
 * login or video screen. On first launch, marked by the absence of the "open" preference key, a
 * non-cancelable consent dialog blocks loading. Agreeing requests permissions, initialises
 * UMConfigure, stores the key and starts loading. Later launches skip the dialog and initialise
 * directly. Loading is a chain: the category request's success starts the material request, whose
 * success in turn starts the version check that may offer an app update.
 */
package com.lanrilia.nurse.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.activity.ChapterListActivity;
import com.lanrilia.nurse.activity.ListActivity;
import com.lanrilia.nurse.activity.LoginActivity;
import com.lanrilia.nurse.activity.OtherActivity;
import com.lanrilia.nurse.activity.VideoActivity;
import com.lanrilia.nurse.adapter.CommonlyAdapter;
import com.lanrilia.nurse.tools.AppSharedUtil;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.DeviceIdUtil;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ToastUtil;
import com.lanrilia.nurse.view.MyScrollView;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

public class MainFragment1 extends Fragment implements Basics{
    /**
     * Log tag used only by the version check's log lines.
     */
    private String TAG="HomeFragment";

    private Activity act;
    private View rootView;
    private LinearLayout topLayout,layout1;
    private ImageView topImg;

    private TextView topView, title,title1,more2,title2;
    private MyScrollView scrollView;
    private RecyclerView recy1,recy2;

    /**
     * Scene code sent with the category request in requestData.
     */
    private String scenesAbbreviation1="rmtj";

    /**
     * Scene code sent with the material request and passed to ListActivity by the "more" link, so
     * both show the same scene.
     */
    private String scenesAbbreviation2="jbgn";
    /**
     * initView must run before AdjustmentUI and setClick, because both use the views it looks up.
     * On first entry, network loading and UMConfigure setup are left to the consent dialog's
     * buttons. Later entries refresh the device id and initialise UMConfigure before requestData,
     * the same order the dialog uses.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_1, container, false);
        initView();
        AdjustmentUI();
        setClick();
        if(!hasEnteredApp()){
            startDialog();
        }else{

            MyApplication.deviceUniqueCode= DeviceIdUtil.getDeviceId(getContext());
            //应用初始化接口，同时预初始化页面统计的appkey与channel
            UMConfigure.init(getContext(),MyApplication.UMENG_KEY,MyApplication.getChannel(),UMConfigure.DEVICE_TYPE_PHONE,"");
            UMConfigure.setLogEnabled(false);
            requestData();
        }
        return rootView;
    }
    public void initView() {
        // The title bar is an included layout, so its status bar spacer and title are looked up
        // inside it. The f1_title2 block reuses ids "title" and "text", so both are found through
        // that block.
        topLayout = rootView.findViewById(R.id.f1_include);
        topView = topLayout.findViewById(R.id.topView);
        title = topLayout.findViewById(R.id.title);
        topImg = rootView.findViewById(R.id.f1_topimg);
        scrollView = rootView.findViewById(R.id.f1_scrollView);
        title1 = rootView.findViewById(R.id.f1_title1);
        recy1 = rootView.findViewById(R.id.f1_recy1);
        title2=rootView.findViewById(R.id.f1_title2).findViewById(R.id.title);
        more2 =rootView.findViewById(R.id.f1_title2).findViewById(R.id.text);

        recy2 = rootView.findViewById(R.id.f1_recy2);
    }
    @Override
    public void AdjustmentUI() {
        // Sizes the spacer at the top of the title bar from the status bar height, less 20.
        topView.setHeight(MyApplication.getStatusBarHeight() - 20);
        title.setText(getString(R.string.fragment1));
        title1.setText(getString(R.string.f1_title1));
        title2.setText(getString(R.string.f1_title2));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title1.setTypeface(Typeface.DEFAULT_BOLD);
        title2.setTypeface(Typeface.DEFAULT_BOLD);

        //监听滚动
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The scroll offset becomes the alpha byte of a white ARGB colour. For example,
                // scrollY 128 formats as "80", giving "#80FFFFFF", half-transparent white. The
                // lower bound keeps the value to two hex digits. From 256 onward the bar stays
                // fully opaque, and a negative offset leaves the colour unchanged.
                if (scrollY < 256 && scrollY >= 0) {
                    //设置标题栏背景色
                    topLayout.setBackgroundColor(Color.parseColor("#" + String.format("%02X", scrollY) + "FFFFFF"));
                } else if (scrollY >= 256) {
                    topLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                }
            }

            @Override
            public void scrollToBottom() {

            }
        });
        recy1.setFocusable(false);
        recy2.setFocusable(false);

        // Turns off the scroll view's rebound at both ends.
        scrollView.setEnableTopRebound(false);
        scrollView.setEnableBottomRebound(false);
    }
    @Override
    public void setClick() {
        // The "more" link opens ListActivity for the same scene as the material grid.
        more2.setOnClickListener(view->startActivity(new Intent(getContext(), ListActivity.class)
                .putExtra("scenesAbbreviation", scenesAbbreviation2)
        ));
        topImg.setOnClickListener(view->{
            // Being logged in is judged only by whether a "token" key exists in shared
            // preferences, not by its value. Without it, the user is sent to LoginActivity with a
            // toast.
            if(!AppSharedUtil.contains(getContext(),"token")){
                startActivity(new Intent(getContext(), LoginActivity.class));
                ToastUtil.showToast(getActivity(), "请先去登录");
        }else {
               startActivity(new Intent(getContext(), ChapterListActivity.class));
            }
        });
    }
    @Override
    public void requestData() {
        //页面资料列表
        NetworkRequestInterface.getInterface().setUrl("/app/resources/treeAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation",scenesAbbreviation1)
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> body) {
                        // Packs the response into parallel lists under the keys "id", "text1",
                        // "img" and "text2"; entries are matched by index. Item clicks read
                        // "text2" back as the scene code.
                        HashMap map=new HashMap();
                        ArrayList<String> idList=new ArrayList<>();
                        ArrayList<String> nameList=new ArrayList<>();
                        ArrayList<String> abbreviationList=new ArrayList<>();
                        ArrayList<String> imgList=new ArrayList<>();
                        for(int i=0;i<body.size();i++){
                            Bean bean=body.get(i);
                            idList.add(bean.getMaterialId());
                            nameList.add(bean.getScenesName());

                        }
                        //图标资源ID
                        imgList.add(String.valueOf(R.mipmap.home_hlx));
                        imgList.add(String.valueOf(R.mipmap.home_hlgz));
                        imgList.add(String.valueOf(R.mipmap.home_ylsg));
                        abbreviationList.add("hlx");
                        abbreviationList.add("hlgz");
                        abbreviationList.add("ylsg");
                        map.put("id",idList);
                        map.put("text1",nameList);
                        map.put("img",imgList);
                        map.put("text2",abbreviationList);
                        // Starts the material request before the row is bound; setRecy1 still runs
                        // on this same callback.
                        requestData2();
                        setRecy1(map);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(getActivity(), msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(getActivity(), "请求失败");
                    }
                }).requestData();



    }
    /**
     * Second step of the chain. It loads the materials for scenesAbbreviation2. On success it
     * binds the grid and only then checks for an app update, so a failure here also skips the
     * update check.
     */
    public void requestData2() {
        //页面资料列表
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppMaterialList")
                .addData("appCode", MyApplication.getAppCode())
                .addData("scenesAbbreviation",scenesAbbreviation2)
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> body) {
                        HashMap map=new HashMap();
                        ArrayList<String> idList=new ArrayList<>();
                        ArrayList<String> nameList=new ArrayList<>();
                        ArrayList<String> imgList=new ArrayList<>();
                        ArrayList<String> clickList=new ArrayList<>();
                        //最多显示6条
                        for(int i=0;i<Math.min(6,body.size());i++){
                            Bean bean=body.get(i);
                            idList.add(bean.getMaterialId());
                            nameList.add(bean.getMaterialName());
                            // The click volume goes under "text2", which the grid adapter is given
                            // together with the suffix "人观看".
                            clickList.add(bean.getMaterialClickVolume());
                            imgList.add(bean.getMaterialCover());
                        }


                        map.put("id",idList);
                        map.put("text1",nameList);
                        map.put("picture",imgList);
                        map.put("text2",clickList);
                        setRecy2(map);
                        getAppVersionInfo();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(getActivity(), msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(getActivity(), "请求失败");
                    }
                }).requestData();


    }
    /**
     * Binds the category data as a horizontal list. A click passes the item's "text2" value to
     * ListActivity as the scene code. requireNonNull throws if an item lacks that key.
     */
    private void setRecy1(HashMap hashMap){//页面资料列表
        //适配器
        CommonlyAdapter adapter = new CommonlyAdapter(getContext(), hashMap, R.layout.recy_f1_list1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy1.setLayoutManager(layoutManager);
        recy1.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the list does not take part in the outer scroll view's nested
        // scrolling.
        recy1.setNestedScrollingEnabled(false);
        recy1.setAdapter(adapter);
        adapter.setOnItemClickListener((item)->{
            startActivity(new Intent(getContext(), ListActivity.class)
                    .putExtra("scenesAbbreviation", Objects.requireNonNull(item.get("text2")).toString())
            );

        });


    }
    /**
     * Binds the materials as a two-column grid. A click opens VideoActivity with the item's "id".
     */
    private void setRecy2(HashMap hashMap) {//建议观看列表
        //适配器
        CommonlyAdapter adapter = new CommonlyAdapter(getContext(), hashMap, R.layout.recy_f1_list2,"人观看");


        recy2.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recy2.setNestedScrollingEnabled(false);
        recy2.setItemAnimator(new DefaultItemAnimator());

        recy2.setAdapter(adapter);
        adapter.setOnItemClickListener((item)->
                startActivity(new Intent(getContext(), VideoActivity.class)
                .putExtra("id", Objects.requireNonNull(item.get("id")).toString())
        ));
    }
    private void toVideo(int i) {
    }


    /**
     * Request code passed to ActivityCompat.requestPermissions in getLocation.
     */
    private static final int PERMISSION_REQUESTCODE = 1;
    /**
     * Asks for phone state and fine location, but only for permissions not yet granted. If both
     * are granted, no request is made. It is called from both consent buttons before UMConfigure
     * is initialised.
     */
    private void getLocation() {
        // 权限数组
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION};

        boolean needGetPermission = false; // 是否需要申请权限

        List<String> mPermissionList = new ArrayList<>();
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
                needGetPermission = true;
            }
        }

        if (needGetPermission) {
            // 申请权限
            ActivityCompat.requestPermissions(getActivity(), mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSION_REQUESTCODE);
        }}
    /**
     * Last step of the chain. An empty response or a missing version code ends it silently, as do
     * abnormal or failed responses.
     */
    private void getAppVersionInfo(){
        //获取版本信息
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getAppVersionInfo")
                .addData("appCode", MyApplication.getAppCode())
                .addData("channelAbbreviation",MyApplication.getChannel())
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> body) {
                        if(body.size()==0){
                            return;
                        }
                        if(body.get(0).getAppVersionCode()==null){
                            return;
                        }
                        Log.i(TAG, "onSuccess: "+body.get(0).getAppVersionCode());
                        Log.i(TAG, body.get(0).getAppVersionCode()+"<><><><><><><>"+MyApplication.getVersionCode());
                        // Both versions are parsed as integers, so the comparison is numeric: "12"
                        // beats "9", though as strings it would not. A non-numeric value throws
                        // NumberFormatException inside this callback.
                        int newVersion=Integer.parseInt(body.get(0).getAppVersionCode());
                        int oldVersion=Integer.parseInt(MyApplication.getVersionCode());
                        if(newVersion>oldVersion){
                            update(body.get(0).getAppDownloadUrl(),body.get(0).getAppVersionName(),body.get(0).getAppDescription());
                        }
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {

                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }
    /**
     * Shows the update prompt through UpdateAppUtils. The version name and description are joined
     * into the dialog text, as "版本号: " plus the name, a newline and the description.
     */
    public void update(String url,String appVersionName,String appDescription) {
        String content = "版本号: "+appVersionName +"\n"+
                appDescription;

        UpdateConfig updateConfig = new UpdateConfig();
        //检查wifi
        updateConfig.setCheckWifi(true);
        //校验md5
        updateConfig.setNeedCheckMd5(true);

        UiConfig uiConfig = new UiConfig();
        // Selects the library's "PLENTIFUL" dialog style by name.
        uiConfig.setUiType("PLENTIFUL");

        UpdateAppUtils
                .getInstance()
                .apkUrl(url)
                .updateTitle("检测到新版本")
                .updateContent(content)
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .setMd5CheckResultListener(success -> {
                })
                .setUpdateDownloadListener(new UpdateDownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDownload(int progress) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                })
                .update();
    }
    /**
     * Builds the first-launch consent dialog. The dialog is shown before its window gets the
     * custom layout. Because it is not cancelable, the back key and outside taps cannot dismiss
     * it; only the two buttons can. The user agreement and privacy links open OtherActivity with a
     * title extra.
     */
    private void startDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog);
            window.setGravity(Gravity.CENTER);
            TextView content = window.findViewById(R.id.tv_content);
            TextView cancel = window.findViewById(R.id.tv_cancel);
            TextView agree = window.findViewById(R.id.tv_agree);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("欢迎使用APP!" +
                    "\n\n我们非常重视您的个人信息和隐私保护。请务必审慎阅读《用户协议》的各项条款。我们需要向您收集相应的个人信息，包括但不限于设备信息、操作日志等。" +
                    "\n如您同意并接受《隐私政策》的全部条款，请点击\"同意并继续\"开始接受我们的服务。如您有任何疑问，可通过人用户中心与我们联系。");

            //设置指定位置textView的点击事件
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent=new Intent(getContext(), OtherActivity.class);
                    intent.putExtra("title","用户协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    //设置文字颜色
                    ds.setColor(getResources().getColor(R.color.blue));
                    //去掉下划线
                    ds.setUnderlineText(false);

                }
            }, 35, 41, 0);
            // The second link covers the fixed offsets 88 to 94 and opens OtherActivity titled
            // "隐私条款". It depends on the same text layout as the first link.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent=new Intent(getContext(), OtherActivity.class);
                    intent.putExtra("title","隐私条款");
                    startActivity(intent);

                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    //设置文字颜色
                    ds.setColor(getResources().getColor(R.color.blue));
                    //去掉下划线
                    ds.setUnderlineText(false);
                }
            }, 88, 94, 0);
            //开始响应点击事件
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);


            // Declining does not close the consent dialog; it opens a second prompt. Its positive
            // button repeats the agree path. Its negative button ends the process with
            // System.exit(0).
            cancel.setOnClickListener((v)->{
                new AlertDialog.Builder(getActivity())
                        .setMessage("不同意将无法使用我们的产品和服务，并会退出APP！")
                        .setPositiveButton("同意并继续", (dialog1, which) -> {
                            // 同意
                            getLocation();
                            dialog.cancel();
                            //存储弹窗记录
                            saveFirstEnterApp();
                            //应用初始化接口，同时预初始化页面统计的appkey与channel
                            UMConfigure.init(getContext(),MyApplication.UMENG_KEY,MyApplication.getChannel(),UMConfigure.DEVICE_TYPE_PHONE,"");
                            //日志开关,release的时候关闭
                            UMConfigure.setLogEnabled(false);
                            //开始请求数据
                            MyApplication.deviceUniqueCode= DeviceIdUtil.getDeviceId(getContext());
                            requestData();
                        })
                        .setNegativeButton("不同意", (dialog1, which) -> System.exit(0))
                        .create().show();
            });
            // Agreeing grants consent: permissions are requested, UMConfigure is initialised and
            // the dialog is closed. The flag is saved, and the device id is refreshed before
            // requestData starts the loading chain.
            agree.setOnClickListener((v)->{
                getLocation();
                UMConfigure.init(getContext(),MyApplication.UMENG_KEY,MyApplication.getChannel(),UMConfigure.DEVICE_TYPE_PHONE,"");
                //日志开关,release的时候关闭
                UMConfigure.setLogEnabled(false);
                dialog.cancel();
                //存储弹窗记录
                saveFirstEnterApp();
                //开始请求数据
                MyApplication.deviceUniqueCode= DeviceIdUtil.getDeviceId(getContext());
                requestData();
            });
        }
    }
    private boolean hasEnteredApp(){
        // Only the presence of the "open" key matters; saveFirstEnterApp writes "1", but the value
        // is never read here.
        return AppSharedUtil.contains(getContext(),"open");
    }
    private void saveFirstEnterApp(){
        AppSharedUtil.put(getContext(),"open","1");
    }
}
