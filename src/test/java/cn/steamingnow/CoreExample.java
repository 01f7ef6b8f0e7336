/*
 * Runs one streaming session against the client core. run logs in to the lobby and joins a queue.
 * The lobby's NOTIFY_CONNECT_GS message then starts the game-server connection with the address,
 * port, token, game and mode it carries, and the outcome is reported back to the lobby. Pad input
 * goes through send, which places each event in a joystick slot and sends that slot's state; a
 * game server's input_shock drives the vibration of the same slots. Both connections are stopped
 * at the end.
 */
package cn.steamingnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tellanor.clientcore.Common;
import com.tellanor.clientcore.GlsConnect;
import com.tellanor.clientcore.GlsNotify;
import com.tellanor.clientcore.GsConnect;
import com.tellanor.clientcore.GsNotify;
import com.tellanor.clientcore.joystick.Joystick;
import com.tellanor.clientcore.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A caller of the streaming client core: logs in to the lobby, queues for a game, is told which
 * game server to use, starts the session there and sends a pad's input from joystick.*.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreExample implements GlsNotify, GsNotify {
    private final GlsConnect gls = new GlsConnect();
    private final GsConnect gs = new GsConnect();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() {
        GlsConnect.Description login = new GlsConnect.Description();
        login.GlsAddress = "127.0.0.1";
        login.GlsPort = 8100;
        login.AccountID = 1001;
        login.NickName = "tv-player";
        // The same UUID is passed again as the device id in JoinQueue below.
        login.DeviceUUID = Util.GenerateDeviceUUID(app);
        login.LoginToken = "token-1001";
        System.out.println("device: " + Util.GetDeviceInfo());
        gls.Start(login, this, 1);
        gls.JoinQueue(new int[] {3}, 42, 1, Common.Game_Mode.Single_Player_No_Save, Common.Game_Payment.Trial,
                0, 0, false, login.DeviceUUID, null);

        // A gamepad with a rumble motor (the system vibrator records it here).
        InputDevice pad = new InputDevice.Builder().setId(5).setName("Gamepad")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).setHasVibrator(true).build();
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(pad);
        Vibrator motor = app.getSystemService(Vibrator.class);
        // The pad's vibrator becomes the app's system vibrator, whose shadow records how long it
        // was driven; the end of the test reads that.
        ReflectionHelpers.setField(pad, "mVibrator", motor);
        long t = SystemClock.uptimeMillis();
        KeyEvent a = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD);
        // Robolectric keeps an event's device on its shadow, so the pad is attached there for the
        // slot lookup.
        shadowOf(a).setDevice(pad);
        send(a);
        MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
        axes.setAxisValue(MotionEvent.AXIS_X, 1f);
        axes.setAxisValue(MotionEvent.AXIS_GAS, 1f);
        // One pointer, with X fully right and the gas trigger fully pressed, from device 5 as a
        // joystick source.
        MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {axes}, 0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0);
        send(move);
        System.out.println("pad rumbled " + shadowOf(motor).getMilliseconds() + " ms");
        // The game-server session is stopped before the lobby connection.
        gs.Stop(true);
        gls.Stop();
    }

    /** Puts the event into its pad's slot and sends that pad's state as the slot's player. */
    private void send(android.view.InputEvent event) {
        // The event's slot index is also the player byte sent below.
        int slot = Joystick.FindWithAutoAdd(event);
        Joystick.IJoystick js = Joystick.At(slot);
        if (event instanceof KeyEvent) {
            js.Push((KeyEvent) event);
        } else {
            js.Push((MotionEvent) event);
        }
        gs.SendGamePadEventNew((byte) slot, js.getXinput());
    }

    @Override
    public void OnPostMessage(GlsNotify.MSG_DATA_TYPE type, Object data) {
        System.out.println("lobby says " + type + ": " + data);
        if (type == GlsNotify.MSG_DATA_TYPE.NOTIFY_CONNECT_GS) {
            GlsConnectGSInfo info = (GlsConnectGSInfo) data;
            GsConnect.Description d = new GsConnect.Description();
            d.GsServerAddr = info.s_GSIP;
            d.GsServerTcpPort = info.s_GSTCPPort;
            d.GsmToken = info.s_GSMToken;
            d.GameID = info.s_GameID;
            d.GameMode = info.s_GameMode;
            d.AccountID = 1001;
            d.NickName = "tv-player";
            Common.ResultMessage r = gs.Start(d, this, 1);
            System.out.println("session start: " + r);
            // The lobby gets success only when the start result's code equals EC_SUCCESS, and
            // failure otherwise.
            gls.TellResult(0x7F000001, info.s_GSTCPPort, r.s_Code == Common.EC_SUCCESS
                    ? GlsConnect.ConnectGSResult.CGR_SUCCESS : GlsConnect.ConnectGSResult.CGR_FAILURE, 1);
        }
    }

    @Override
    public void OnPostMessage(GsNotify.MSG_DATA_TYPE type, Object data) {
        System.out.println("game server says " + type + ": " + data);
        if (type == GsNotify.MSG_DATA_TYPE.input_shock) {
            InputShock s = (InputShock) data;
            // The shock's player index selects the slot, so a rumble reaches the pad whose events
            // were sent under that index.
            Joystick.Vibration(s.s_PlayerIndex, s.s_LeftSpeed, s.s_RightSpeed);
        }
    }
}
