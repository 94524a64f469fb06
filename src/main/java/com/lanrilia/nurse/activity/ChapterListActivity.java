/*
 * Lists the chapters of one fixed book and opens the chapter the user taps. requestData first
 * checks for a stored token; without one it opens LoginActivity. onRestart asks again once a token
 * exists, as long as no list has been loaded yet. On success the chapter names and content ids go
 * into parallel lists under text1 and id. setRecy binds them through CommonlyAdapter, and a tapped
 * row starts ChapterContentActivity with its id and title.
 */
package com.lanrilia.nurse.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.adapter.CommonlyAdapter;
import com.lanrilia.nurse.tools.AppSharedUtil;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterListActivity extends AppCompatActivity implements Basics {
    private ImageView quit;
    private RecyclerView recy;
    private TextView title, topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        MainActivity.setTranslucentStatus(this);
        changeStatusIconColor(true);
        initView();
        AdjustmentUI();
        setClick();
        requestData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A null adapter means the list has never loaded. The check stops a list already on screen
        // from loading again, and stops a user who comes back without logging in from being sent
        // to login again.
        if (recy.getAdapter() == null && AppSharedUtil.contains(this, "token")) requestData();
    }

    @Override
    public void initView() {
        // The header views sit inside the included layout, so they are found through R.id.include.
        quit = findViewById(R.id.include).findViewById(R.id.img_start);
        title = findViewById(R.id.include).findViewById(R.id.title);
        topView = findViewById(R.id.include).findViewById(R.id.topView);
        recy = findViewById(R.id.recy);
    }

    @Override
    public void AdjustmentUI() {
        quit.setImageResource(R.mipmap.arrow_left);
        // The spacer is as tall as the status bar so that the header clears the translucent bar.
        topView.setHeight(MyApplication.getStatusBarHeight());
        title.setText(getText(R.string.chapter_title));
        title.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void setClick() {
        quit.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void requestData() {
        // Without a token, this opens the login screen and skips the request; onRestart asks again
        // once the login has stored a token.
        if (!AppSharedUtil.contains(MyApplication.getContext(), "token")) {
            startActivity(new Intent(ChapterListActivity.this, LoginActivity.class));
            ToastUtil.showToast(this, "请先去登录");
            return;
        }
        // The book is fixed by the bookAbbreviation value; the token is read again at call time,
        // so a login done in between is picked up.
        NetworkRequestInterface.getInterface().setUrl("/app/read/getChapterTree")
                .addData("app_sso_token", AppSharedUtil.get(this, "token", "").toString())
                .addData("bookAbbreviation", "hushiQA")
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        // The names and ids are parallel lists: for two chapters, name is [n0, n1]
                        // and id is [c0, c1], and index 1 in both describes the second chapter.
                        // The click handler reads an item's values back under the same keys, text1
                        // and id.
                        HashMap<String, Object> map = new HashMap<>();
                        ArrayList<String> name = new ArrayList<>();
                        ArrayList<String> id = new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            name.add(arrayList.get(i).getName());
                            id.add(arrayList.get(i).getContentId());
                        }
                        map.put("text1", name);
                        map.put("id", id);
                        setRecy(map);
                    }

                    // Errors show a toast and the list stays empty.
                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(ChapterListActivity.this, msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(ChapterListActivity.this, "请求失败");
                    }
                })
                .requestData();
    }

    /**
     * Each call builds a new adapter and layout manager, replacing whatever the RecyclerView
     * showed before.
     */
    private void setRecy(HashMap<String, Object> hashMap) {
        CommonlyAdapter adapter = new CommonlyAdapter(MyApplication.getContext(), hashMap, R.layout.recy_chapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getContext());
        recy.setLayoutManager(layoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setNestedScrollingEnabled(false);
        recy.setAdapter(adapter);
        // The tapped item's id and text1 values become the extras that ChapterContentActivity
        // requires. Both must be present, because that activity calls toString on each.
        adapter.setOnItemClickListener(item -> {
            startActivity(new Intent(MyApplication.getContext(), ChapterContentActivity.class)
                    .putExtra("id", item.get("id").toString())
                    .putExtra("title", item.get("text1").toString()));
        });
    }

    //修改状态栏图标颜色
    public void changeStatusIconColor(boolean setDark) {
        // Only the light-status-bar bit is set or cleared and the other visibility flags are kept;
        // before API 23 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (setDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }
}
