package com.seldevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.seldevel.MyApplication;
import com.seldevel.login.LoginActivity;
import com.seldevel.utils.SPUtil;

/**
 * 懒加载 Fragment：页面对用户可见时才调用 lazyLoad。
 * In a ViewPager only the shown page counts as visible. lazyLoad runs once the view and the
 * subclass's onActivityCreated are done and the page is visible (first at onResume), and again
 * each time the page is switched to. A fragment outside a ViewPager is always visible, so it
 * loads at its first onResume after the view is made.
 * jumpLogin is here for the pages' token callbacks, as BaseActivity has it for the screens.
 */
public abstract class LazyFragment extends Fragment {

    /**
     * 视图已创建（onActivityCreated 之后，onDestroyView 之前）
     */
    private boolean isPrepared = false;
    /**
     * 当前视图创建后是否已经加载过
     */
    private boolean isLoaded = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        isLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPrepared && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the first load waits for onResume.
        if (isVisibleToUser && isPrepared) {
            isLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    /**
     * 页面可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 登录失效：清空已打开的页面和登录状态，进入登录页（与 BaseActivity.jumpLogin 相同）
     */
    public void jumpLogin() {
        MyApplication.getInstance().clearActList();
        SPUtil.setIsLogin(getActivity().getApplicationContext(), false);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
