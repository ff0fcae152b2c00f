/*
 * Install state of an ad's package, set on each AdItem from a package lookup.
 */
package com.ads.model;

// 应用安装状态
public enum InstallState {
	noInstall, Install
}
