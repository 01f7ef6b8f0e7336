package org.cocos2dx.gloudinput;

import android.view.InputDevice;

/**
 * One pad slot of the gloudinput route: the input device that holds it.
 */
public class GamePadInfo {
	// A Betop pad's own link, which keeps its slot while connected; nothing in this tree makes one
	public interface BetopBfmEntity {
		public boolean Connected();
	}

	public BetopBfmEntity m_BetopBfmEntity = null;
	private InputDevice _Device = null;

	public void setDevice(InputDevice device) {
		_Device = device;
	}

	public boolean isTheDeviceID(int deviceId) {
		// An empty slot matches no id.
		return _Device != null && _Device.getId() == deviceId;
	}

	public String getDeviceName() {
		return _Device != null ? _Device.getName() : null;
	}

	public String getDeviceFingerprint() {
		// Unlike the id, the descriptor stays the same when the pad reconnects.
		return _Device != null ? _Device.getDescriptor() : null;
	}

	public void clear() {
		// Frees the slot: the name and fingerprint read null after this.
		_Device = null;
		m_BetopBfmEntity = null;
	}
}
