/*
 * Feeds fake key and motion events from registered input devices through the activity and checks
 * where they land. Remote and keyboard keys go to the keyboard adapter as numbered codes. Gamepad
 * buttons and axes go to the game controller adapter with a slot index, a numbered code, a scaled
 * value and the device descriptor. A pad takes a joystick slot numbered from 0 and frees it on
 * removal. Other tests drive the older adapter route with its disconnect report, and ask for USB
 * permission, handling a denial sent back through the pending intent.
 */
package org.cocos2dx.cpp;

import static cn.steamingnow.InputDevices.GAMEPAD;
import static cn.steamingnow.InputDevices.REMOTE;
import static cn.steamingnow.InputDevices.key;
import static cn.steamingnow.InputDevices.motion;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.steamingnow.InputDevices;

import com.tellanor.clientcore.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.input.Joystick;
import org.cocos2dx.gloudinput.InputUtils;
import org.cocos2dx.lib.GameControllerAdapter;
import org.cocos2dx.lib.KeyboardAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    /**
     * Axes the generic pads report.
     */
    private static final int[] PAD_AXES = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
            MotionEvent.AXIS_BRAKE, MotionEvent.AXIS_GAS, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y};
    private AppActivity activity;
    private InputDevice pad;

    @Before
    public void start() {
        // Joystick slots are static, so pads left from an earlier test are removed from slots 0 to
        // 3 before a fresh activity starts.
        for (int i = 0; i < 4; i++) {
            if (Joystick.At(i) != null) {
                Joystick.Remove(i);
            }
        }
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With the slots emptied, this pad takes slot 0 in every test.
        pad = InputDevices.add(5, "Generic USB Gamepad", GAMEPAD, PAD_AXES);
        // Both adapters record calls in static lists, cleared here so each test sees only its own
        // events.
        KeyboardAdapter.events.clear();
        GameControllerAdapter.events.clear();
    }

    @Test
    public void remoteAndKeyboardKeysReachTheKeyboardAdapter() {
        InputDevice remote = InputDevices.add(2, "TV Remote", REMOTE);
        press(remote, KeyEvent.KEYCODE_DPAD_UP);
        press(InputDevices.add(3, "USB Keyboard", InputDevice.SOURCE_KEYBOARD), KeyEvent.KEYCODE_A);
        // The volume key must reach neither adapter: only four entries are expected, a down and an
        // up for each of the other two keys.
        press(remote, KeyEvent.KEYCODE_VOLUME_UP);

        assertEquals(asList("onKeyEvent(28, true)", "onKeyEvent(28, false)", "onKeyEvent(124, true)", "onKeyEvent(124, false)"),
                KeyboardAdapter.events);
        assertEquals(0, GameControllerAdapter.events.size());
    }

    @Test
    public void padButtonsAndAxesReachTheGameControllerScaled() {
        String desc = pad.getDescriptor();
        press(pad, KeyEvent.KEYCODE_BUTTON_1);
        // One motion event carries three axis values at once.
        activity.dispatchGenericMotionEvent(motion(pad, MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_Y, -1f, MotionEvent.AXIS_BRAKE, 1f));
        InputDevice xbox = InputDevices.add(6, "Microsoft X-Box 360 pad", GAMEPAD, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_HAT_X);
        activity.dispatchGenericMotionEvent(motion(xbox, MotionEvent.AXIS_LTRIGGER, 0.5f, MotionEvent.AXIS_BRAKE, 1f));

        List<String> events = GameControllerAdapter.events;
        // The button's down and up come first, in that order, each with slot 0 and the device
        // descriptor last.
        assertEquals("onButtonEvent(Generic USB Gamepad, 0, 1008, true, 0.0, false, " + desc + ")", events.get(0));
        assertEquals("onButtonEvent(Generic USB Gamepad, 0, 1008, false, 0.0, false, " + desc + ")", events.get(1));
        // Axis events are checked with contains, so their order in the list does not matter.
        assertTrue(events.contains("onAxisEvent(Generic USB Gamepad, 0, 1017, 255.0, false, " + desc + ")"));
        // The expected values are whole numbers: 0.5 on the stick becomes 16383.0, and the full
        // values on the other two axes give 32767.0 and 255.0.
        assertTrue(events.contains("onAxisEvent(Generic USB Gamepad, 0, 1000, 16383.0, false, " + desc + ")"));
        assertTrue(events.contains("onAxisEvent(Generic USB Gamepad, 0, 1001, 32767.0, false, " + desc + ")"));
        // The second pad takes slot 1, and its half-pressed trigger gives 127.0 under the same
        // code as the first pad's brake.
        assertTrue(events.contains("onAxisEvent(Microsoft X-Box 360 pad, 1, 1017, 127.0, false, " + xbox.getDescriptor() + ")"));
        assertEquals(0, KeyboardAdapter.events.size());
    }

    @Test
    public void removedPadFreesItsSlotAndItsLastKeyUpIsDropped() {
        activity.dispatchKeyEvent(key(pad, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        InputDevices.remove(pad.getId());
        // Removal alone frees slot 0 at once.
        assertNull(Joystick.At(0));

        activity.dispatchKeyEvent(key(pad, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        assertNull(Joystick.At(0));
        // Only the key-down was recorded: neither the removal nor the key-up from the removed pad
        // adds an event on this route.
        assertEquals(1, GameControllerAdapter.events.size());
        press(InputDevices.add(8, "Second Gamepad", GAMEPAD, PAD_AXES), KeyEvent.KEYCODE_BUTTON_A);
        // The next pad seen takes the freed slot 0.
        assertEquals("Second Gamepad", Joystick.At(0).Name());
    }

    @Test
    public void olderRouteGoesThroughControllerAndReportsTheDisconnect() {
        // This adapter is called directly with the key code and event, bypassing the activity.
        InputDeviceAdapterOld old = new InputDeviceAdapterOld();
        old.onKeyDown(KeyEvent.KEYCODE_BUTTON_START, key(pad, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
        old.onGenericMotionEvent(motion(pad, MotionEvent.AXIS_Z, -1f));
        InputDevices.remove(pad.getId());

        String desc = pad.getDescriptor();
        // START gives code 1021, and a full negative Z gives -32768.0, the low end of the range.
        assertEquals("onButtonEvent(Generic USB Gamepad, 0, 1021, true, 0.0, false, " + desc + ")", GameControllerAdapter.events.get(0));
        assertTrue(GameControllerAdapter.events.contains("onAxisEvent(Generic USB Gamepad, 0, 1002, -32768.0, false, " + desc + ")"));
        // On this route the removal is reported, as the last recorded event.
        assertEquals("onDisconnected(Generic USB Gamepad, 0, " + desc + ")", GameControllerAdapter.events.get(GameControllerAdapter.events.size() - 1));
    }

    @Test
    public void usbPadPermissionIsAskedAndADenialHandled() throws Exception {
        // The fake USB device is added to the USB manager without permission granted.
        UsbDevice usbPad = InputDevices.usb("USB pad", 0x20bc, 0x5001);
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbPad, false);
        List<String> log = new ArrayList<>();
        // Log lines are collected under the key "test" so the denial message can be checked, and
        // the hook is removed before the asserts.
        MyLog.AddLogFunc("test", log::add);

        // A product id that no attached device has gives null; the matching one returns the device
        // and issues the request.
        assertNull(InputUtils.Instance().RequestUSB_Permission(pad, 0x20bc, 0x5002));
        assertSame(usbPad, InputUtils.Instance().RequestUSB_Permission(pad, 0x20bc, 0x5001));
        // FLAG_NO_CREATE only returns the broadcast intent the permission request already created,
        // so without a request this is null and the send fails.
        PendingIntent answer = PendingIntent.getBroadcast(activity, 0, new Intent("cn.tellanor.client.betop.USB_PERMISSION"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // The reply says permission is not granted, as after a refusal.
        answer.send(activity, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, usbPad).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        // Idling delivers the broadcast to its receiver before the log is read.
        ShadowLooper.idleMainLooper();
        MyLog.RemoveLogFunc("test");

        assertTrue(log.get(log.size() - 1).contains("permission denied for device " + usbPad));
    }

    /**
     * Sends a down then an up, as one press of the key.
     */
    private void press(InputDevice device, int keyCode) {
        activity.dispatchKeyEvent(key(device, KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(key(device, KeyEvent.ACTION_UP, keyCode));
    }
}
