// Stand-in for the cocos2d-x engine's KeyboardAdapter (this build's keyboard input into the game):
// the engine cannot be had, so each key it receives is printed and kept in events.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyboardAdapter {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onKeyEvent(int keyCode, boolean isPressed) {
        String event = "onKeyEvent(" + keyCode + ", " + isPressed + ")";
        System.out.println("[engine] KeyboardAdapter." + event);
        events.add(event);
    }
}
