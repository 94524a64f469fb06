/*
 * Builds one of several screens, chosen by the "title" string extra: the saved-collection or
 * history list, system settings with logout and account deletion, the user agreement or privacy
 * page in a WebView, a customer-service panel, or a feedback form. onCreate reads the title, and
 * initView picks a branch by exact string match. Each branch makes its own layout section visible
 * and wires its own listeners. setClick and AdjustmentUI then set up the shared header. The same
 * titleText decides which LitePal table the record list reads and which table the header delete
 * button clears. Server calls go through NetworkRequestInterface, whose callbacks show a toast
 * and, for feedback and logout, close the screen on success.
 */
package com.lanrilia.nurse.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.adapter.CommonlyAdapter;
import com.lanrilia.nurse.sql.Collection;
import com.lanrilia.nurse.sql.History;
import com.lanrilia.nurse.tools.AppSharedUtil;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.DensityUtil;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ShadowDrawable;
import com.lanrilia.nurse.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public class OtherActivity extends AppCompatActivity implements Basics {

    private String TAG="OtherActivity";
    private EditText bzEdit,bzEmail;
    private ImageView quit,del;
    private Button logout, kfBut, bzBut;
    /**
     * Replaced in onCreate by the "title" extra. It then selects the section initView builds, the
     * header text, and the table that del clears.
     */
    private String titleText = "标题";
    private TextView title, version, tips, cancellation;
    private WebView web;
    private LinearLayout set, bzLayout, kfLayout;
    private RecyclerView recy;
    /**
     * Built once per instance from the app code and channel name as query parameters.
     * initAgreement loads it when the title is "用户协议".
     */
    private String userAgreementUrl="http://api.service.example/app/protocol/user"+"?appCode="+ MyApplication.getAppCode()+"&channelAbbreviation="+MyApplication.getChannel();
    /**
     * Same query string as the agreement URL, on the privacy path. Loaded when the title is
     * "隐私条款".
     */
    private String  privacyUrl="http://api.service.example/app/protocol/privacy"+"?appCode="+ MyApplication.getAppCode()+"&channelAbbreviation="+MyApplication.getChannel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        MyApplication.changeStatusIconColor(OtherActivity.this, true);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The value must equal one of the case labels in initView exactly, or no section is
            // made visible and only the header shows.
            titleText = bundle.getString("title");
        }
        // initView must come first, because setClick and AdjustmentUI use the quit, del and title
        // views it looks up.
        initView();
        setClick();
        AdjustmentUI();
        requestData();
    }


    @Override
    public void initView() {
        // The header views live inside the included toolbar layout, so they are found through that
        // view rather than the activity root.
        title = findViewById(R.id.include).findViewById(R.id.title);
        quit = findViewById(R.id.include).findViewById(R.id.img_start);
        del = findViewById(R.id.include).findViewById(R.id.img_end);

        // A String switch compares with equals, so matching is exact and case-sensitive. Both
        // record titles share one branch, and both agreement titles share another.
        switch (titleText) {
            case "我的收藏":
            case "历史记录":
                recy=findViewById(R.id.recy);
                recy.setVisibility(View.VISIBLE);
                // tips is looked up before initRecords runs, because initRecords shows it when the
                // chosen table has no rows.
                tips = findViewById(R.id.tips);
                del.setImageResource(R.mipmap.del);
                initRecords();
                break;
            case "系统设置":
                initSettings();
                break;
            case "用户协议":
            case "隐私条款":
                web = findViewById(R.id.web);
                web.setVisibility(View.VISIBLE);
                initAgreement();
                break;
            case "联系客服":
                initService();
                break;
            case "帮助反馈":
                initFeedback();
                break;
        }

    }

    @Override
    public void AdjustmentUI() {
        quit.setImageResource(R.mipmap.arrow_left);
        title.setText(titleText);
    }

    @Override
    public void setClick() {
        quit.setOnClickListener(v -> {
            finish();

        });
        // The delete button always gets this listener. Any title other than "我的收藏" makes it clear
        // the History table.
        del.setOnClickListener(v -> {
            AlertDialog dialog = new AlertDialog.Builder(OtherActivity.this)
                    .setMessage("是否清空所有记录")
                    .setPositiveButton("确定", (dialog1, which) -> {
                        try {
                            if (titleText.equals("我的收藏")) {
                                // deleteAll removes every row of the table, not just the ones on
                                // screen.
                                LitePal.deleteAll(Collection.class);
                            } else {
                                LitePal.deleteAll(History.class);
                            }
                            Toast.makeText(MyApplication.getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                            // Closing the screen after clearing means the emptied list is never
                            // redrawn here. If deletion throws, the exception is only logged and
                            // the screen stays open.
                            finish();
                        } catch (Exception e) {
                            Log.e("TAG", "onClick: ", e);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.show();
            // getButton returns the dialog's buttons only once it has been shown, so the colours
            // must be set after show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
        });

    }

    /**
     * Reads every row of the chosen table and splits its fields into parallel lists. Index i in
     * each list belongs to the same row, so two History rows yield five lists of size 2.
     */
    private void initRecords() {
        HashMap<String, Object> map = new HashMap<>();
        ArrayList<String> id = new ArrayList<>();
        ArrayList<String> name = new ArrayList<>();
        ArrayList<String> picture = new ArrayList<>();
        ArrayList<String> direction =new ArrayList<>();
        ArrayList<String> time =new ArrayList<>();
        List<Collection> collections;
        List<History> histories;

        if (titleText.equals("我的收藏")) {
            collections = LitePal.findAll(Collection.class);
            // An empty table shows the tips text and returns before any adapter is attached, so
            // the list stays blank.
            if (collections.size() == 0) {
                tips.setVisibility(View.VISIBLE);
                return;
            }
            //使用for循环遍历集合
            for (Collection collection : collections) {
                id.add(collection.getIds());
                name.add(collection.getName());
                picture.add(collection.getImg());
                time.add(collection.getTime());
                direction.add(collection.getDirection());

            }


        } else {
            histories = LitePal.findAll(History.class);
            if (histories.size() == 0) {
                tips.setVisibility(View.VISIBLE);
                return;
            }
            //使用for循环遍历集合
            for (History history : histories) {
                id.add(history.getIds());
                name.add(history.getName());
                picture.add(history.getImg());
                time.add(history.getTime());
                direction.add(history.getDirection());
            }

        }
        // The map pairs each list with a key for CommonlyAdapter: name under text1, direction
        // under text2 and time under text3.
        map.put("id", id);
        map.put("text1", name);
        map.put("text2", direction);
        map.put("text3", time);
        map.put("picture", picture);


        del.setImageResource(R.mipmap.del);
        setRecy(map);
    }

    /**
     * Attaches a vertical LinearLayoutManager and CommonlyAdapter with the recy_record item
     * layout. A click on an item opens VideoActivity, passing that item's "id" value as a string
     * extra.
     */
    private void setRecy(HashMap map) {
        CommonlyAdapter commonlyAdapter = new CommonlyAdapter(this, map,R.layout.recy_record);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getContext());
        recy.setLayoutManager(linearLayoutManager);  //设置布局管理器
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(commonlyAdapter);

        commonlyAdapter.setOnItemClickListener(item -> {
            Intent intent=new Intent(MyApplication.getContext(),VideoActivity.class);
            intent.putExtra("id",item.get("id").toString());
            startActivity(intent);
        });


    }

    /**
     * Shows the feedback form and sends its contents to "/app/feedback/add". The submit check
     * stops only when both the description and the email are empty; if either is filled in, the
     * request is sent.
     */
    private void initFeedback() {
        bzLayout = findViewById(R.id.bz_layout);
        bzEdit = findViewById(R.id.bz_edit);
        bzEmail=findViewById(R.id.bz_email);
        bzBut = findViewById(R.id.bz_but);
        bzLayout.setVisibility(View.VISIBLE);
        bzBut.setOnClickListener(v -> {
            String edit=bzEdit.getText().toString();
            String email=bzEmail.getText().toString();
            if(edit.length()==0&&email.length()==0){
                Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
                return;
            }
            NetworkRequestInterface.getInterface()
                    .setUrl("/app/feedback/add")
                    .addData("appCode", MyApplication.getAppCode())
                    .addData("contactEmail", email)
                    .addData("problemDescription", edit)
                    .setState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList<Bean> list) {
                            // On success the user is thanked and the screen closes. An abnormal
                            // reply shows the server's message and keeps the form.
                            ToastUtil.showToast(OtherActivity.this,"感谢您的反馈,我们会在第一时间回复您。");
                            finish();
                        }

                        @Override
                        public void onAbnormal(String code, String msg) {
                            ToastUtil.showToast(OtherActivity.this,msg);
                        }

                        // A request error shows a toast and leaves the form as it is.
                        @Override
                        public void onError() {
                            ToastUtil.showToast(OtherActivity.this,"请求失败");
                        }
                    })
                    .requestData();
        });

    }

    /**
     * Shows the customer-service panel. Its button copies a fixed string to the clipboard.
     */
    private void initService() {
        kfBut = findViewById(R.id.kf_but);
        kfLayout = findViewById(R.id.kf_layout);
        kfLayout.setVisibility(View.VISIBLE);
        //深色模式不展示
        if ((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            ShadowDrawable.setShadowDrawable(kfBut, Color.parseColor("#FFFFFF"), DensityUtil.dpToPx(10), Color.parseColor("#999999"), 6, DensityUtil.dip2pxRatio(-1f), DensityUtil.dip2pxRatio(1f));
        }


        kfBut.setOnClickListener(view -> {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("simple text copy", "1000000000");
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            Log.i(TAG, "copy: 复制成功");
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Shows the settings panel and the app version name. It also wires logout and account
     * deletion, each behind confirmation dialogs.
     */
    private void initSettings() {
        set = findViewById(R.id.set);
        cancellation = findViewById(R.id.cancellation);
        logout = findViewById(R.id.logout);
        version = findViewById(R.id.version);

        // Only the presence of the "token" key is checked, not its value. Without it, both account
        // buttons are hidden.
        if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
            logout.setVisibility(View.GONE);
            cancellation.setVisibility(View.GONE);
        }

        //深色模式不展示
        if ((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            ShadowDrawable.setShadowDrawable(logout, Color.parseColor("#FFFFFF"), DensityUtil.dpToPx(10), Color.parseColor("#999999"), 6, DensityUtil.dip2pxRatio(-1f), DensityUtil.dip2pxRatio(1f));
        }
        set.setVisibility(View.VISIBLE);
        version.setText(MyApplication.getVersionName());

        logout.setOnClickListener(v -> {
            // The token is checked again on each click. If it is gone, the user gets a "not logged
            // in" toast instead of a dialog.
            if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
                ToastUtil.showToast(this, "您尚未登录 !");
            } else {

                AlertDialog dialog = new AlertDialog.Builder(this
                )
                        .setMessage("确定退出登录?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();

                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
            }
        });

        // Account deletion needs two confirmations in a row. cancellation() runs only after the
        // second dialog's confirm button is pressed.
        cancellation.setOnClickListener(v -> {
            if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
                ToastUtil.showToast(this, "您尚未登录 !");
            } else {
                //注销账号
                AlertDialog dialog = new AlertDialog.Builder(this
                )
                        .setMessage("是否注销账号")
                        .setPositiveButton("确定", (dialog1, which) -> {

                            // 注销提示
                            AlertDialog dialog2 = new AlertDialog.Builder(this
                            )
                                    .setMessage("一旦注销无法还原,是否确定继续注销?")
                                    .setPositiveButton("确定", (dialog3, which3) -> {
                                        cancellation();

                                    })
                                    .setNegativeButton("取消", (dialog3, which3) -> {
                                    }).create();
                            dialog2.show();
                            dialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                            dialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));


                        })
                        .setNegativeButton("取消", (dialog1, which) -> {
                        }).create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));


            }
        });
    }

    /**
     * Configures the WebView and loads the agreement or privacy URL that matches titleText. Only
     * these two titles reach this method.
     */
    private void initAgreement() {
        WebSettings webSettings = web.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();

        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);


        web.setWebChromeClient(new WebChromeClient() {
        });

        // Loading the URL in the same view and returning true keeps every followed link inside
        // this WebView instead of handing it to another app.
        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (titleText.equals("用户协议")) {
            web.loadUrl(userAgreementUrl);
            Log.i(TAG, "initAgreement: "+userAgreementUrl);
        } else if (titleText.equals("隐私条款")) {
            web.loadUrl(privacyUrl);
            Log.i(TAG, "initAgreement: "+privacyUrl);
        }
    }

    /**
     * Sends the stored token to the logout endpoint, or an empty string if none is stored. Only a
     * successful reply removes the token and closes the screen; on failure the token is kept.
     */
    private void logout() {
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/logout")
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        ToastUtil.showToast(OtherActivity.this,"退出登录成功");

                        AppSharedUtil.remove(MyApplication.getContext(),"token");

                        finish();

                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this,msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(OtherActivity.this,"请求失败");
                    }
                })
                .requestData();
    }

    /**
     * Sends the app code, phone number and stored token to the account-destroy endpoint. On
     * success the token is removed, but the screen stays open.
     */
    public void cancellation(){
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/destroy")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", MyApplication.getPhonenumber())
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        ToastUtil.showToast(OtherActivity.this,"注销账号成功");
                        AppSharedUtil.remove(MyApplication.getContext(),"token");
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(OtherActivity.this,msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(OtherActivity.this,"请求失败");
                    }
                })
                .requestData();
    }

    /**
     * Empty: each section loads its own data in its init method, so nothing is left to fetch here.
     */
    @Override
    public void requestData() {

    }


    /**
     * onResume 函数中增加以下代码; umeng
     */
    @Override
    public void onResume() {
        super.onResume();
        // Called together with MobclickAgent.onPause so that each visible period of this screen is
        // reported with a matching start and end.
        MobclickAgent.onResume(this);
    }


    /**
     * onPause 函数中增加以下代码; umeng
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



}
