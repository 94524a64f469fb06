/*
 * Builds the personal-centre screen: a header with an avatar and a name label, and a RecyclerView
 * of menu titles fed to F4ListAdapter. onCreateView inflates the layout, then calls initView,
 * AdjustmentUI and setClick in that order, because the later two use the views that initView looks
 * up. Login state is judged only by whether the "token" key exists in AppSharedUtil. When it is
 * absent, tapping the name or avatar opens LoginActivity; when it is present, the tap offers a
 * logout dialog. Logout goes through NetworkRequestInterface and, on success, removes the token
 * and resets the label.
 */
package com.lanrilia.nurse.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.activity.LoginActivity;
import com.lanrilia.nurse.activity.OtherActivity;
import com.lanrilia.nurse.adapter.F4ListAdapter;
import com.lanrilia.nurse.tools.AppSharedUtil;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.DataCleanManager;
import com.lanrilia.nurse.tools.DensityUtil;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ShadowDrawable;
import com.lanrilia.nurse.tools.ToastUtil;

import java.util.ArrayList;

/**
 * 个人中心界面
 */
public class MainFragment4 extends Fragment implements Basics {
    private String TAG = "MeFragment";
    private RecyclerView recy ;
    private View rootView ;
    private LinearLayout layout ;
    private TextView name ;
    private ImageView head ;
    /**
     * Fixed menu titles that follow the optional member entry; setRecyData's click switch matches
     * these exact strings, and among them only 清除缓存 has its own branch.
     */
    private String [] titleArray = {"历史记录",
            "我的收藏","清除缓存","用户协议","隐私条款","帮助反馈","联系客服","系统设置"} ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_4,container,false);
         initView();
         AdjustmentUI();
         setClick(); //点击事件
        return rootView ;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning from LoginActivity or after a
        // logout shows the current state: the stored user name when a token exists, otherwise the
        // default title.
        name.setText(AppSharedUtil.contains(getContext(), "token")?MyApplication.getUserName():"个人中心" );
    }
    @Override
    public void requestData() {

    }
    @Override
    public void initView() {
        head = rootView.findViewById(R.id.f4_head);
        name = rootView.findViewById(R.id.f4_name);
        layout = rootView.findViewById(R.id.f4_layout);
        recy = rootView.findViewById(R.id.f4_recy);
    }
    @Override
    public void setClick() {
        name.setOnClickListener(e->toLogin()); //点击登录退出
        head.setOnClickListener(e->toLogin());

    }
    @Override
    public void AdjustmentUI() {
        final ArrayList<String> title = new ArrayList<>(); //标题
        final ArrayList<Object> icon = new ArrayList<>(); //图标
        // When the pay switch is "1" the member-centre entry goes first, giving nine rows;
        // otherwise the list has the eight from titleArray. equals is called on the returned
        // value, so it must not be null.
        if (MyApplication.getPaySwitch().equals("1")){//支付开关 1开
            title.add("会员中心");
        }
        for (int i = 0; i < titleArray.length; i++) {
            title.add(titleArray[i]);
        }
        // Masks uiMode down to its night bits; the white shadow background is drawn only when
        // night mode is not on, so dark mode keeps the layout's own background.
        if ((getContext().getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            ShadowDrawable.setShadowDrawable(layout,Color.parseColor("#FFFFFF"),DensityUtil.dpToPx(5), Color.parseColor("#44000000"), DensityUtil.dip2pxRatio(3), DensityUtil.dip2pxRatio(0), DensityUtil.dip2pxRatio(2));
        }
        // If computing the cache size throws, setRecyData is never reached and the list is left
        // without an adapter or a layout manager.
        try {
            setRecyData(this.getContext(),title,icon, DataCleanManager.getTotalCacheSize(getContext()));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 设置recy数据
     */
    private void setRecyData(Context context, ArrayList title, ArrayList icon, String cache){
        F4ListAdapter adapter = new F4ListAdapter(context,title,cache);
        LinearLayoutManager manager = new LinearLayoutManager(context); //线性布局
        recy.setLayoutManager(manager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(adapter);
        // The adapter passes back the clicked title and a TextView, which the cache case
        // overwrites with "0 MB"; titles are dispatched by exact string match.
        adapter.setOnItemClickListener((item,textView)->{
            switch (item) {
                case "会员中心":
                    toVip();
                    break;
                case "清除缓存":
                    // The toast and the label reset happen only when clearAllCache reports
                    // success; on failure nothing is shown.
                    if (DataCleanManager.clearAllCache(getContext())) {
                        try {
                            Toast.makeText(getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                            textView.setText("0 MB");
                        }catch (Exception e ){
                            e.fillInStackTrace();
                        }
                    }
                    break;
                default:
                    // Every title without its own case, including 历史记录 and 系统设置, opens
                    // OtherActivity, which receives the title as the "title" extra.
                    startActivity(new Intent(MyApplication.getContext(), OtherActivity.class).putExtra("title", item));
                    break;
            }
        });
    }
    /**
     * 会员中心
     */
    private void toVip(){
        // Being logged in means only that a "token" entry exists; its value is not checked here.
        if (AppSharedUtil.contains(getContext(),"token")){//已登录
            if (MyApplication.getMemberFlag().equals("1")){
            }else if (MyApplication.getMemberFlag().equals("0")){

            }
        }else { //没登录
            ToastUtil.showToast(getActivity(),"请先去登录!");
            startActivity(new Intent(MyApplication.getContext(), LoginActivity.class));
        }
    }
    private void logout(){
        // Posts the stored token as app_sso_token to the logout path. The calls follow the order
        // the request object needs: set the URL, add form data, set the callbacks, then send.
        NetworkRequestInterface.getInterface().setUrl("/app/sso/logout").addData("app_sso_token", AppSharedUtil.get(getContext(),"token","").toString()).setState(new NetworkRequestInterface.State() {
            @Override
            public void onSuccess(ArrayList<Bean> beans) {
                ToastUtil.showToast(getActivity(),"退出登录成功");
                // The token is removed only after the server confirms, so after onAbnormal or
                // onError the user stays logged in locally.
                AppSharedUtil.remove(MyApplication.getContext(),"token");
                name.setText("个人中心");
            }

            @Override
            public void onAbnormal( String code, String msg) {
                ToastUtil.showToast(getActivity(),msg);
            }

            @Override
            public void onError() {
                ToastUtil.showToast(getActivity(),"请求失败");
            }
        }).requestData();
    }
    private void toLogin(){
        if (!AppSharedUtil.contains(getContext(),"token")){ //没登录跳转登录页面
            startActivity(new Intent(getContext(), LoginActivity.class));
        }else { //显示是否退出
            Log.i(TAG, "登录没有              ");
            // Only the positive button triggers logout; the negative one just closes the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage("确定退出登录?").setPositiveButton("确定", (dialog, which) -> logout())
                    .setNegativeButton("取消", (dialog, which) -> { }).create() ;
            alertDialog.show();
            // getButton is called after show because AlertDialog creates its buttons when shown;
            // before that it returns null.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED) ;
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4")) ;
        }
    }
}
