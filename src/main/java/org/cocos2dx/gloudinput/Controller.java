package org.cocos2dx.gloudinput;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tellanor.clientcore.util.MyLog;

import org.cocos2dx.cpp.InputDeviceAdapter;
import org.cocos2dx.cpp.input.Joystick;

/**
 * The gloudinput route for gamepads: a pad keeps the slot of Utility.m_GamePads that matches its
 * joystick slot (InputUtils frees it on removal), and its events reach the engine through
 * InputDeviceAdapter.
 */
public class Controller {
	private final InputDeviceAdapter _Adapter = new InputDeviceAdapter();

	public boolean onKeyDown(String devName, int keyCode, KeyEvent event) {
		// The slot is claimed before the adapter sees the event, so the pad's slot is current when
		// the engine gets the event.
		Track(devName, event);
		return _Adapter.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(String devName, int keyCode, KeyEvent event) {
		Track(devName, event);
		return _Adapter.onKeyUp(keyCode, event);
	}

	public boolean onGenericMotionEvent(String devName, MotionEvent event) {
		Track(devName, event);
		return _Adapter.onGenericMotionEvent(event);
	}

	private void Track(String devName, InputEvent event) {
		// A negative index means the event got no slot, and nothing is recorded.
		int index = Joystick.FindWithAutoAdd(event);
		// Only a change of device in the slot is logged and reported, not every event.
		if (index >= 0 && !Utility.m_GamePads[index].isTheDeviceID(event.getDeviceId())) {
			Utility.m_GamePads[index].setDevice(event.getDevice());
			MyLog.w("Controller: pad " + index + " is [" + devName + "]");
			Utility.UpdateOnJoystickStatusListener();
		}
	}
}
