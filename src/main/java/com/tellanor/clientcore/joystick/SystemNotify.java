/*
 * Holds one process-wide listener on InputManager, so that when a device disconnects, its joystick
 * slot is freed through Joystick.Find and Joystick.Remove. Added and changed notifications do
 * nothing, so slots are filled only when Joystick.FindWithAutoAdd sees an event.
 */
package com.tellanor.clientcore.joystick;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;

import com.tellanor.clientcore.util.MyLog;

/**
 * 检测到有外设插/拔之后要通知Java
 */
public final class SystemNotify {
    private static final SystemNotify _SystemNotify = new SystemNotify();
    /**
     * Typed as Object and cast where used. It is created once and reused on every register call,
     * so unregistering removes the same listener that was registered.
     */
    private Object _InputDeviceListener = null;

    private SystemNotify(){}

    public static final SystemNotify Instance() {
        return _SystemNotify;
    }

    public void RegisterReceiver(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//INPUT版本
            if (_InputDeviceListener == null) {
                _InputDeviceListener = new InputManager.InputDeviceListener() {
                    public void onInputDeviceAdded(int tDeviceID) {
                    }

                    public void onInputDeviceRemoved(int tDeviceID) {
                        MyLog.i("SystemNotify: InputDeviceRemoved DeviceID[" + tDeviceID + "]");
                        // A device ID maps to a slot only if an event from that device has already
                        // gone through FindWithAutoAdd. Other removed devices are ignored.
                        int index = Joystick.Find(tDeviceID);
                        if (index >= 0) {//已连接的外设被移除
                            Joystick.Remove(index);
                        }
                    }

                    public void onInputDeviceChanged(int tDeviceID) {
                    }
                };
            }

            InputManager im = (InputManager)ctx.getSystemService(Context.INPUT_SERVICE);
            // A null handler makes the callbacks run on the calling thread's looper.
            im.registerInputDeviceListener((InputManager.InputDeviceListener)_InputDeviceListener, null);
        }
    }

    /**
     * Needs a prior RegisterReceiver so that the listener exists.
     */
    public void UnRegisterReceiver(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//INPUT版本
            InputManager im = (InputManager)ctx.getSystemService(Context.INPUT_SERVICE);
            im.unregisterInputDeviceListener((InputManager.InputDeviceListener)_InputDeviceListener);
        }
    }
}
