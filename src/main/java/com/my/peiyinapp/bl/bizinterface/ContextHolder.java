package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

/*
 * ContextHolder 类封装了一个 Context 对象。
 * 该类用于持有和传递 Android 的上下文（Context），供子类访问 Android 系统资源。
 */
public class ContextHolder {
    /*
     * Context 是 Android 应用程序环境或状态的抽象表示。
     * 它用于获取应用程序资源、启动活动、访问系统服务等操作。
     * 该字段保存了子类构造时传入的 Context 对象。
     */
    public Context context;
}
