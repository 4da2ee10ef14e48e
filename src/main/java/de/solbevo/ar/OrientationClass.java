/*
 * Listens for sensor events and keeps the first three event values as azimuth, pitch and roll,
 * each rounded to a whole number. The activity reads the azimuth through the getter. The
 * accelerometer-named fields change only through their setters. None of the fields is
 * synchronized.
 */
package de.solbevo.ar;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class OrientationClass implements SensorEventListener {

	float[] accelerometerValues = new float[3];
	float[] geomagneticMatrix = new float[3];
	
	/**
	 * onSensorChanged never writes these; only the setters do.
	 */
	float azimuthAccelerometer = 0;
	float pitchAccelerometer = 0;
	float rollAccelerometer = 0;
	
	float azimuthOrientation = 0;
	float pitchOrientation = 0;
	float rollOrientation = 0;
	
	public float getAzimuthAccelerometer() {
		return azimuthAccelerometer;
	}


	public void setAzimuthAccelerometer(float azimuthAccelerometer) {
		this.azimuthAccelerometer = azimuthAccelerometer;
	}


	public float getPitchAccelerometer() {
		return pitchAccelerometer;
	}


	public void setPitchAccelerometer(float pitchAccelerometer) {
		this.pitchAccelerometer = pitchAccelerometer;
	}


	public float getRollAccelerometer() {
		return rollAccelerometer;
	}


	public void setRollAccelerometer(float rollAccelerometer) {
		this.rollAccelerometer = rollAccelerometer;
	}


	public float getAzimuthOrientation() {
		return azimuthOrientation;
	}


	public void setAzimuthOrientation(float azimuthOrientation) {
		this.azimuthOrientation = azimuthOrientation;
	}


	public float getPitchOrientation() {
		return pitchOrientation;
	}


	public void setPitchOrientation(float pitchOrientation) {
		this.pitchOrientation = pitchOrientation;
	}


	public float getRollOrientation() {
		return rollOrientation;
	}


	public void setRollOrientation(float rollOrientation) {
		this.rollOrientation = rollOrientation;
	}


	/**
	 * Accuracy changes are ignored; readings are used whatever their accuracy.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		    // Math.round returns an int that is widened back to float, so 359.6 becomes 360.0 and
		    // 12.4 becomes 12.0.
		    this.azimuthOrientation = Math.round(event.values[0]); // azimuth
		    this.pitchOrientation = Math.round(event.values[1]); // pitch
		    this.rollOrientation = Math.round(event.values[2]); // roll
	}

}
