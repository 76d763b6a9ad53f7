/*
 * Callback that the replace-APK dialog invokes when its OK button is clicked.
 */
package com.elmelix.ttageo.google;

/**
 * 替换安装APK的回调, Unity传入实现
 */
public interface ILSUpdateApkListener {
	void ReplaceApk();
}
