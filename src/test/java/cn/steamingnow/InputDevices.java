/*
 * Builds and removes input devices for Robolectric tests. add registers a device with the shadow
 * input manager, first adding the virtual keyboard if it is absent, and remove hands the input
 * manager the list of remaining devices. key and motion build events from a device and attach it
 * to the event's shadow; usb builds a USB device record.
 */
package cn.steamingnow;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * For the examples and tests: input devices, their events and their removal, as the platform
 * reports them (sources, axes, a descriptor; the virtual keyboard is always there).
 */
public final class InputDevices {
    public static final int GAMEPAD = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_KEYBOARD;
    public static final int REMOTE = InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD;

    public static InputDevice add(int id, String name, int sources, int... axes) {
        InputManager im = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
        // Added only while missing, so repeated add calls register the virtual keyboard once.
        if (InputDevice.getDevice(KeyCharacterMap.VIRTUAL_KEYBOARD) == null) {
            shadowOf(im).addInputDevice(new InputDevice.Builder().setId(KeyCharacterMap.VIRTUAL_KEYBOARD).setName("Virtual")
                    .setDescriptor("virtual").setSources(InputDevice.SOURCE_KEYBOARD).build());
        }
        // The descriptor joins the hex hash of the name with the id, so two pads with one name
        // still differ; every added device is external.
        InputDevice.Builder builder = new InputDevice.Builder().setId(id).setName(name).setSources(sources)
                .setDescriptor(Integer.toHexString(name.hashCode()) + id).setExternal(true);
        for (int axis : axes) {
            // Trigger axes get the range 0 to 1 and all others -1 to 1, each with flat, fuzz and
            // resolution 0.
            boolean trigger = axis == MotionEvent.AXIS_BRAKE || axis == MotionEvent.AXIS_GAS
                    || axis == MotionEvent.AXIS_LTRIGGER || axis == MotionEvent.AXIS_RTRIGGER;
            builder.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, trigger ? 0f : -1f, 1f, 0f, 0f, 0f);
        }
        InputDevice device = builder.build();
        shadowOf(im).addInputDevice(device);
        return device;
    }

    // The input service tells InputManagerGlobal which devices are left; it tells the listeners
    public static void remove(int id) {
        SparseArray<InputDevice> devices = ReflectionHelpers.getField(InputManagerGlobal.getInstance(), "mInputDevices");
        // Holds an id and generation pair for each device except the removed one, so id must be a
        // listed device. With devices -1 and 5, remove(5) gives [-1, generation of -1].
        int[] left = new int[2 * (devices.size() - 1)];
        for (int i = 0, n = 0; i < devices.size(); i++) {
            if (devices.keyAt(i) != id) {
                left[n++] = devices.keyAt(i);
                left[n++] = devices.valueAt(i).getGeneration();
            }
        }
        ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
                ClassParameter.from(int[].class, left));
        // Runs the queued listener callbacks before returning, so callers see the removal at once.
        ShadowLooper.idleMainLooper();
    }

    // A USB device as the USB service lists it
    public static UsbDevice usb(String product, int vendorId, int productId) {
        // Only the product name and the vendor and product ids vary; the path, maker and version
        // are fixed, and the serial reader returns 0001.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "maker", product, "1.0",
                new UsbConfiguration[0], "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    public static KeyEvent key(InputDevice device, int action, int keyCode) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no repeat or meta state; the event carries
        // the device's id and sources.
        return withDevice(new KeyEvent(now, now, action, keyCode, 0, 0, device.getId(), 0, 0, device.getSources()));
    }

    // A joystick motion with the given axis, value pairs
    public static MotionEvent motion(InputDevice device, float... axisValues) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < axisValues.length; i += 2) {
            coords.setAxisValue((int) axisValues[i], axisValues[i + 1]);
        }
        long now = SystemClock.uptimeMillis();
        // A one-pointer move from the device's id with a joystick source, precision 1 and no meta,
        // button or edge state.
        return withDevice(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, device.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0));
    }

    // Robolectric keeps an event's device on its shadow; the platform looks it up by the event's device id
    private static <T extends InputEvent> T withDevice(T event) {
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(InputDevice.getDevice(event.getDeviceId()));
        return event;
    }
}
