/*
 * Routes Android key and motion input into the cocos2d-x engine's adapters. Events from a device
 * that Joystick recognizes are tied to a controller slot, which FindWithAutoAdd adds on first
 * sight. Their buttons are translated by GetCorrectCocosKeyCode and reported to
 * GameControllerAdapter with the slot index, the joystick's name and the device descriptor. All
 * other key events are translated by GetCorrectCocosKeyCodeForTuner and go to KeyboardAdapter only
 * when mapped. Each joystick motion event produces six axis reports, and every handler returns
 * true.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2dx.cpp.input.Joystick;
import org.cocos2dx.lib.GameControllerAdapter;
import org.cocos2dx.lib.KeyboardAdapter;

public class InputDeviceAdapter {




    /**
     * Press path. A joystick event is consumed even when FindWithAutoAdd returns a negative index,
     * so nothing is reported but the key still counts as handled. An unmapped keyboard-style key
     * (code 0) is swallowed the same way.
     */
    @SuppressLint("NewApi")
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (Joystick.IsJoystick(event)) {
            int nIndex = Joystick.FindWithAutoAdd(event);

            if (nIndex >= 0) {
                Joystick.IJoystick joy = Joystick.At(nIndex);

                // The joystick first normalizes the event, then the controller table applies. For
                // example, a result of KEYCODE_BUTTON_L2 is reported as 1017, the same code used
                // below for the left trigger axis.
                int cocosKeyCode = GetCorrectCocosKeyCode(joy.GetCorrectKeyCode(event));

                // true marks a press and the analog value is fixed at 0.0f. The device descriptor,
                // which Android keeps stable for a physical device, travels alongside the slot
                // index.
                GameControllerAdapter.onButtonEvent(joy.Name(), nIndex, cocosKeyCode, true, 0.0f, false, event.getDevice().getDescriptor().toString());
            }
            return true;
        }else{
            // Here the keyCode parameter is translated, while the joystick branch reads the code
            // from the event through the joystick object.
            int cocosKeyCode = GetCorrectCocosKeyCodeForTuner(keyCode);
            if(cocosKeyCode!=0){
                KeyboardAdapter.onKeyEvent(cocosKeyCode,true);
            }
        }


        return true;
    }

    /**
     * Release path, mirroring onKeyDown with the pressed flag false. Both paths resolve keys
     * through the same tables, so each press has a release with the same engine code.
     */
    @SuppressLint("NewApi")
    public  boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (Joystick.IsJoystick(event)) {
            int nIndex = Joystick.FindWithAutoAdd(event);

            if (nIndex >= 0) {
                Joystick.IJoystick joy = Joystick.At(nIndex);

                int cocosKeyCode = GetCorrectCocosKeyCode(joy.GetCorrectKeyCode(event));

                GameControllerAdapter.onButtonEvent(joy.Name(), nIndex, cocosKeyCode, false, 0.0f, false, event.getDevice().getDescriptor().toString());
            }
            return true;
        }else{
            int cocosKeyCode = GetCorrectCocosKeyCodeForTuner(keyCode);
            if(cocosKeyCode!=0){
                KeyboardAdapter.onKeyEvent(cocosKeyCode,false);
            }
        }

        return true;
    }

    @SuppressLint("NewApi")
    public  boolean onGenericMotionEvent(MotionEvent event)
    {

        // Only joystick motion is handled; any other motion event is still reported as consumed.
        if (Joystick.IsJoystick(event)) {
            int nIndex = Joystick.FindWithAutoAdd(event);

            if (nIndex >= 0) {
                Joystick.IJoystick joy = Joystick.At(nIndex);
                // Every motion event sends all six axes for the same slot, whether they changed or
                // not. 1017 and 1018 match what GetCorrectCocosKeyCode returns for L2 and R2, so
                // trigger buttons and trigger axes share codes.
                GameControllerAdapter.onAxisEvent(joy.Name(), nIndex, 1017, joy.GetLeftTrigger(event), false, event.getDevice().getDescriptor().toString());//LTrigger
                GameControllerAdapter.onAxisEvent(joy.Name(), nIndex, 1018, joy.GetRightTrigger(event), false, event.getDevice().getDescriptor().toString());//RTrigger
                GameControllerAdapter.onAxisEvent(joy.Name(), nIndex, 1000, joy.GetThumbLX(event), false, event.getDevice().getDescriptor().toString());
                GameControllerAdapter.onAxisEvent(joy.Name(), nIndex, 1001, joy.GetThumbLY(event), false, event.getDevice().getDescriptor().toString());
                GameControllerAdapter.onAxisEvent(joy.Name(), nIndex, 1002, joy.GetThumbRX(event), false, event.getDevice().getDescriptor().toString());
                GameControllerAdapter.onAxisEvent(joy.Name(), nIndex, 1003, joy.GetThumbRY(event), false, event.getDevice().getDescriptor().toString());
            }
        }
        return true;
    }

    /**
     * Maps a button code already normalized by the joystick to the engine's controller codes. Any
     * code not listed, such as KEYCODE_BUTTON_C, KEYCODE_BUTTON_Z or KEYCODE_BUTTON_MODE, falls to
     * 1009, so distinct unlisted buttons reach the engine as one button.
     */
    private int GetCorrectCocosKeyCode(int keyCode)
    {

        // Controller buttons

        switch ( keyCode)
        {
            case KeyEvent.KEYCODE_BUTTON_A: return 1004;
            case KeyEvent.KEYCODE_BUTTON_B: return 1005;
            case KeyEvent.KEYCODE_BUTTON_X: return 1007;
            case KeyEvent.KEYCODE_BUTTON_Y: return 1008;
            case KeyEvent.KEYCODE_BUTTON_START: return 1021;
            case KeyEvent.KEYCODE_BUTTON_SELECT: return 1022;
            case KeyEvent.KEYCODE_BUTTON_L1: return 1015;
            case KeyEvent.KEYCODE_BUTTON_L2: return 1017;
            case KeyEvent.KEYCODE_BUTTON_R1: return 1016;
            case KeyEvent.KEYCODE_BUTTON_R2: return 1018;
            case KeyEvent.KEYCODE_DPAD_UP: return 1010;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 1011;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 1012;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 1013;
            case KeyEvent.KEYCODE_BUTTON_THUMBL: return 1019;
            case KeyEvent.KEYCODE_BUTTON_THUMBR: return 1020;
            default: return 1009;
        }

    }

    // Maps Android key codes to the engine's keyboard codes; 0 means unmapped
    private int GetCorrectCocosKeyCodeForTuner(int keyCode){

        // Several Android keys share one engine code: BACK and ESCAPE, each digit and its numpad
        // twin, and both META keys. The engine therefore cannot tell them apart.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                return 6;

            // Digit d gives 76 + d from either the main row or the numpad, e.g. 5 gives 81.
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_NUMPAD_0:
                return 76;

            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_NUMPAD_1:
                return 77;

            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_NUMPAD_2:
                return 78;

            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_NUMPAD_3:
                return 79;

            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_NUMPAD_4:
                return 80;

            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_NUMPAD_5:
                return 81;

            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_NUMPAD_6:
                return 82;

            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_NUMPAD_7:
                return 83;

            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_NUMPAD_8:
                return 84;

            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_NUMPAD_9:
                return 85;

            // These DPAD codes differ from the controller table (UP gives 28 here, 1010 there).
            // The same arrow therefore reports differently depending on whether its device counts
            // as a joystick.
            case KeyEvent.KEYCODE_DPAD_UP: return 28;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 29;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 26;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 27;
            case KeyEvent.KEYCODE_DPAD_CENTER: return 163;

            // Letters form one run: 124 plus the offset from A, e.g. M, twelve after A, gives 136.
            case KeyEvent.KEYCODE_A: return 124;
            case KeyEvent.KEYCODE_B: return 125;
            case KeyEvent.KEYCODE_C: return 126;
            case KeyEvent.KEYCODE_D: return 127;
            case KeyEvent.KEYCODE_E: return 128;
            case KeyEvent.KEYCODE_F: return 129;
            case KeyEvent.KEYCODE_G: return 130;
            case KeyEvent.KEYCODE_H: return 131;
            case KeyEvent.KEYCODE_I: return 132;
            case KeyEvent.KEYCODE_J: return 133;
            case KeyEvent.KEYCODE_K: return 134;
            case KeyEvent.KEYCODE_L: return 135;
            case KeyEvent.KEYCODE_M: return 136;
            case KeyEvent.KEYCODE_N: return 137;
            case KeyEvent.KEYCODE_O: return 138;
            case KeyEvent.KEYCODE_P: return 139;
            case KeyEvent.KEYCODE_Q: return 140;
            case KeyEvent.KEYCODE_R: return 141;
            case KeyEvent.KEYCODE_S: return 142;
            case KeyEvent.KEYCODE_T: return 143;
            case KeyEvent.KEYCODE_U: return 144;
            case KeyEvent.KEYCODE_V: return 145;
            case KeyEvent.KEYCODE_W: return 146;
            case KeyEvent.KEYCODE_X: return 147;
            case KeyEvent.KEYCODE_Y: return 148;
            case KeyEvent.KEYCODE_Z: return 149;

            case KeyEvent.KEYCODE_COMMA: return 72;
            case KeyEvent.KEYCODE_PERIOD:
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                return 74;

            case KeyEvent.KEYCODE_ALT_LEFT: return 16;
            case KeyEvent.KEYCODE_ALT_RIGHT: return 17;
            case KeyEvent.KEYCODE_SHIFT_LEFT: return 12;
            case KeyEvent.KEYCODE_SHIFT_RIGHT: return 13;
            case KeyEvent.KEYCODE_TAB: return 8;
            case KeyEvent.KEYCODE_SPACE: return 59;
            case KeyEvent.KEYCODE_ENTER: return 164;
            case KeyEvent.KEYCODE_DEL: return 7;
            case KeyEvent.KEYCODE_GRAVE: return 123;
            case KeyEvent.KEYCODE_MINUS: return 73;
            case KeyEvent.KEYCODE_EQUALS: return 89;
            case KeyEvent.KEYCODE_LEFT_BRACKET: return 119;
            case KeyEvent.KEYCODE_RIGHT_BRACKET: return 121;
            case KeyEvent.KEYCODE_BACKSLASH: return 120;
            case KeyEvent.KEYCODE_SEMICOLON: return 87;
            case KeyEvent.KEYCODE_APOSTROPHE: return 67;

            case KeyEvent.KEYCODE_SLASH:
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                return 75;

            case KeyEvent.KEYCODE_MENU: return 18;
            case KeyEvent.KEYCODE_PAGE_UP: return 22;
            case KeyEvent.KEYCODE_PAGE_DOWN: return 25;
            case KeyEvent.KEYCODE_FORWARD_DEL: return 23;
            case KeyEvent.KEYCODE_CTRL_LEFT: return 14;
            case KeyEvent.KEYCODE_CTRL_RIGHT: return 15;
            case KeyEvent.KEYCODE_CAPS_LOCK: return 11;
            case KeyEvent.KEYCODE_SCROLL_LOCK: return 2;
            case KeyEvent.KEYCODE_META_LEFT:
            case KeyEvent.KEYCODE_META_RIGHT:
                return 19;
            case KeyEvent.KEYCODE_BREAK: return 1;
            case KeyEvent.KEYCODE_MOVE_HOME: return 21;
            case KeyEvent.KEYCODE_MOVE_END: return 24;
            case KeyEvent.KEYCODE_INSERT: return 20;

            // F-keys also run in order: Fn gives 46 + n, e.g. F10 gives 56.
            case KeyEvent.KEYCODE_F1: return 47;
            case KeyEvent.KEYCODE_F2: return 48;
            case KeyEvent.KEYCODE_F3: return 49;
            case KeyEvent.KEYCODE_F4: return 50;
            case KeyEvent.KEYCODE_F5: return 51;
            case KeyEvent.KEYCODE_F6: return 52;
            case KeyEvent.KEYCODE_F7: return 53;
            case KeyEvent.KEYCODE_F8: return 54;
            case KeyEvent.KEYCODE_F9: return 55;
            case KeyEvent.KEYCODE_F10: return 56;
            case KeyEvent.KEYCODE_F11: return 57;
            case KeyEvent.KEYCODE_F12: return 58;

            // Only these numpad operators get their own codes; numpad digits, dot and divide reuse
            // the main-keyboard codes above.
            case KeyEvent.KEYCODE_NUM_LOCK: return 30;
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY: return 33;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT: return 32;
            case KeyEvent.KEYCODE_NUMPAD_ADD: return 31;
            case KeyEvent.KEYCODE_NUMPAD_ENTER: return 35;

            // Both key handlers send nothing for 0, so unlisted keys such as volume or media keys
            // never reach KeyboardAdapter.
            default: return 0;
        }

    }

}
