package com.tellanor.clientcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.steamingnow.shadows.ShadowGsConnect;

import com.tellanor.clientcore.GsNotify.MSG_DATA_TYPE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsConnectTest {

    @Test
    public void sessionStartsTakesInputAndStops() {
        List<MSG_DATA_TYPE> types = new ArrayList<>();
        List<Object> data = new ArrayList<>();
        GsConnect gs = new GsConnect();
        GsConnect.Description d = new GsConnect.Description();
        d.GsServerAddr = "127.0.0.1";
        d.NickName = "nick";
        Common.ResultMessage r = gs.Start(d, (t, o) -> { types.add(t); data.add(o); }, 1);
        assertEquals(Common.EC_SUCCESS, r.s_Code);
        assertEquals(Arrays.asList(MSG_DATA_TYPE.io_connecting, MSG_DATA_TYPE.io_connected,
                MSG_DATA_TYPE.present_player_list_update), types);
        assertEquals("nick", ((GsNotify.PlayerInfo) data.get(2)).s_PlayerInfos[0].s_NickName);

        gs.SwitchAVC(true, true, false);
        assertEquals(MSG_DATA_TYPE.present_picturestart, types.get(3));
        assertEquals(MSG_DATA_TYPE.game_cursor_visible, types.get(4));

        InputDev.XinputNew pad = new InputDev.XinputNew();
        pad.sRightTrigger = 255;
        gs.SendGamePadEventNew((byte) 1, pad);
        GsNotify.InputShock shock = (GsNotify.InputShock) data.get(5);
        assertEquals(1, shock.s_PlayerIndex);
        assertEquals(65535, shock.s_RightSpeed);
        gs.SendKeyEvent(InputDev.KeyCode.KEY_KEY_A.value, InputDev.Action.DOWN);
        gs.SendMouseClick(10, 20, InputDev.Mouse.MOUSE_LEFT, InputDev.Action.UP);
        gs.SendStringInput("hi");
        assertEquals(4, ShadowGsConnect.inputs.size());
        assertTrue(ShadowGsConnect.inputs.get(1).endsWith("65 DOWN"));

        gs.InsertCoin(1, 2);
        assertEquals(GsNotify.InsertCoinResult.Code.NOT_ENOUGH_COIN, ((GsNotify.InsertCoinResult) data.get(6)).s_Code);
        gs.Stop(true);
        assertEquals(GsNotify.KickedReason.Code.REQUIRED, ((GsNotify.KickedReason) data.get(7)).s_Code);
    }
}
