/*
 * Builds the video tab: a title bar above a ViewPager with three child-fragment pages held in a
 * fixed array. The tab titles come from a parallel array of string ids. The pager is set up in
 * AdjustmentUI, after initView has found the views; setClick and requestData do nothing here.
 */
package com.lanrilia.nurse.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.viewpager.ViewPagerOne;
import com.lanrilia.nurse.viewpager.ViewPagerThree;
import com.lanrilia.nurse.viewpager.ViewPagerTwo;

/**
 * 视频页面: 三个分类页
 */
public class MainFragment2 extends Fragment implements Basics {
    private View rootView;
    private TextView topView, title;
    private ViewPager viewPager;
    /**
     * Created once per fragment instance. getItem hands out these instances, and the adapter asks
     * for a position only when its fragment is not already in the child manager.
     */
    private final Fragment[] pages = {new ViewPagerOne(), new ViewPagerTwo(), new ViewPagerThree()};
    /**
     * Same order and length as pages, so index i is the title of page i.
     */
    private final int[] pageTitles = {R.string.video_page1, R.string.video_page2, R.string.video_page3};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_2, container, false);
        initView();
        AdjustmentUI();
        setClick();
        requestData();
        return rootView;
    }

    @Override
    public void initView() {
        LinearLayout topLayout = rootView.findViewById(R.id.f2_include);
        topView = topLayout.findViewById(R.id.topView);
        title = topLayout.findViewById(R.id.title);
        viewPager = rootView.findViewById(R.id.f2_viewpager);
    }

    @Override
    public void AdjustmentUI() {
        // The spacer is 20 pixels shorter than the status bar.
        topView.setHeight(MyApplication.getStatusBarHeight() - 20);
        title.setText(getString(R.string.fragment2));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // The child fragment manager ties the pages to this fragment. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED, while the
        // others stay STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(pageTitles[position]);
            }
        });
    }

    @Override
    public void setClick() {
    }

    @Override
    public void requestData() {
    }
}
