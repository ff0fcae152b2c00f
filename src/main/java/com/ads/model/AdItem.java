/*
 * An ad list entry that also records whether its package is installed on this device.
 */
package com.ads.model;

/**
 * 广告列表中的一项
 */
public class AdItem extends AdDetail {
	private InstallState installState;

	public InstallState getInstallState() {
		return installState;
	}

	public void setInstallState(InstallState installState) {
		this.installState = installState;
	}
}
