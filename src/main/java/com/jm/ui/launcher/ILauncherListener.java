/*
 * One callback passing a launcher page's finish tag to its host.
 */
package com.jm.ui.launcher;

/**
 * 由宿主Activity实现：页面告知登录状态（需要登录或已登录）
 */
public interface ILauncherListener {

    void onLauncherFinish(OnLauncherFinishTag tag);
}
