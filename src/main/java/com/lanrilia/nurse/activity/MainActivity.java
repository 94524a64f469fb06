/*
 * Hosts the four bottom tabs, where each tab TextView switches the single frame to its fragment. A
 * fragment is added the first time its tab is shown and is only hidden or shown after that, so
 * each page keeps its state while another tab is in front. The same index is used for tabs and
 * TABS, so the view order set in initView must match the order of the fragment classes. The other
 * activities also call setTranslucentStatus so they can draw under the status bar.
 */
package com.lanrilia.nurse.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.fragment.MainFragment1;
import com.lanrilia.nurse.fragment.MainFragment2;
import com.lanrilia.nurse.fragment.MainFragment3;
import com.lanrilia.nurse.fragment.MainFragment4;

/**
 * 启动页面: 底部四个标签, 首页 视频 阅读 我的
 */
public class MainActivity extends AppCompatActivity implements Basics {
    private static final String TAB = "tab";
    /**
     * Gives the fragment class for each tab index; the tag "tab" plus the index names the instance
     * added for it.
     */
    private static final Class<? extends Fragment>[] TABS = new Class[]{MainFragment1.class, MainFragment2.class, MainFragment3.class, MainFragment4.class};
    private final TextView[] tabs = new TextView[TABS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTranslucentStatus(this);
        initView();
        AdjustmentUI();
        setClick();
        requestData();
    }

    @Override
    public void initView() {
        tabs[0] = findViewById(R.id.main_tab1);
        tabs[1] = findViewById(R.id.main_tab2);
        tabs[2] = findViewById(R.id.main_tab3);
        tabs[3] = findViewById(R.id.main_tab4);
    }

    @Override
    public void AdjustmentUI() {
        // Shows the first tab at start. After a recreation the manager already holds the restored
        // fragments, so select finds "tab0" by its tag and only shows it.
        select(0);
    }

    @Override
    public void setClick() {
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so that each listener captures its own index.
            final int index = i;
            tabs[i].setOnClickListener(v -> select(index));
        }
    }

    @Override
    public void requestData() {
    }

    /**
     * 显示第 index 个标签, 页面第一次显示时才添加 (重建时沿用已恢复的页面)
     */
    private void select(int index) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment target = manager.findFragmentByTag(TAB + index);
        FragmentTransaction transaction = manager.beginTransaction();
        // Every other fragment in the manager, restored ones included, is hidden, so only the
        // target stays visible after the commit.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != target) {
                transaction.hide(fragment);
            }
        }
        if (target == null) {
            // Example: the first tap on the third tab finds no "tab2", so a new MainFragment3 is
            // added to main_frame under that tag.
            transaction.add(R.id.main_frame, TABS[index], null, TAB + index);
        } else {
            transaction.show(target);
        }
        // commitNow applies the transaction at once, so a quick second tap finds the fragment just
        // added instead of adding a duplicate.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.tab_selected : R.color.tab_normal));
        }
    }

    /**
     * 状态栏透明, 内容延伸到状态栏下面
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and system bar backgrounds are enabled so that
        // setStatusBarColor takes effect. The layout flags let content extend under the bar, and
        // callers offset it with a spacer of status bar height.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
