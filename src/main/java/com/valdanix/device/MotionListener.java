/*
 * Callbacks for each movement event and for the single switch to stillness.
 */
package com.valdanix.device;

public interface MotionListener {
	void onSensorMoved(int sensorType);
	void onStilled();
}
