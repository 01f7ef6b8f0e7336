/*
 * Keeps a fixed four-slot, static registry of connected pads, keyed by device ID. FindWithAutoAdd
 * finds the slot for an event's device. If there is none, it fills the lowest empty slot with a
 * new wrapper built by the first prototype whose Fit accepts the event. SystemNotify frees slots
 * by calling Find then Remove when the system reports a device gone.
 */
package org.cocos2dx.cpp.input;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tellanor.clientcore.util.MyLog;

import java.util.List;

public final class Joystick 
{
	public static interface IJoystick
	{
		public String Description();
		public String Name();
		public boolean Fit(InputEvent event);
		public boolean Myself(int tDeviceID);
		public IJoystick Create(InputEvent event);
		
		public int GetCorrectKeyCode(KeyEvent event);
		
		public int GetThumbLX(MotionEvent event);
		public int GetThumbLY(MotionEvent event);
		
		public int GetThumbRX(MotionEvent event);
		public int GetThumbRY(MotionEvent event);
		
		public int GetLeftTrigger(MotionEvent event);
		public int GetRightTrigger(MotionEvent event);
		
		public void Vibration(int l, int r);
		
		public void Release();
	}
	
	/**
	 * Four slots cap the number of pads; with all slots full, a new device gets -1 from
	 * FindWithAutoAdd.
	 */
	private static final IJoystick[] _Joysticks = 
	{
		null,
		null,
		null,
		null,
	};
	
	/**
	 * Order matters, because the first prototype that fits wins and AndroidJoystick fits any
	 * hat-bearing device.
	 */
	private final static IJoystick[] _AllJoysticks = 
	{
		new XBoxJoystick(),
		new AndroidJoystick(), // 摇杆
	};
	
	public static final int Find(int tDeviceID)
	{
		int index = -1;
		
		for(int i = 0; i < _Joysticks.length; ++i)
		{
			if(_Joysticks[i] != null && _Joysticks[i].Myself(tDeviceID)) 
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	public static final int Find(InputEvent event)
	{
		return Find(event.getDeviceId());
	}
	
	/**
	 * One pass both returns a matching slot at once and records the lowest empty index; for slots
	 * [A, null, B, null] and a new device, the result is 1.
	 */
	public static final int FindWithAutoAdd(InputEvent event)
	{
		int tFirstNullIndex = -1;
		for(int i = 0; i < _Joysticks.length; ++i)
		{
			if(_Joysticks[i] != null)
			{
				if(_Joysticks[i].Myself(event.getDeviceId())) 
				{
					return i;
				}
			}
			else
			{
				if(tFirstNullIndex == -1)
				{
					tFirstNullIndex = i;
				}
			}
		}
		
		if(tFirstNullIndex != -1)
		{
			for(IJoystick js : _AllJoysticks)
			{
				if(js.Fit(event))
				{
					_Joysticks[tFirstNullIndex] = js.Create(event);
					
					MyLog.w("Joystick: Added, Index["
							+ tFirstNullIndex
							+ "], Name["
							+ _Joysticks[tFirstNullIndex].Name()
							+ "]");
					return tFirstNullIndex;
				}
			}
		}
		
		// Reached when every slot is taken or no prototype fits, and nothing is stored.
		return -1;
	}
	
	public static final IJoystick At(int index)
	{
		return (index >= 0 && index < _Joysticks.length) ? _Joysticks[index] : null;
	}
	
	/**
	 * The index must point at a filled slot. The name is read for the log before the slot is
	 * cleared.
	 */
	public static final void Remove(int index)
	{
		_Joysticks[index].Release();
		MyLog.w("Joystick: Removed, Index["
				+ index
				+ "], Name["
				+ _Joysticks[index].Name()
				+ "]");
		_Joysticks[index] = null;
	}
	
	// An event without a device (its pad already removed) is no joystick
	public static final boolean IsJoystick(InputEvent event)
	{
		// True only when the device exposes a HAT_X or HAT_Y motion range, that is, a d-pad.
		boolean tHasHat = false;
		
		InputDevice tInputDevice = event.getDevice();
		if(tInputDevice != null)
		{
			tHasHat = false;
			List<InputDevice.MotionRange> tRanges = tInputDevice.getMotionRanges();
			for(InputDevice.MotionRange range : tRanges)
			{
				if(range.getAxis() == MotionEvent.AXIS_HAT_X || range.getAxis() == MotionEvent.AXIS_HAT_Y)
				{
					tHasHat = true;
					break;
				}
			}
		}
		
		return tHasHat;
	}
	
	public static final boolean IsTuner(InputEvent event)
	{
		return !IsJoystick(event);
	}
	
	public static final void Vibration(int index, int l, int r) 
	{
		IJoystick js = At(index);
		if(js != null)
		{
			js.Vibration(l, r);
		}
	}
}
