/*
 * Drives AppActivity with key and generic motion events from devices registered through
 * InputDevices, printing a marker before each section so the console output can be read section by
 * section. All five devices, with ids 2, 3, 5, 6 and 7, are registered before they are used.
 * Events then arrive in this order: remote and keyboard keys, gamepad buttons and axes, a USB
 * permission request answered as refused, a key-up sent after its device is removed, and a pad fed
 * straight into InputDeviceAdapterOld instead of through the activity.
 */
package cn.steamingnow;

import static cn.steamingnow.InputDevices.GAMEPAD;
import static cn.steamingnow.InputDevices.REMOTE;
import static cn.steamingnow.InputDevices.key;
import static cn.steamingnow.InputDevices.motion;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.InputDeviceAdapterOld;
import org.cocos2dx.gloudinput.InputUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Input as the platform delivers it to AppActivity: a remote, a keyboard, gamepads, a USB pad, unplugging. */
@RunWith(RobolectricTestRunner.class)
public class InputExample {

    @Test
    public void input() throws Exception {
        // setup() takes the activity through create, start and resume, so its input handling is
        // live before the first event is dispatched.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        InputDevice remote = InputDevices.add(2, "TV Remote", REMOTE);
        InputDevice keyboard = InputDevices.add(3, "USB Keyboard", InputDevice.SOURCE_KEYBOARD);
        // The generic pad and the later pad on the older route share this axis list, so every axis
        // their motion events name is declared by the device.
        int[] padAxes = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
                MotionEvent.AXIS_BRAKE, MotionEvent.AXIS_GAS, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y};
        InputDevice pad = InputDevices.add(5, "Generic USB Gamepad", GAMEPAD, padAxes);
        // This pad declares AXIS_LTRIGGER and AXIS_RTRIGGER where the generic pad has BRAKE and
        // GAS, so between them both trigger layouts are exercised.
        InputDevice xbox = InputDevices.add(6, "Microsoft X-Box 360 pad", GAMEPAD, MotionEvent.AXIS_X, MotionEvent.AXIS_Y,
                MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y);

        System.out.println("-- remote and keyboard");
        press(activity, remote, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, remote, KeyEvent.KEYCODE_BACK);
        press(activity, keyboard, KeyEvent.KEYCODE_A);

        System.out.println("-- gamepads");
        press(activity, pad, KeyEvent.KEYCODE_BUTTON_A);
        press(activity, pad, KeyEvent.KEYCODE_BUTTON_1);
        // motion takes alternating axis ids and values, so this single event carries three axes: X
        // at 0.5, Y at -1 and BRAKE at 1.
        activity.dispatchGenericMotionEvent(motion(pad, MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_Y, -1f, MotionEvent.AXIS_BRAKE, 1f));
        press(activity, xbox, KeyEvent.KEYCODE_BUTTON_B);
        activity.dispatchGenericMotionEvent(motion(xbox, MotionEvent.AXIS_LTRIGGER, 0.5f, MotionEvent.AXIS_RTRIGGER, 1f));

        System.out.println("-- USB pad permission");
        UsbManager usb = activity.getSystemService(UsbManager.class);
        // These vendor and product ids are the same ones passed to RequestUSB_Permission below, so
        // the answer names the device the request asked about.
        UsbDevice usbPad = InputDevices.usb("USB pad", 0x20bc, 0x5001);
        // false lists the device in the shadow UsbManager without permission granted.
        shadowOf(usb).addOrUpdateUsbDevice(usbPad, false);
        System.out.println("requested: " + InputUtils.Instance().RequestUSB_Permission(pad, 0x20bc, 0x5001));
        // The system's answer, through the PendingIntent the request handed it
        PendingIntent answer = PendingIntent.getBroadcast(activity, 0, new Intent("cn.tellanor.client.betop.USB_PERMISSION"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // The extras on the fill-in intent are merged into the registered intent when it is sent,
        // so the receiver gets the device and a refusal just as a system reply would carry them.
        answer.send(activity, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, usbPad).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        // send only queues the broadcast; idling the main looper delivers it.
        ShadowLooper.idleMainLooper();

        System.out.println("-- unplugging a pad while a button is held: its last key-up comes without a device");
        // The key-down is sent while device 5 still exists, and the device is gone before the
        // matching key-up, so that key-up's device id no longer resolves.
        activity.dispatchKeyEvent(key(pad, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
        InputDevices.remove(pad.getId());
        activity.dispatchKeyEvent(key(pad, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X));

        System.out.println("-- a pad on the older route, then unplugged");
        InputDevice old = InputDevices.add(7, "Gamepad 0", GAMEPAD, padAxes);
        // The adapter is created and called directly, with the key code passed separately, so
        // AppActivity takes no part in these events.
        InputDeviceAdapterOld adapterOld = new InputDeviceAdapterOld();
        adapterOld.onKeyDown(KeyEvent.KEYCODE_BUTTON_START, key(old, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
        adapterOld.onKeyUp(KeyEvent.KEYCODE_BUTTON_START, key(old, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
        adapterOld.onGenericMotionEvent(motion(old, MotionEvent.AXIS_Z, -1f, MotionEvent.AXIS_GAS, 0.5f));
        InputDevices.remove(old.getId());
    }

    /**
     * A full press: a down followed by an up with the same key code from the same device.
     */
    private static void press(AppActivity activity, InputDevice device, int keyCode) {
        activity.dispatchKeyEvent(key(device, KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(key(device, KeyEvent.ACTION_UP, keyCode));
    }
}
