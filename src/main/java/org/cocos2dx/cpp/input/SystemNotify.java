/*
 * Singleton that, on API 16 and later, registers an InputManager device listener so that a
 * disconnected pad's Joystick slot is freed. Additions are left to the first input event through
 * Joystick.FindWithAutoAdd. The listener is built once and reused, so repeated RegisterReceiver
 * calls pass the same object. UnRegisterReceiver removes that same object.
 */
package org.cocos2dx.cpp.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;

import com.tellanor.clientcore.util.MyLog;

public final class SystemNotify 
{
	private static final SystemNotify	_SystemNotify = new SystemNotify();
	
	public static final SystemNotify Instance()
	{
		return _SystemNotify;
	}
	
	/**
	 * Held as Object so the class does not name the API-16 listener type outside the version
	 * checks.
	 */
	private Object				_InputDeviceListener = null;
	
	private SystemNotify() {}
	
	@SuppressLint("NewApi")
	public void RegisterReceiver(Context ctx)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			if(_InputDeviceListener == null)
			{
				_InputDeviceListener = new InputManager.InputDeviceListener() 
				{
					@Override
					public void onInputDeviceAdded(int tDeviceID) 
					{
						// Joysticks are added on their first input event
					}

					@Override
					public void onInputDeviceChanged(int tDeviceID) 
					{}

					@Override
					public void onInputDeviceRemoved(int tDeviceID) 
					{
						MyLog.w("SystemNotify: InputDeviceRemoved DeviceID[" + tDeviceID + "]");
						
						// Devices never added, such as a device with no fitting prototype, give -1
						// and are ignored.
						int index = Joystick.Find(tDeviceID);
						if(index >= 0)
						{
							Joystick.Remove(index);
						}
					}
				};
			}
			
			InputManager im = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
			// A null handler makes callbacks run on the calling thread's looper.
			im.registerInputDeviceListener((InputManager.InputDeviceListener) _InputDeviceListener, null);
		}
	}
	
	@SuppressLint("NewApi")
	public void UnRegisterReceiver(Context ctx)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			InputManager im = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
			im.unregisterInputDeviceListener((InputManager.InputDeviceListener) _InputDeviceListener);
		}
	}
}
