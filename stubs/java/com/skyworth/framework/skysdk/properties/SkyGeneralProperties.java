// Stand-in for the TV system framework's device properties (com.skyworth.framework.skysdk.properties.SkyGeneralProperties):
// the TV's property store is the host's; this one reads the JVM's system properties.
package com.skyworth.framework.skysdk.properties;

public class SkyGeneralProperties {
    public static boolean getBoolProperty(String key) {
        return Boolean.getBoolean(key);
    }
}
