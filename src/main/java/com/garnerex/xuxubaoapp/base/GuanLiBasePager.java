/*
 * Base for management pages, like BasePager but with cleanup and refresh hooks; the constructor
 * saves context and title, then builds the root view through initView.
 */
package com.garnerex.xuxubaoapp.base;

import android.content.Context;
import android.view.View;

/**
 * GuanLiBasePager 每一个页面的布局,继承自这个类
 */
public abstract class GuanLiBasePager {

    private View view;//每一个页图面View对象,即每一个页面是用这个view显示的
    public String titleId;//每一个界面的标题
    public Context ct;//这里用一个阈值ct，使得子类继承自GuanLiBasePager的时候，可以获取Context到上下文

    public GuanLiBasePager(Context ct, String titleId) {
        this.ct = ct;
        this.titleId = titleId;
        // Called before any subclass constructor body or field initializer runs, so initView
        // cannot rely on subclass fields.
        view = initView();//每一个View界面初始化的时候，都去初始化一遍View
    }

    //    直接用一个public方法拿到view对象
    public View getRootView() {
        return this.view;
    }

    //抽象类方法，去实现自己的布局，每个界面实现内部的Vew的布局
    public abstract View initView();

    // 初始化数据
    public abstract void initData();

    // 清除页面占用的资源
    public abstract void clearData();

    // 界面显示时候 刷新数据
    public abstract void shuaxinData();
}
