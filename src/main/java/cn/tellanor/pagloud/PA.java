/*
 * Java entry point of a cloud-game client, where every control and input method is declared native
 * and implemented outside this class. A caller fills a Config and implements IPACallBack, then
 * calls Start with a Context, bitrate, frame rate, user data and the Surface for video output. Per
 * the interface, the callback receives start, status, error and stop notifications. Input is sent
 * either as the small TouchPoint, MouseEvent and KeyboardEvent holders or as plain int coordinates
 * and deltas. The PA_DEBUG_* strings are keys for setDebugInfo, and their values are passed as
 * strings.
 */
package cn.tellanor.pagloud;

import android.content.Context;
import android.view.Surface;

/**
 * 云游戏入口类
 */
public final class PA {
    /**
     * 设置或获取调试参数的Key
     */
    //设置或获取连接的服务器ip
    public static final String PA_DEBUG_SERVER_IP                       = "PA_DEBUG_SERVER_IP";
    //设置或获取连接的服务器port
    public static final String PA_DEBUG_SERVER_PORT                     = "PA_DEBUG_SERVER_PORT";
    //设置或获取连接的服务器token
    public static final String PA_DEBUG_SERVER_TOKEN                    = "PA_DEBUG_SERVER_TOKEN";
    //设置获取视频解码线程个数
    public static final String PA_DEBUG_VIDEO_DECODE_THREAD_COUNT       = "PA_DEBUG_VIDEO_DECODE_THREAD_COUNT";
    //设置或获取视频帧的编码类型
    public static final String PA_DEBUG_VIDEO_ENCODE_TYPE               = "PA_DEBUG_VIDEO_ENCODE_TYPE";
    //设置或获取视频的帧率
    public static final String PA_DEBUG_VIDEO_FPS                       = "PA_DEBUG_VIDEO_FPS";
    //设置或获取视频的高度
    public static final String PA_DEBUG_VIDEO_HEIGHT                    = "PA_DEBUG_VIDEO_HEIGHT";
    //设置或获取视频的码率
    public static final String PA_DEBUG_VIDEO_START_BITRATE             = "PA_DEBUG_VIDEO_START_BITRATE";
    //设置或获取视频的宽度
    public static final String PA_DEBUG_VIDEO_WIDTH                     = "PA_DEBUG_VIDEO_WIDTH";
    /**
     * PA启动的配置
     */
    public static final class Config {
        /**
         * The whole Config object is passed to Start. String fields default to null and int fields
         * to 0, so any field the caller leaves unset reaches native code with those values.
         */
        public String       glsAddr                                         = null;
        public int          glsPort                                         = 0;
        public String       appID                                           = null;
        public String       appKey                                          = null;
        public String       thirdAppID                                      = null;
        public String       deviceID                                        = null;
        public int          traceLog                                        = 0;
        public String       notifyURL                                       = null;
    }
    //---------------------------------------------------------------------------
    /**
     * PA消息回调类(OnPaStart等的回调)
     */
    public interface IPACallBack {
        //---------------------------------------------------------------------------
        //                          PA状态(OnPaStatus)
        //---------------------------------------------------------------------------
        public static final int PA_STATUS_HAS_VIDEO             = 0;    //是否有视频
        /**
         * The codes 0 through 4 arrive as tStatus in OnPaStatus. The matching tData is typed only
         * as Object.
         */
        public static final int PA_STATUS_CURSOR                = 1;    //光标状态
        public static final int PA_GAME_TRIGGER                 = 2;    //游戏触发的事件
        public static final int PA_GAME_RECONNECT               = 3;    //重连的事件
        public static final int PA_VIDEO_CHANGED                = 4;    //视频变化的事件

        //---------------------------------------------------------------------------
        //                          回调
        //---------------------------------------------------------------------------
        /**
         * PA错误的通知
         * @param tError            错误码
         */
        void OnPaError(final int tError);
        //---------------------------------------------------------------------------
        /**
         * PA启动的回调
         * @param tWidth            宽度
         * @param tHeight           高度
         * @param tFPS              帧率
         * @param tBitRate          码率
         * @param tEncodeType       编码类型
         * @param tToken            Token
         */
        void OnPaStart(final int tWidth, final int tHeight, final int tFPS, final int tBitRate, final int tEncodeType, final String tToken);
        //---------------------------------------------------------------------------
        /**
         * PA状态通知的回调
         * @param tStatus           [PA_STATUS_HAS_VIDEO/PA_STATUS_CURSOR/PA_GAME_TRIGGER/PA_GAME_RECONNECT/PA_VIDEO_CHANGED]
         * @param tData             数据
         */
        void OnPaStatus(final int tStatus, final Object tData);
        //---------------------------------------------------------------------------
        /**
         * PA停止的回调
         */
        void OnPaStop();
    }
    //---------------------------------------------------------------------------
    /**
     * 触摸点的数据
     */
    public static final class TouchPoint {
        /**
         * Defaults to -1, unlike the other fields, so an unset point can be told apart from a
         * point with ID 0.
         */
        public int index   = -1;               //触摸点ID
        public int type    = 0;                //触摸点类型
        /**
         * Touch coordinates are floats, while SendMouseKey and SendCursorMove take int
         * coordinates.
         */
        public float x     = 0;                //触摸点屏幕X
        public float y     = 0;                //触摸点屏幕Y

        @Override
        public String toString() {
            // A point with index 0, type 1 at (10.5, 20) prints as "TouchPoint[index:0, type:1,
            // x:10.5, y:20.0]".
            return "TouchPoint[index:" + index + ", type:" + type + ", x:" + x + ", y:" + y + "]";
        }
    }
    //---------------------------------------------------------------------------
    /**
     * 鼠标事件
     */
    public static final class MouseEvent {
        /**
         * No constants for type or keyCode are defined in this class, and both default to 0. The
         * pointer position is passed separately to SendMouseKey.
         */
        public int type                     = 0;
        public int keyCode                  = 0;

        @Override
        public String toString() {
            // With type 1 and keyCode 2, this prints "MouseEvent[type:1, keyCode:2]".
            return "MouseEvent[type:" + type + ", keyCode:" + keyCode + "]";
        }
    }
    //---------------------------------------------------------------------------
    /**
     * 键盘事件
     */
    public static final class KeyboardEvent {
        /**
         * Same two-int shape as MouseEvent, but sent alone through SendKeyboardEvent, with no
         * coordinates.
         */
        public int type                     = 0;
        public int keyCode                  = 0;

        @Override
        public String toString() {
            // With type 0 and keyCode 13, this prints "KeyboardEvent[type:0, keyCode:13]".
            return "KeyboardEvent[type:" + type + ", keyCode:" + keyCode + "]";
        }
    }
    //---------------------------------------------------------------------------
    /**
     * 启动PA
     * @param tContext              Activity
     * @param tConfig               PA启动的配置
     * @param tUserData             用户自定义数据
     * @param tVideoBitRate         视频码率
     * @param tVideoFPS             视频帧率
     * @param tCallBack             IPACallBack
     * @param tSurface              视频输出的Surface
     * @return                      结果
     */
    public native int Start(final Context tContext, final Config tConfig, final String tUserData,
                            final int tVideoBitRate, final int tVideoFPS,
                            final IPACallBack tCallBack, final Surface tSurface);
    //---------------------------------------------------------------------------
    /**
     * 停止PA播放
     */
    public native void Stop();
    //---------------------------------------------------------------------------
    /**
     * 暂停PA播放
     */
    public native void Pause();
    //---------------------------------------------------------------------------
    /**
     * 恢复PA播放
     */
    public native void Resume();
    //---------------------------------------------------------------------------
    /**
     * 发送触摸数据到云端游戏
     * @param tTouchPoint           触摸点
     */
    public native void SendTouchPoint(final TouchPoint tTouchPoint);
    //---------------------------------------------------------------------------
    /**
     * 发送鼠标按键数据到云端游戏
     * @param tMouseEvent           鼠标事件
     * @param x                     x
     * @param y                     y
     */
    public native void SendMouseKey(final MouseEvent tMouseEvent, int x, int y);
    //---------------------------------------------------------------------------
    /**
     * 发送鼠标移动数据到云端游戏
     * @param xVel                  x
     * @param yVel                  y
     */
    public native void SendMouseMove(final int xVel, final int yVel);
    //---------------------------------------------------------------------------
    /**
     * 发送鼠标滚轮数据到云端游戏
     * @param wheelVel              滚动量
     */
    public native void SendMouseWheel(final int wheelVel);
    //---------------------------------------------------------------------------
    /**
     * 发送键盘数据到云端游戏
     * @param tKeyboardEvent           键盘数据
     */
    public native void SendKeyboardEvent(final KeyboardEvent tKeyboardEvent);
    //---------------------------------------------------------------------------
    /**
     * 发送光标移动到云端游戏
     * @param x                     x
     * @param y                     y
     */
    public native void SendCursorMove(final int x, final int y);
    //---------------------------------------------------------------------------
    /**
     * 强制重设置码率
     * @param tVideoBitRate         码率
     */
    public native void ResetVideoBitrate(final int tVideoBitRate);
    //---------------------------------------------------------------------------
    /**
     * 强制重设置分辨率
     * @param tWidth                宽度
     * @param tHeight               高度
     */
    public native void ResetVideoResolution(final int tWidth, final int tHeight);
    //---------------------------------------------------------------------------
    /**
     * 设置调试参数(PA_DEBUG_*)
     * @param tKey                  Key
     * @param tValue                Value
     */
    public native void setDebugInfo(final String tKey, final String tValue);
    //---------------------------------------------------------------------------
    //---------------------------------------------------------------------------
    //---------------------------------------------------------------------------
    public native static String Version();
}
