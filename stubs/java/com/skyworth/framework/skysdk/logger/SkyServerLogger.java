// Stand-in for the TV system framework's server logger (com.skyworth.framework.skysdk.logger.SkyServerLogger):
// the TV's log server is the host's, so this one keeps each log it is sent in `received`, in order.
package com.skyworth.framework.skysdk.logger;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkyServerLogger {
    public enum LOGTYPE {
        Action,
    }

    /** One log as it was sent. */
    public static class Entry {
        public final String productId;
        public final LOGTYPE type;
        public final String actionName;
        public final int level;
        public final Map<String, String> message;
        public final boolean immediately;

        Entry(String productId, LOGTYPE type, String actionName, int level, Map<String, String> message, boolean immediately) {
            this.productId = productId;
            this.type = type;
            this.actionName = actionName;
            this.level = level;
            this.message = message;
            this.immediately = immediately;
        }

        @Override
        public String toString() {
            return type + "-" + actionName + "-" + level + " " + message;
        }
    }

    public static final List<Entry> received = Collections.synchronizedList(new ArrayList<Entry>());

    public static void submitAppLog(Context context, String productId, LOGTYPE type, String actionName, int level,
                                    Map<String, String> message, boolean immediately) {
        Entry entry = new Entry(productId, type, actionName, level, new HashMap<String, String>(message), immediately);
        Log.i("SkyServerLogger", "received " + entry);
        received.add(entry);
    }
}
