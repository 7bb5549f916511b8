/*
 * Callback that receives the launch number read by LaunchCounter.
 */
package com.valdanix.device;

public interface LaunchCountListener {
	void onLaunchCountChanged(int count);
	
}
