/*
 * Tracks gamepad connections for a singleton shared through Instance(). RegisterReceiver installs
 * a receiver for USB permission replies and, on API 16 and later, an input-device listener whose
 * removal callback frees or detaches the matching slot in Utility.m_GamePads. unRegisterReceiver
 * reverses both registrations and clears all four slots, so it expects a prior RegisterReceiver on
 * the same context. RequestUSB_Permission returns the first USB device matching a vendor and
 * product ID, starting a permission request when needed; the reply reaches the receiver
 * asynchronously.
 */
package org.cocos2dx.gloudinput;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.InputDevice;

import com.tellanor.clientcore.util.MyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.GameControllerAdapter;

@SuppressLint("NewApi")
public class InputUtils {

	private static final String ACTION_USB_PERMISSION = "cn.tellanor.client.betop.USB_PERMISSION";
	private final static InputUtils sf_InputUtils = new InputUtils();
	/**
	 * Reacts only to the permission action; a grant needs no work here, so only a denial is
	 * logged.
	 */
	private final BroadcastReceiver _USB_Receiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (ACTION_USB_PERMISSION.equals(action)) {
	            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
	            if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
	            	MyLog.w("InputUtils" + "permission denied for device " + device);
	        }
	    }
	};
	
	/**
	 * Private, so sf_InputUtils is the only instance.
	 */
	private InputUtils(){
		_InputListener = null;
	}
	
	public static final InputUtils Instance(){
		return sf_InputUtils;
	}
	
	public void RegisterReceiver(Context ctx) {
		try {
		    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		    ctx.registerReceiver(_USB_Receiver, filter);

		    // InputDeviceListener needs API 16; on older systems only the USB receiver is
		    // registered and _InputListener stays null.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				_InputListener = new InputManager.InputDeviceListener() {
					@Override
					public void onInputDeviceAdded(int deviceId) {
						MyLog.w("InputUtils" + "InputDeviceAdded: " + deviceId);
					}

					@Override
					public void onInputDeviceChanged(int deviceId) {
						MyLog.w("InputUtils" + "InputDeviceChanged: " + deviceId);
					}

					@Override
					public void onInputDeviceRemoved(int deviceId) {
						MyLog.w("InputUtils" + "InputDeviceRemoved: " + deviceId);
						GamePadInfo gpi;
						// Stops at the first slot whose device ID matches, so m_GamePads must hold
						// at least four non-null entries.
						for (int i = 0; i < 4; ++i) {
							gpi = Utility.m_GamePads[i];
							if (gpi.isTheDeviceID(deviceId)) {
								MyLog.w("InputUtils" + " InputDeviceRemoved:" + deviceId + " index:" + i + " name:" + gpi.getDeviceName());
								// A Betop pad still connected keeps its slot; only the input device is dropped
								if(gpi.m_BetopBfmEntity != null && gpi.m_BetopBfmEntity.Connected()) {
									gpi.setDevice(null);
								} else {
									GameControllerAdapter.onDisconnected(gpi.getDeviceName(), i, gpi.getDeviceFingerprint());
									gpi.clear();
								}
								// Runs in both branches, so listeners see the slot after it was
								// detached or cleared.
								Utility.UpdateOnJoystickStatusListener();
								break;
							}
						}
					}
				};
				InputManager im = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
				im.registerInputDeviceListener(_InputListener, null);
			}
		} catch(NoClassDefFoundError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Android throws IllegalArgumentException if the receiver was never registered.
	 */
	public void unRegisterReceiver(Context ctx) {
		ctx.unregisterReceiver(_USB_Receiver);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			InputManager im = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
			im.unregisterInputDeviceListener(_InputListener);
		}
		// Slots are cleared without onDisconnected, unlike the removal callback.
		for(int i = 0; i < 4; ++i){
			Utility.m_GamePads[i].clear();
		}
		Utility.UpdateOnJoystickStatusListener();
	}
	
	/**
	 * Returns the device even while permission is still pending, and null when nothing matches.
	 */
	public UsbDevice RequestUSB_Permission(InputDevice tDevice, int VID, int PID) {
		UsbManager um = (UsbManager) AppActivity.s_AppActivity.getSystemService(Context.USB_SERVICE);

		HashMap<String, UsbDevice> devlist = um.getDeviceList();
		Iterator<UsbDevice> deviter = devlist.values().iterator();

		while (deviter.hasNext()) {
	        UsbDevice device = deviter.next();
	        MyLog.w("InputUtils" + "Found a UsbDevice: " + device);
	        if (device.getVendorId() == VID &&
	            device.getProductId() == PID &&
	        	!UsedThisUsbDevice(device)) {
	        	boolean hasPermission = um.hasPermission(device);
	        	if(!hasPermission){
		            // The user's answer is broadcast with ACTION_USB_PERMISSION and lands in
		            // _USB_Receiver.
		            PendingIntent pi = PendingIntent.getBroadcast(AppActivity.s_AppActivity, 0, new Intent(ACTION_USB_PERMISSION), 0);
		            um.requestPermission(device, pi);
	        	}
	        	MyLog.w("InputUtils" + "Match the UsbDevice which the device ID is " + tDevice.getId());
	            return device;
	        }
	    }
		
		// IDs print as four hex digits, e.g. VID 4660 and PID 171 give VID/PID(1234/00AB).
		MyLog.e("InputUtils" + "Not found the usb device which the device ID is " + tDevice.getId() + ", "
			+ String.format("VID/PID(%04X/%04X)", VID, PID).toUpperCase(Locale.getDefault()));

		return null;
	}

	private boolean UsedThisUsbDevice(UsbDevice usbdevice) {
		return false;
	}
	
	/**
	 * This initializer runs before the constructor body, which sets the same null again.
	 */
	private InputManager.InputDeviceListener _InputListener = null;
}
