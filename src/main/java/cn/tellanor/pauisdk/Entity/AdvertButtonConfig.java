package cn.tellanor.pauisdk.Entity;

import java.io.Serializable;

/** One button: s 1 shows it, w and h are its size in 1080-based design units. */
public class AdvertButtonConfig implements Serializable {
    /**
     * No serialVersionUID is declared, so changing these fields changes the serialized form's
     * class id.
     */
    private int s;
    private int w;
    private int h;

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
