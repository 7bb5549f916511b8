/*
 * Whether MotionDetector last saw movement or has reported stillness.
 */
package com.valdanix.device;

enum MotionState {
	moving, stilled
}
