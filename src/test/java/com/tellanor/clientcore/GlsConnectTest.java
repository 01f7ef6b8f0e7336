package com.tellanor.clientcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tellanor.clientcore.GlsNotify.MSG_DATA_TYPE;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlsConnectTest {
    private final List<MSG_DATA_TYPE> types = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();

    private <T> T last(MSG_DATA_TYPE type, Class<T> payload) {
        assertEquals(type, types.get(types.size() - 1));
        return payload.cast(data.get(data.size() - 1));
    }

    @Test
    public void lobbyAnswersEachRequestWithThePayloadItsTagNames() {
        GlsConnect gls = new GlsConnect();
        GlsConnect.Description login = new GlsConnect.Description();
        login.GlsAddress = "127.0.0.1";
        login.GlsPort = 8100;
        login.AccountID = 7;
        login.NickName = "nick";
        login.LoginToken = "tok";
        assertEquals(Common.EC_SUCCESS, gls.Start(login, (t, d) -> { types.add(t); data.add(d); }, 1));
        assertTrue(last(MSG_DATA_TYPE.NOTIFY_INFORMATION, GlsNotify.Gls_Notify.class).s_Notify.contains("127.0.0.1:8100"));

        gls.JoinQueue(new int[] {3}, 42, 1, Common.Game_Mode.Single_Player_No_Save, Common.Game_Payment.Trial,
                0, 0, true, "uuid", null);
        assertEquals(MSG_DATA_TYPE.JOIN_QUEUE_RESULT, types.get(types.size() - 2));
        GlsNotify.GlsUserQueueInfo queue = (GlsNotify.GlsUserQueueInfo) data.get(data.size() - 2);
        assertEquals(3, queue.s_QueueInfos[0].s_RegionID);
        assertEquals(42, queue.s_LastQueueGameInfo.s_GameID);
        GlsNotify.GlsConnectGSInfo gs = last(MSG_DATA_TYPE.NOTIFY_CONNECT_GS, GlsNotify.GlsConnectGSInfo.class);
        assertEquals("127.0.0.1", gs.s_GSIP);
        assertEquals("tok", gs.s_GSMToken);

        gls.RequestAllRegionStatus();
        GlsNotify.GlsRegionStatus region = last(MSG_DATA_TYPE.RESPONSE_ALLREGIONSTATUS, GlsNotify.GlsAllRegionStatus.class).s_RegionStatus[0];
        assertEquals(3, region.s_RegionID);
        gls.RequestRegionDetail(3);
        assertEquals("nick", last(MSG_DATA_TYPE.RESPONSE_REGIONDETAIL, GlsNotify.GlsOneRegionDetail.class).s_TopUsers[0].s_NickName);
        gls.LeaveQueue(new int[] {3});
        assertEquals(0, last(MSG_DATA_TYPE.LEAVE_QUEUE_RESULT, GlsNotify.GlsUserQueueInfo.class).s_QueueInfos.length);

        gls.JoinRoom(42, 5, "pw");
        gls.JoinRoom(42, 5, "bad");
        assertEquals(1, last(MSG_DATA_TYPE.JOIN_ROOM_RESULT, GlsNotify.GlsJoinRoomResult.class).s_Code);
        gls.JoinRoom(42, 5, "pw");
        assertEquals(Common.EC_SUCCESS, last(MSG_DATA_TYPE.JOIN_ROOM_RESULT, GlsNotify.GlsJoinRoomResult.class).s_Code);
        gls.JoinRoom(42, 6, null);
        gls.ChangeRoomName(6, "open room");
        assertEquals("open room", last(MSG_DATA_TYPE.CHANGE_ROOM_NAME_RESULT, GlsNotify.GlsRoomInfo.class).s_RoomInfo.s_RoomBaseInfo.s_RoomName);
        gls.RequestRoomList(42, 1, false);
        assertEquals(2, last(MSG_DATA_TYPE.RESPONSE_ROOM_INFORMATION, GlsNotify.GlsRoomList.class).s_Rooms.length);

        gls.Chat(6, true, "hello");
        assertEquals("hello", last(MSG_DATA_TYPE.CHAT_MESSAGE, GlsNotify.GlsChat.class).s_ChatMsg);

        gls.QueryObservableGameList(3, 0, 42);
        GlsNotify.GlsObservableGameList.ObservableGame game =
                last(MSG_DATA_TYPE.QUERY_OBSERVE_GAMELIST_RESULT, GlsNotify.GlsObservableGameList.class).s_Games[0];
        gls.RequestObserveGame(game.s_GSID, 1);
        assertEquals(gs.s_GSTCPPort, last(MSG_DATA_TYPE.REQUEST_OBSERVE_GAME_RESULT, GlsNotify.GlsObserveGameResult.class).s_ObserveGsInfo.s_TCPPort);

        gls.Stop();
        assertEquals(Common.EC_MANUAL_STOP, (int) last(MSG_DATA_TYPE.IO_DISCONNECT, Integer.class));
    }
}
