// Stand-in for libClientCore's game-session client behind com.tellanor.clientcore.GsConnect and the
// game server (GS) it talks to: neither can be had, so each call is answered at once through the
// GsNotify given to Start, built from the values of the calls made. Input is printed and kept in
// `inputs`; the game rumbles each pad with its triggers; coins are never enough (no billing here).
package cn.steamingnow.shadows;

import com.tellanor.clientcore.Common;
import com.tellanor.clientcore.GsConnect;
import com.tellanor.clientcore.GsNotify;
import com.tellanor.clientcore.GsNotify.MSG_DATA_TYPE;
import com.tellanor.clientcore.InputDev;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

@Implements(GsConnect.class)
public class ShadowGsConnect {
    /** Each input call the game server received, one line a call. */
    public static final List<String> inputs = new CopyOnWriteArrayList<>();
    private GsNotify notify;
    private final Map<Byte, Integer> triggers = new HashMap<>();

    @Resetter
    public static void reset() {
        inputs.clear();
    }

    @Implementation
    protected Common.ResultMessage Start(GsConnect.Description d, GsNotify n, int handle) {
        Common.ResultMessage r = new Common.ResultMessage();
        String gs = d.GsServerAddr + ":" + d.GsServerTcpPort;
        if (d.GsServerAddr == null) {
            r.s_Code = Common.EC_NET_CONNECT_FAILURE;
            r.s_Desc = "no game server address";
            return r;
        }
        notify = n;
        post(MSG_DATA_TYPE.io_connecting, gs);
        post(MSG_DATA_TYPE.io_connected, gs);
        GsNotify.PlayerInfo.OnePlayerInfo me = new GsNotify.PlayerInfo.OnePlayerInfo();
        me.s_PlayerStatus = GsNotify.PlayerInfo.PlayerStatus.ONLINE;
        me.s_NickName = d.NickName;
        me.s_AccountID = d.AccountID;
        me.s_PlayerRole = d.PlayerRole;
        GsNotify.PlayerInfo players = new GsNotify.PlayerInfo();
        if (d.PlayerRole == Common.Player_Role.Observer) {
            players.s_ObserverInfos = new GsNotify.PlayerInfo.OnePlayerInfo[] {me};
        } else {
            players.s_PlayerInfos = new GsNotify.PlayerInfo.OnePlayerInfo[] {me};
        }
        post(MSG_DATA_TYPE.present_player_list_update, players);
        r.s_Desc = "connected to " + gs + ", game " + d.GameID;
        return r;
    }

    @Implementation
    protected void Stop(boolean p_bClickQuit) {
        GsNotify.KickedReason k = new GsNotify.KickedReason();
        k.s_Code = p_bClickQuit ? GsNotify.KickedReason.Code.REQUIRED : GsNotify.KickedReason.Code.IO_LOCAL_DISCONNECTED;
        post(MSG_DATA_TYPE.user_bekicked, k);
        notify = null;
    }

    @Implementation
    protected void SwitchAVC(boolean p_bEnableVideo, boolean p_bEnableAudio, boolean p_bEnableCursor) {
        if (p_bEnableVideo) {
            post(MSG_DATA_TYPE.present_picturestart, null);
        }
        GsNotify.GsGameCursorVisible v = new GsNotify.GsGameCursorVisible();
        ReflectionHelpers.setField(v, "s_Show", p_bEnableCursor);
        post(MSG_DATA_TYPE.game_cursor_visible, v);
    }

    @Implementation
    protected void InsertCoin(int p_iBundleID, int p_iCoinCount) {
        GsNotify.InsertCoinResult r = new GsNotify.InsertCoinResult();
        r.s_Code = GsNotify.InsertCoinResult.Code.NOT_ENOUGH_COIN;
        post(MSG_DATA_TYPE.present_insertcoin_result, r);
    }

    @Implementation
    protected void SendCursorPos(int p_iPosx, int p_iPosy) {
        input("cursor " + p_iPosx + "," + p_iPosy);
        GsNotify.GsGameCursorPos pos = new GsNotify.GsGameCursorPos();
        ReflectionHelpers.setField(pos, "s_X", p_iPosx);
        ReflectionHelpers.setField(pos, "s_Y", p_iPosy);
        post(MSG_DATA_TYPE.game_cursor_pos, pos);
    }

    @Implementation
    protected void SendMousePos(int p_iPosx, int p_iPosy) {
        input("mouse " + p_iPosx + "," + p_iPosy);
    }

    @Implementation
    protected void SendMouseClick(int p_iPosx, int p_iPosy, InputDev.Mouse p_eMouse, InputDev.Action p_eAction) {
        input("click " + p_iPosx + "," + p_iPosy + " " + p_eMouse + " " + p_eAction);
    }

    @Implementation
    protected void SendKeyEvent(int p_iScanCode, InputDev.Action p_eAction) {
        input("key " + p_iScanCode + " " + p_eAction);
    }

    @Implementation
    protected void SendGamePadEvent(byte p_bPlayerIndex, InputDev.Xinput p_cXinputEvent) {
        input("pad " + p_bPlayerIndex + " " + p_cXinputEvent);
    }

    @Implementation
    protected void SendGamePadEventNew(byte p_bPlayerIndex, InputDev.XinputNew x) {
        input("pad " + p_bPlayerIndex + " " + x);
        int now = x.sLeftTrigger << 16 | x.sRightTrigger;
        Integer was = triggers.put(p_bPlayerIndex, now);
        if (now != (was == null ? 0 : was)) {
            GsNotify.InputShock shock = new GsNotify.InputShock();
            shock.s_PlayerIndex = p_bPlayerIndex;
            shock.s_LeftSpeed = x.sLeftTrigger * 257;
            shock.s_RightSpeed = x.sRightTrigger * 257;
            post(MSG_DATA_TYPE.input_shock, shock);
        }
    }

    @Implementation
    protected void SendStringInput(String p_cInputString) {
        input("string " + p_cInputString);
    }

    @Implementation
    protected void SendNullEvent() {
        input("null event");
    }

    private void input(String line) {
        System.out.println("[GS] input " + line);
        inputs.add(line);
    }

    private void post(MSG_DATA_TYPE type, Object data) {
        if (notify != null) {
            notify.OnPostMessage(type, data);
        }
    }
}
