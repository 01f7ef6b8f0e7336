// Stand-in for libClientCore's logger behind com.tellanor.clientcore.util.MyLog: the native library
// cannot be had, so each line is printed and handed to the LogFuncs added.
package cn.steamingnow.shadows;

import com.tellanor.clientcore.util.MyLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyLog.class)
public class ShadowMyLog {
    private static final Map<String, MyLog.LogFunc> funcs = new ConcurrentHashMap<>();
    private static volatile boolean enabled = true;

    @Implementation
    protected static void AddLogFunc(String name, MyLog.LogFunc func) {
        funcs.put(name, func);
    }

    @Implementation
    protected static void RemoveLogFunc(String name) {
        funcs.remove(name);
    }

    @Implementation
    protected static void setEnable(boolean enable) {
        enabled = enable;
    }

    @Implementation
    protected static void setFileSaver(String path) {
    }

    @Implementation
    protected static void e(String line) {
        log("E", line);
    }

    @Implementation
    protected static void i(String line) {
        log("I", line);
    }

    @Implementation
    protected static void w(String line) {
        log("W", line);
    }

    private static void log(String level, String line) {
        if (!enabled) {
            return;
        }
        String text = "[ClientCore " + level + "] " + line;
        System.out.println(text);
        for (MyLog.LogFunc func : funcs.values()) {
            func.OnLog(text);
        }
    }
}
