/*
 * Drives the static Joystick table and its pads with synthetic KeyEvents and MotionEvents and
 * reads the XInput-style state each pad builds. Pads are keyed by device id: FindWithAutoAdd
 * claims a slot, At returns a slot's pad, and Find and Remove undo this. The table outlives each
 * test, so each test uses its own id. The checks cover button masks, scaling of axes to XInput
 * ranges, the edge of each button per event, vibration strength and removal.
 */
package com.tellanor.clientcore.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import com.tellanor.clientcore.InputDev;
import com.tellanor.clientcore.InputDev.XinputNew.KeyCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JoystickTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A gamepad key event from device id with the given action and key code. It has no InputDevice
     * unless a test sets one on its shadow.
     */
    private static KeyEvent key(int id, int action, int code) {
        return new KeyEvent(0, 0, action, code, 0, 0, id, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    /** A joystick motion from pad id with the given axis, value pairs. */
    private static MotionEvent move(int id, float... axes) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        // axes holds axis id and value pairs, so its length must be even; each id is passed as a
        // float and cast back.
        for (int i = 0; i < axes.length; i += 2) {
            c.setAxisValue((int) axes[i], axes[i + 1]);
        }
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, id, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    @Test
    public void padEventsGiveXinputAndARemovedPadFreesItsSlot() {
        InputDevice pad = new InputDevice.Builder().setId(21).setName("Pad").setHasVibrator(true).build();
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(
                new InputDevice.Builder().setId(-1).setName("Virtual").build());
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(pad);
        Vibrator motor = app.getSystemService(Vibrator.class);
        // Gives the pad the system vibrator, so Robolectric records the pulses sent to the pad.
        ReflectionHelpers.setField(pad, "mVibrator", motor);
        SystemNotify.Instance().RegisterReceiver(app);

        KeyEvent a = key(21, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        shadowOf(a).setDevice(pad);
        int slot = Joystick.FindWithAutoAdd(a);
        Joystick.IJoystick js = Joystick.At(slot);
        js.Push(a);
        js.Push(key(21, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
        // Full deflection maps to the ends of the XInput range: X 1 gives 32767, Y -1 gives 32767
        // because Y is flipped, and RZ 1 gives -32768 on the right stick's Y. Brake 0.5 gives
        // trigger 127 of 255, and hat Y 1 presses D-pad down.
        js.Push(move(21, MotionEvent.AXIS_X, 1f, MotionEvent.AXIS_Y, -1f, MotionEvent.AXIS_RZ, 1f,
                MotionEvent.AXIS_BRAKE, 0.5f, MotionEvent.AXIS_HAT_Y, 1f));
        InputDev.XinputNew x = js.getXinput();
        assertEquals(KeyCode.XINPUT_GAMEPAD_A.value | KeyCode.XINPUT_GAMEPAD_LEFT_SHOULDER.value
                | KeyCode.XINPUT_GAMEPAD_DPAD_DOWN.value, x.sButtons.Value());
        assertEquals(32767, x.sThumbLX);
        assertEquals(32767, x.sThumbLY);
        assertEquals(-32768, x.sThumbRY);
        assertEquals(127, x.sLeftTrigger);

        // A value of 65535 in the last argument, with 0 before it, is expected to produce a 100 ms
        // pulse.
        Joystick.Vibration(slot, 0, 65535);
        assertEquals(100, shadowOf(motor).getMilliseconds());

        // Android reports the device list as id and generation pairs. A list that holds only -1
        // means that pad 21 is gone.
        ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
                ReflectionHelpers.ClassParameter.from(int[].class, new int[] {-1, 0}));
        // The removal reaches the listeners through the main looper, so the looper must be idled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, Joystick.Find(21));
        assertNull(Joystick.At(slot));
    }

    /** Each button's action compares it with the pad's state before the event. */
    @Test
    public void buttonEdgesFollowEachEvent() {
        // A motion with no axes only registers pad 22 in a free slot.
        int slot = Joystick.FindWithAutoAdd(move(22));
        Joystick.IJoystick js = Joystick.At(slot);
        InputDev.XinputNew.XinputButtons b = js.getXinput().sButtons;
        js.Push(key(22, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        assertEquals(InputDev.Action.DOWN, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_B));
        js.Push(move(22, MotionEvent.AXIS_HAT_X, 1f, MotionEvent.AXIS_HAT_Y, -1f));
        assertEquals(InputDev.Action.DOWN, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_DPAD_RIGHT));
        assertEquals(InputDev.Action.DOWN, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_DPAD_UP));
        // B is still held, so it has no edge against the previous state and reads DEFAULT.
        assertEquals(InputDev.Action.DEFAULT, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_B));
        // Hat Y is absent and so reads 0: right and up are released while left is pressed, all in
        // one event.
        js.Push(move(22, MotionEvent.AXIS_HAT_X, -1f));
        assertEquals(InputDev.Action.UP, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_DPAD_RIGHT));
        assertEquals(InputDev.Action.DOWN, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_DPAD_LEFT));
        assertEquals(InputDev.Action.UP, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_DPAD_UP));
        js.Push(key(22, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
        assertEquals(InputDev.Action.UP, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_B));
        // A key event leaves the hat as it was, so left stays held and has no edge.
        assertEquals(InputDev.Action.DEFAULT, b.GetButtonAction(KeyCode.XINPUT_GAMEPAD_DPAD_LEFT));
        Joystick.Remove(slot);
    }

    /** A pad that reports its D-pad and triggers as keys keeps them held while a stick moves. */
    @Test
    public void heldKeysOutlastStickMoves() {
        Joystick.IJoystick js = Joystick.At(Joystick.FindWithAutoAdd(move(23)));
        js.Push(key(23, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        js.Push(key(23, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2));
        js.Push(move(23, MotionEvent.AXIS_X, 0.5f));
        // The motion carries no hat axis, yet the D-pad bit and trigger bit set by the key presses
        // survive it.
        assertEquals(KeyCode.XINPUT_GAMEPAD_DPAD_UP.value | KeyCode.XINPUT_GAMEPAD_LEFT_TRIGGER.value,
                js.getXinput().sButtons.Value());
        // An L2 key press counts as a full trigger, 255.
        assertEquals(255, js.getXinput().sLeftTrigger);
        Joystick.Remove(Joystick.Find(23));
    }

    @Test
    public void vibrationTakesTheGivenStrengths() {
        InputDevice pad = new InputDevice.Builder().setId(24).setHasVibrator(true).build();
        Vibrator motor = app.getSystemService(Vibrator.class);
        ReflectionHelpers.setField(pad, "mVibrator", motor);
        KeyEvent a = key(24, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        shadowOf(a).setDevice(pad);
        // Built straight from the event, so this pad never enters the Joystick table.
        AndroidJoystick js = new AndroidJoystick(a);
        js.Vibration(32768, 0);
        List<?> steps = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        // Half strength, 32768, becomes amplitude 127 on the 0–255 scale, which the effect stores
        // as 127/255.
        assertEquals(127 / 255f, (float) ReflectionHelpers.callInstanceMethod(steps.get(0), "getAmplitude"), 0.001f);
        js.Vibration(0, 0);
        // Zero on both motors cancels vibration instead of starting a zero-strength one.
        assertTrue(shadowOf(motor).isCancelled());
    }
}
