// Stand-in for the TV system framework's object serialiser (com.skyworth.framework.skysdk.util.SkyObjectByteSerialzie):
// Java serialization; null when an object cannot be written or read as the given class.
package com.skyworth.framework.skysdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SkyObjectByteSerialzie {
    public static byte[] toBytes(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
            oos.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T toObject(byte[] data, Class<T> clazz) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return clazz.cast(ois.readObject());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
