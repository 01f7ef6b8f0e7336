/*
 * Gamepad wrapper chosen, ahead of AndroidJoystick, for devices whose name contains "x-box" in any
 * letter case. Key codes pass through unchanged. Triggers are read from the LTRIGGER/RTRIGGER
 * axes, and axis values go to Util.ProportionalZoom with 0..255 for triggers and -32768..32767 for
 * sticks. Instances are made the same way as AndroidJoystick: a device-less prototype whose Create
 * binds a new instance to the event's device.
 */
package org.cocos2dx.cpp.input;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Locale;

import org.cocos2dx.cpp.Util;
import org.cocos2dx.cpp.input.Joystick.IJoystick;

public class XBoxJoystick implements IJoystick
{
	private final InputDevice	_Device;
	private final int			_DeviceID;
	
	XBoxJoystick()
	{
		_Device = null;
		_DeviceID = -1;
	}
	
	XBoxJoystick(InputEvent event)
	{
		_Device = event.getDevice();
		_DeviceID = event.getDeviceId();
	}
	
	@Override 
	public String Name()
	{
		String tName = "XBox Null Name";
		if(_Device != null)
		{
			tName = _Device.getName();
		}
		return tName;
	}

	@Override
	public String Description() 
	{
		return "XBoxJoystick[" + Name() + "], DeviceID[" + _DeviceID + "]";
	}

	@Override
	public boolean Fit(InputEvent event) 
	{
		InputDevice tDevice = event.getDevice();
		// A null device or a null name yields false; otherwise the lowercased name is searched, so
		// "Generic X-Box Pad" matches.
		return tDevice != null && tDevice.getName() != null ? tDevice.getName().toLowerCase(Locale.getDefault()).contains("x-box") : false;
	}
	
	@Override
	public boolean Myself(int tDeviceID) 
	{
		return _DeviceID == tDeviceID;
	}

	@Override
	public int GetCorrectKeyCode(KeyEvent event) 
	{
		// No remapping: the raw key code is returned as reported.
		return event.getKeyCode();
	}

	@Override
	public int GetLeftTrigger(MotionEvent event) 
	{
		// Source span 0..1 maps onto 0..255, the same output range AndroidJoystick uses for its
		// brake/gas triggers.
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_LTRIGGER), 0f, 1f, 0f, 255f);
	}

	@Override
	public int GetRightTrigger(MotionEvent event) 
	{
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_RTRIGGER), 0f, 1f, 0f, 255f);
	}

	@Override
	public int GetThumbLX(MotionEvent event) 
	{
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_X), -1f, 1f, -32768f, 32767f);
	}

	@Override
	public int GetThumbLY(MotionEvent event) 
	{
		// High-to-low output bounds flip the Y sign relative to the X getters.
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_Y), -1f, 1f, 32767f, -32768f);
	}

	@Override
	public int GetThumbRX(MotionEvent event) 
	{
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_Z), -1f, 1f, -32768f, 32767f);
	}

	@Override
	public int GetThumbRY(MotionEvent event) 
	{
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_RZ), -1f, 1f, 32767f, -32768f);
	}

	@SuppressLint("NewApi")
	@Override
	public void Vibration(int l, int r) 
	{
		// Same fixed 100 ms buzz as AndroidJoystick; l and r are not used.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
		{
			if(_Device != null)
			{
				Vibrator v = _Device.getVibrator();
				if(v != null)
				{
					v.vibrate(100); 
				}
			}
		}
	}

	@Override
	public void Release() {}

	@Override
	public IJoystick Create(InputEvent event) {	return new XBoxJoystick(event); }
}
