package com.tellanor.clientcore.joystick;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tellanor.clientcore.InputDev;
import com.tellanor.clientcore.util.Util;

/**
 * 走的是Android Input framework
 */
class AndroidJoystick implements Joystick.IJoystick {
    private final InputDev.XinputNew _Xinput = new InputDev.XinputNew();
    private final InputDevice _Device;
    private final int _DeviceID;
    // The last hat and trigger axis values, so a motion event leaves what key events set unless
    // the axis itself moved.
    private float _HatX, _HatY, _Brake, _Gas;

    /**
     * Placeholder used only as a factory in Joystick's prototype list: no device, and an ID of -1
     * so that Myself() matches no real device.
     */
    AndroidJoystick() {
        _Device = null;
        _DeviceID = -1;
    }

    /**
     * Captures the device of the first event seen; the slot is then bound to this device ID for
     * its lifetime.
     */
    AndroidJoystick(InputEvent event) {
        _Device = event.getDevice();
        _DeviceID = event.getDeviceId();
    }

    @Override
    public String Name() {
        String tName = "Null Name";
        if (_Device != null) {
            tName = _Device.getName();
        }
        return "AndroidJoystick[" + tName + "], DeviceID[" + _DeviceID + "]";
    }

    @Override
    public boolean Fit(InputEvent event) {
        return Joystick.IsJoystick(event);
    }

    @Override
    public boolean Myself(int tDeviceID) {
        return _DeviceID == tDeviceID;
    }

    /**
     * Maps Android key codes onto XInput buttons. Each button also accepts a generic
     * KEYCODE_BUTTON_n alias, so pads that report numbered buttons map to the same layout.
     * Unmapped keys leave the state unchanged.
     */
    @Override
    public void Push(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
        InputDev.XinputNew.KeyCode kc = null;
        // A new event: button edges are taken against the state before it.
        _Xinput.sButtons.PushFlag(null);

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_DPAD_UP;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_DPAD_DOWN;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_DPAD_LEFT;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_DPAD_RIGHT;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_3) {
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_A;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_2) {
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_B;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X || keyCode == KeyEvent.KEYCODE_BUTTON_4) {
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_X;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == KeyEvent.KEYCODE_BUTTON_1) {
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_Y;
        }
        else if(keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == KeyEvent.KEYCODE_BUTTON_9 || keyCode == KeyEvent.KEYCODE_BACK){
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_BACK;
        }
        else if(keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == KeyEvent.KEYCODE_BUTTON_10){
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_START;
        }
        else if(keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL ||keyCode == KeyEvent.KEYCODE_BUTTON_11){
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_LEFT_THUMB;
        }
        else if(keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR ||keyCode == KeyEvent.KEYCODE_BUTTON_12){
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_RIGHT_THUMB;
        }
        else if(keyCode == KeyEvent.KEYCODE_BUTTON_L1 ||keyCode == KeyEvent.KEYCODE_BUTTON_5){
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_LEFT_SHOULDER;
        }
        else if(keyCode == KeyEvent.KEYCODE_BUTTON_R1 ||keyCode == KeyEvent.KEYCODE_BUTTON_6){
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_RIGHT_SHOULDER;
        }
        else if(keyCode == KeyEvent.KEYCODE_BUTTON_L2 || keyCode == KeyEvent.KEYCODE_BUTTON_7){
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_LEFT_TRIGGER;
            if(isDown){
                _Xinput.sLeftTrigger = 255;
            }
            else{
                _Xinput.sLeftTrigger = 0;
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_BUTTON_R2 || keyCode == KeyEvent.KEYCODE_BUTTON_8){
            kc = InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_RIGHT_TRIGGER;
            if(isDown){
                _Xinput.sRightTrigger = 255;
            }
            else{
                _Xinput.sRightTrigger = 0;
            }
        }

        if (kc != null) {
            _Xinput.sButtons.SetFlag(isDown, kc);
        }
    }

    /**
     * Every motion event rewrites all sticks, so an axis the device doesn't report reads as its
     * centre value from getAxisValue (0) rather than keeping a stale value. Triggers and D-pad
     * bits change only when their axis moved, so those a pad reports as keys stay held.
     */
    @Override
    public void Push(MotionEvent event) {
        float val;
        // A new event: button edges are taken against the state before it.
        _Xinput.sButtons.PushFlag(null);

        //摇杆数据
        val = event.getAxisValue(MotionEvent.AXIS_X);
        // X axes map -1..+1 to -32768..+32767, so 0 lands near the centre, and the narrowing
        // cast keeps the range within short.
        _Xinput.sThumbLX = (short) Util.ProportionalZoom(val, -1.0f, +1.0f, -32768.0f, +32767.0f);

        val = event.getAxisValue(MotionEvent.AXIS_Y);
        // The Y output range is reversed because Android reports up as negative and XInput reports
        // up as positive. For example, -1.0 (stick up) becomes +32767.
        _Xinput.sThumbLY = (short) Util.ProportionalZoom(val, -1.0f, +1.0f, +32767.0f, -32768.0f);

        val = event.getAxisValue(MotionEvent.AXIS_Z);
        _Xinput.sThumbRX = (short) Util.ProportionalZoom(val, -1.0f, +1.0f, -32768.0f, +32767.0f);

        val = event.getAxisValue(MotionEvent.AXIS_RZ);

        _Xinput.sThumbRY = (short) Util.ProportionalZoom(val, -1.0f, +1.0f, +32767.0f, -32768.0f);

        //扳机数据: 左扳机取BRAKE轴, 右扳机取GAS轴
        val = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        // The 0..1 range maps to 0..255. For example, 0.5 becomes 127 after truncation.
        if (val != _Brake) {
            _Brake = val;
            _Xinput.sLeftTrigger = (short) Util.ProportionalZoom(val, 0.0f, +1.0f, 0.0f, +255.0f);
        }

        val = event.getAxisValue(MotionEvent.AXIS_GAS);
        if (val != _Gas) {
            _Gas = val;
            _Xinput.sRightTrigger = (short) Util.ProportionalZoom(val, 0.0f, +1.0f, 0.0f, +255.0f);
        }

        //HatX, HatY
        short hat;

        // The hat becomes D-pad bits only at its extremes. Both bits are rewritten when the hat
        // moves, so centring the hat clears them, and only a full deflection of exactly ±1 counts.
        val = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        if (val != _HatX) {
            _HatX = val;
            hat = (short) Util.ProportionalZoom(val, -1.0f, +1.0f, -32768.0f, +32767.0f);
            _Xinput.sButtons.SetFlag(hat == +32767, InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_DPAD_RIGHT);
            _Xinput.sButtons.SetFlag(hat == -32768, InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_DPAD_LEFT);
        }

        val = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        // The reversed output range makes hat-up (-1) yield +32767, which is then tested as
        // DPAD_UP.
        if (val != _HatY) {
            _HatY = val;
            hat = (short) Util.ProportionalZoom(val, -1.0f, +1.0f, +32767.0f, -32768.0f);
            _Xinput.sButtons.SetFlag(hat == +32767, InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_DPAD_UP);
            _Xinput.sButtons.SetFlag(hat == -32768, InputDev.XinputNew.KeyCode.XINPUT_GAMEPAD_DPAD_DOWN);
        }
    }

    @Override
    public InputDev.XinputNew getXinput() {
        return _Xinput;
    }

    @Override
    public void Vibration(int l, int r) {
        if (_Device != null) {
            Vibrator v = _Device.getVibrator();
            if (v != null) {
                // Zero strengths stop the rumble; otherwise the stronger motor's 0..65535 sets
                // the amplitude where the system takes one.
                if (l == 0 && r == 0) {
                    v.cancel();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(100, Math.max(1, Math.max(l, r) * 255 / 65535)));
                } else {
                    v.vibrate(100);
                }
            }
        }
    }

    @Override
    public void Release() {
    }

    @Override
    public Joystick.IJoystick Create(InputEvent event) {
        return new AndroidJoystick(event);
    }
}
