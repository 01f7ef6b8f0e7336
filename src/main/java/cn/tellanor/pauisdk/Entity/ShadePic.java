/*
 * Serializable bean for one guide picture: where its image comes from, how long to wait before the
 * next picture, and the Position that places its touch target. Position is a static nested class
 * that is also Serializable. Java serialization needs this because ShadePic holds a Position as a
 * field.
 */
package cn.tellanor.pauisdk.Entity;

import java.io.Serializable;

/** A guide picture of the trial, its touch target and the delay before the next picture. */
public class ShadePic implements Serializable {
    private String img_url;
    private int next_interval_time;
    /**
     * Null until set, so callers reading the touch target must check it first.
     */
    private Position position;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getNext_interval_time() {
        return next_interval_time;
    }

    public void setNext_interval_time(int next_interval_time) {
        this.next_interval_time = next_interval_time;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /** The touch target in design units (weight is its width), and the point sent to the game. */
    public static class Position implements Serializable {
        private int weight;
        private int height;
        /**
         * start_x and start_y, together with weight and height, give the touch target in design
         * units. response_x and response_y are stored separately, so the point sent to the game
         * can differ from the target's box.
         */
        private int start_x;
        private int start_y;
        private int response_x;
        private int response_y;

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getStart_x() {
            return start_x;
        }

        public void setStart_x(int start_x) {
            this.start_x = start_x;
        }

        public int getStart_y() {
            return start_y;
        }

        public void setStart_y(int start_y) {
            this.start_y = start_y;
        }

        public int getResponse_x() {
            return response_x;
        }

        public void setResponse_x(int response_x) {
            this.response_x = response_x;
        }

        public int getResponse_y() {
            return response_y;
        }

        public void setResponse_y(int response_y) {
            this.response_y = response_y;
        }
    }
}
