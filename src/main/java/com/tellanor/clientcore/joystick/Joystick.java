/*
 * Keeps a static table of up to four joystick slots and maps Android input events onto them.
 * FindWithAutoAdd is the entry point for an event: it returns the slot already bound to the
 * event's device, or binds the device to the lowest free slot by asking each prototype in
 * _AllJoysticks whether it fits and letting that prototype create the instance. Find, At and
 * Vibration then look joysticks up by device ID or slot index, and Remove releases a slot, which
 * SystemNotify does when the system reports the device gone.
 */
package com.tellanor.clientcore.joystick;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tellanor.clientcore.InputDev;
import com.tellanor.clientcore.util.MyLog;

public final class Joystick {
    /**
     * Prototype instances answer Fit and Create. Instances made by Create answer Myself and
     * receive Push calls for their own device, and getXinput exposes the state those pushes build.
     */
    public interface IJoystick {
        boolean Fit(InputEvent event);
        boolean Myself(int tDeviceID);
        String Name();
        void Push(KeyEvent event);
        void Push(MotionEvent event);
        InputDev.XinputNew getXinput();
        void Vibration(int l, int r);
        void Release();
        IJoystick Create(InputEvent event);
    }

    /**
     * A null entry is a free slot. The index returned by Find and FindWithAutoAdd is what At,
     * Vibration and Remove take.
     */
    private static final IJoystick[] _Joysticks = new IJoystick[4];//最多支持四个手柄
    /**
     * Prototypes are tried in order and the first whose Fit accepts the event makes the instance.
     * The only one here accepts events for which IsJoystick is true.
     */
    private static final IJoystick[] _AllJoysticks = new IJoystick[]{
        new AndroidJoystick(),
    };

    /**
     * Returns the lowest slot whose joystick claims the device ID, or -1 if none does.
     */
    public static final int Find(int tDeviceID) {
        for (int i=0; i<_Joysticks.length; i++) {
            if (_Joysticks[i] != null && _Joysticks[i].Myself(tDeviceID)) {
                return i;
            }
        }
        return -1;
    }

    public static final int Find(InputEvent event) {
        return Find(event.getDeviceId());
    }

    /**
     * One pass both looks for the device and notes the first empty slot, so a known device keeps
     * its slot and a new one takes the lowest free slot. For example, with slots [A, null, B,
     * null], a new device gets index 1.
     */
    public static final int FindWithAutoAdd(InputEvent event) {
        int index;
        int firstNullIndex = -1;

        for (index=0; index<_Joysticks.length; index++) {
            if (_Joysticks[index] == null) {
                if (firstNullIndex == -1) {
                    firstNullIndex = index;
                }
            }
            else {
                if (_Joysticks[index].Myself(event.getDeviceId())) {
                    return index;
                }
            }
        }

        // With all four slots taken, or no prototype fitting, nothing is added and -1 is returned.
        if (firstNullIndex != -1) {
            for (IJoystick js: _AllJoysticks) {
                if (js.Fit(event)) {
                    _Joysticks[firstNullIndex] = js.Create(event);
                    MyLog.i("Joystick: Added, Index[" + firstNullIndex + "], Name[" + _Joysticks[firstNullIndex].Name() + "]");
                    return firstNullIndex;
                }
            }
        }
        return -1;
    }

    /**
     * An out-of-range index gives null rather than throwing, so Vibration on a bad index does
     * nothing.
     */
    public static final IJoystick At(int index) {
        if (index >= 0 && index < _Joysticks.length) {
            return _Joysticks[index];
        }
        return null;
    }

    /**
     * The index must be in 0..3 and its slot must be occupied.
     */
    public static final void Remove(int index) {
        _Joysticks[index].Release();
        // Name is read after Release and before the slot is cleared.
        MyLog.i("Joystick: Removed, Index[" + index + "], Name[" + _Joysticks[index].Name() + "]");
        _Joysticks[index] = null;
    }

    public static final boolean IsJoystick(InputEvent event) {//是手柄, 且不能是调谐器
        int source = event.getSource();
        // Source bit masks are compared whole, so every bit of a mask must be present. The final
        // test excludes sources carrying the SOURCE_DPAD bits, the same mask IsTuner checks.
        return ((source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK || (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) && (source & InputDevice.SOURCE_DPAD) != InputDevice.SOURCE_DPAD;
    }

    /**
     * True when the source carries every DPAD bit or every KEYBOARD bit.
     */
    public static final boolean IsTuner(InputEvent event) {
        int source = event.getSource();
        return (source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD || (source & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD;
    }

    public static final void Vibration(int index, int l, int r) {
        IJoystick js = At(index);
        if (js != null) js.Vibration(l, r);
    }
}
