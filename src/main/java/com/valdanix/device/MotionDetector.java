/*
 * Tracks whether the device is moving from sensor events. onSensorChanged compares each reading
 * with the last one for that sensor type and marks movement when any axis changes by more than the
 * type's threshold. Once started, a Timer ticks every 100 ms and, through a Handler, triggers
 * checkStillness, which reports stillness after 500 ms without movement. Registering this listener
 * with a SensorManager is left to the caller.
 */
package com.valdanix.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MotionDetector implements SensorEventListener {

	public MotionDetector() {
	}
	
	private void startTimer()
	{
		// The Handler binds to the looper of the thread that calls start, so checkStillness runs
		// there rather than on the Timer thread.
		Handler handler = new StillCheckHandler(this);
		TimerTask sampleTask = new SampleTimerTask(this, handler);
		timer = new Timer();
	    timer.schedule(sampleTask, checkInterval, checkInterval);
	}
	
	private void stopTimer()
	{
		if (null != timer) {
			timer.cancel();
		}
	}
	
	final void checkStillness() {
		// With a 500 ms timeout checked every 100 ms, stillness is reported between 500 and about
		// 600 ms after the last movement, and only on the moving-to-stilled transition.
		if ((System.currentTimeMillis() - lastMovementTime) > stillnessTimeout)
		{
			if (state == MotionState.moving) {
				if (null != listener) {
					listener.onStilled();
				}
				state = MotionState.stilled;
			}
		}
	}

	public void start() {
		// Any earlier timer is cancelled first. Resetting lastMovementTime grants a full timeout
		// before stillness can be reported.
		stop();
		lastMovementTime = System.currentTimeMillis();
		startTimer();
	}
	
	public void addSensor(int type, double diffThreshold)
	{
		SensorState s = new SensorState(this);
		s.sensorType = type;
		s.threshold = diffThreshold;
		sensorStates.add(s);
	}

	public void setListener(MotionListener listener) {
		this.listener = listener;
	}

	public void stop() {
		
		stopTimer();
		for (SensorState s : sensorStates)
		{
			s.reset();
		}
	}


	private List<SensorState> sensorStates = new ArrayList<>();
	
	private final double filterFactor = 0.2;
	private final long sampleDelay = 500;
	private long stillnessTimeout = 500;
	private final int checkInterval = 100;
	private MotionState state = MotionState.moving;
	private long lastMovementTime;
	private Timer timer;
	private MotionListener listener;
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		int type = event.sensor.getType();
		for (SensorState s : sensorStates)
		{
			if (s.sensorType != type) {
				continue;
			}
			float curX = event.values[0];
			float curY = event.values[1];
			float curZ = event.values[2];
			float dx = Math.abs(s.lastX - curX);
			float dy = Math.abs(s.lastY - curY);
			float dz = Math.abs(s.lastZ - curZ);
			if ((dx > s.threshold) || (dy > s.threshold) || (dz > s.threshold))
			{
				state = MotionState.moving;
				lastMovementTime = System.currentTimeMillis();
				if (null != listener) {
					listener.onSensorMoved(type);
				}
			}
			s.lastX = curX;
			s.lastY = curY;
			s.lastZ = curZ;
			// Only the first SensorState with a matching type is used, and each event must carry
			// at least three values.
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private static int activeCount = 0;
	private static int eventCount = 0;
}
