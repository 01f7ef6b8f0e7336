// Stand-in for the cocos2d-x engine's GameControllerAdapter (this build's form, with the device's
// descriptor): the engine cannot be had, so each call it receives is printed and kept in events.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameControllerAdapter {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onButtonEvent(String vendorName, int controller, int button, boolean isPressed, float value,
            boolean isAnalog, String descriptor) {
        receive("onButtonEvent(" + vendorName + ", " + controller + ", " + button + ", " + isPressed + ", " + value
                + ", " + isAnalog + ", " + descriptor + ")");
    }

    public static void onAxisEvent(String vendorName, int controller, int axisID, float value, boolean isAnalog,
            String descriptor) {
        receive("onAxisEvent(" + vendorName + ", " + controller + ", " + axisID + ", " + value + ", " + isAnalog + ", "
                + descriptor + ")");
    }

    public static void onDisconnected(String vendorName, int controller, String descriptor) {
        receive("onDisconnected(" + vendorName + ", " + controller + ", " + descriptor + ")");
    }

    private static void receive(String event) {
        System.out.println("[engine] GameControllerAdapter." + event);
        events.add(event);
    }
}
