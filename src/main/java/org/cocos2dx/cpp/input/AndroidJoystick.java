/*
 * Wraps one Android input device as a gamepad for the Joystick registry. The no-argument instance
 * is only a prototype: Joystick calls its Fit and Create, and Create builds a per-device instance
 * tied to the event's device and ID. Generic BUTTON_n key codes are remapped to named gamepad
 * buttons. Axis readings go to Util.ProportionalZoom with the source range and the output range
 * this interface reports: 0..255 for triggers and -32768..32767 for sticks.
 */
package org.cocos2dx.cpp.input;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2dx.cpp.Util;
import org.cocos2dx.cpp.input.Joystick.IJoystick;

class AndroidJoystick implements IJoystick
{
	private final InputDevice	_Device;
	private final int			_DeviceID;
	
	AndroidJoystick()
	{
		// A prototype has no device and ID -1, so Name returns the fallback string and Vibration
		// does nothing.
		_Device = null;
		_DeviceID = -1;
	}
	
	AndroidJoystick(InputEvent event)
	{
		_Device = event.getDevice();
		_DeviceID = event.getDeviceId();
	}
	
	@Override 
	public String Name()
	{
		String tName = "Android Null Name";
		if(_Device != null)
		{
			tName = _Device.getName();
		}
		return tName;
	}

	@Override
	public String Description() 
	{
		return "AndroidJoystick[" + Name() + "], DeviceID[" + _DeviceID + "]";
	}

	@Override
	public boolean Fit(InputEvent event) 
	{
		// Accepts any event whose device reports a hat axis. It is listed after XBoxJoystick in
		// Joystick's prototype list, so it only gets the devices that prototype rejects.
		return Joystick.IsJoystick(event);
	}
	
	@Override
	public boolean Myself(int tDeviceID) 
	{
		return _DeviceID == tDeviceID;
	}

	// Maps generic BUTTON_n key codes onto the standard gamepad key codes
	@Override
	public int GetCorrectKeyCode(KeyEvent event) 
	{
		int keyCode = event.getKeyCode();
		// Codes not listed below pass through unchanged; for example, KEYCODE_BUTTON_A stays A
		// while KEYCODE_BUTTON_3 becomes A.
		if(keyCode == KeyEvent.KEYCODE_BUTTON_3)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_A;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_2)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_B;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_4)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_X;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_1)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_Y;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_9 || keyCode == KeyEvent.KEYCODE_BACK) //BACK键
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_10)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_START;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_11)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_12)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_5)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_L1;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_6)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_R1;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_7)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_L2;
		}
		else if(keyCode == KeyEvent.KEYCODE_BUTTON_8)
		{
			keyCode = KeyEvent.KEYCODE_BUTTON_R2;
		}
		return keyCode;
	}

	@Override
	public int GetLeftTrigger(MotionEvent event) 
	{
		// Triggers read AXIS_BRAKE and AXIS_GAS here, not the LTRIGGER/RTRIGGER axes XBoxJoystick
		// uses; the 0..1 source span maps onto 0..255.
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_BRAKE), 0f, 1f, 0f, 255f);
	}

	@Override
	public int GetRightTrigger(MotionEvent event) 
	{
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_GAS), 0f, 1f, 0f, 255f);
	}

	@Override
	public int GetThumbLX(MotionEvent event) 
	{
		return (int) Util.ProportionalZoom(event.getAxisValue(MotionEvent.AXIS_X), -1f, 1f, -32768f, 32767f);
	}

	@Override
	public int GetThumbLY(MotionEvent event) 
	{
		// The output bounds are given high-to-low, the reverse of the X getters, so the sign of
		// the Y axis is flipped relative to X.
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
		// The l and r strengths are ignored: any call buzzes for a fixed 100 ms.
		// InputDevice.getVibrator needs API 16, hence the version guard.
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
	public IJoystick Create(InputEvent event) {	return new AndroidJoystick(event); }
}
