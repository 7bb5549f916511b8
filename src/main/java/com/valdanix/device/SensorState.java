/*
 * Holds the threshold and the previous three-axis reading for one sensor type.
 */
package com.valdanix.device;

class SensorState
{

	void reset() {
		// Float.MAX_VALUE makes the first reading after a reset count as movement.
		lastX = Float.MAX_VALUE;
		lastY = Float.MAX_VALUE;
		lastZ = Float.MAX_VALUE;
	}

	SensorState(MotionDetector detector) {
		this.detector = detector;
	}
	
	int sensorType;
	
	float lastX;
	float lastY;
	float lastZ;
	double threshold; 
	
    final MotionDetector detector;

}
