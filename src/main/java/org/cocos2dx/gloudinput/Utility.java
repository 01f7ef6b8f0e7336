package org.cocos2dx.gloudinput;

import com.tellanor.clientcore.util.MyLog;

/**
 * The gloudinput route's four pad slots.
 */
public class Utility {
	/**
	 * Four fixed slots, indexes 0 to 3. The array is final, but each slot is changed in place.
	 */
	public static final GamePadInfo[] m_GamePads = { new GamePadInfo(), new GamePadInfo(), new GamePadInfo(), new GamePadInfo() };

	// Reports which pad holds each slot, after a slot has changed
	public static void UpdateOnJoystickStatusListener() {
		StringBuilder status = new StringBuilder("Utility: pads");
		for (int i = 0; i < m_GamePads.length; ++i) {
			// A free slot's name is null and prints as "null".
			status.append(" [").append(i).append(": ").append(m_GamePads[i].getDeviceName()).append("]");
		}
		MyLog.w(status.toString());
	}
}
