// Stand-in for libClientCore's lobby client behind com.tellanor.clientcore.GlsConnect and the lobby
// server (GLS) it talks to: neither can be had, so each request is answered at once through the
// GlsNotify given to Start, built from the values of the calls made. A game server is given on
// 127.0.0.1.
package cn.steamingnow.shadows;

import com.tellanor.clientcore.Common;
import com.tellanor.clientcore.GlsConnect;
import com.tellanor.clientcore.GlsNotify;
import com.tellanor.clientcore.GlsNotify.*;
import com.tellanor.clientcore.GsConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GlsConnect.class)
public class ShadowGlsConnect {
    private static final String GS_IP = "127.0.0.1";
    private final GsConnect.Description gsDefaults = new GsConnect.Description();
    private GlsNotify notify;
    private GlsConnect.Description login = new GlsConnect.Description();
    private final TreeSet<Integer> regions = new TreeSet<>();
    private final TreeSet<Integer> queued = new TreeSet<>();
    private GlsUserQueueInfo.QueueGameInfo game;
    private GlsConnectGSInfo gs;
    private boolean observable;
    private int given;
    private final Map<Integer, GlsRoomList.Room> rooms = new HashMap<>();
    private final Map<Integer, String> passwds = new HashMap<>();

    @Implementation
    protected int Start(GlsConnect.Description sd, GlsNotify nt, int chid) {
        if (sd.GlsAddress == null || sd.GlsPort < 0) {
            return Common.EC_NET_CONNECT_FAILURE;
        }
        notify = nt;
        login = sd;
        Gls_Notify n = new Gls_Notify();
        n.s_Notify = sd.NickName + " connected to " + sd.GlsAddress + ":" + sd.GlsPort;
        return post(MSG_DATA_TYPE.NOTIFY_INFORMATION, n);
    }

    @Implementation
    protected void Stop() {
        post(MSG_DATA_TYPE.IO_DISCONNECT, Common.EC_MANUAL_STOP);
        notify = null;
    }

    @Implementation
    protected int TellResult(int ip, int gsport, GlsConnect.ConnectGSResult result, int chid) {
        System.out.println("[GLS] TellResult " + result + " for game server port " + gsport);
        if (result == GlsConnect.ConnectGSResult.CGR_SUCCESS) {
            queued.clear();
        }
        return Common.EC_SUCCESS;
    }

    @Implementation
    protected int JoinQueue(int[] regionIds, int serverid, int serverver, Common.Game_Mode gamemode,
            Common.Game_Payment payment, int cost, int matchtime, boolean allow_observe, String udid,
            String devicetoken) {
        game = new GlsUserQueueInfo.QueueGameInfo();
        game.s_Regions = regionIds;
        game.s_GameID = serverid;
        game.s_GameMode = gamemode;
        game.s_Payment = payment;
        for (int id : regionIds) {
            regions.add(id);
            queued.add(id);
        }
        int code = post(MSG_DATA_TYPE.JOIN_QUEUE_RESULT, queueInfo());
        if (code != Common.EC_SUCCESS || regionIds.length == 0) {
            return code;
        }
        gs = new GlsConnectGSInfo();
        gs.s_RegionID = regionIds[0];
        gs.s_GSID = ++given;
        gs.s_GSMToken = login.LoginToken;
        gs.s_GSIP = GS_IP;
        gs.s_GSTCPPort = gsDefaults.GsServerTcpPort;
        gs.s_GSUDPPort = gsDefaults.GsServerUdpPort;
        gs.s_GameID = serverid;
        gs.s_GameMode = gamemode;
        gs.s_Payment = payment;
        gs.s_InputDevice = gsDefaults.InputDevice;
        observable = allow_observe;
        return post(MSG_DATA_TYPE.NOTIFY_CONNECT_GS, gs);
    }

    @Implementation
    protected int LeaveQueue(int[] regionIds) {
        for (int id : regionIds) {
            queued.remove(id);
        }
        return post(MSG_DATA_TYPE.LEAVE_QUEUE_RESULT, queueInfo());
    }

    @Implementation
    protected int RequestAllRegionStatus() {
        GlsAllRegionStatus all = new GlsAllRegionStatus();
        List<GlsRegionStatus> list = new ArrayList<>();
        for (int id : regions) {
            list.add(status(id));
        }
        all.s_RegionStatus = list.toArray(new GlsRegionStatus[0]);
        return post(MSG_DATA_TYPE.RESPONSE_ALLREGIONSTATUS, all);
    }

    @Implementation
    protected int RequestRegionDetail(int regionid) {
        regions.add(regionid);
        GlsOneRegionDetail d = new GlsOneRegionDetail();
        d.s_Code = Common.EC_SUCCESS;
        d.s_RegionStatus = status(regionid);
        boolean in = queued.contains(regionid);
        GlsOneRegionDetail.QueuedUser u = new GlsOneRegionDetail.QueuedUser();
        if (in) {
            u.s_Position = 1;
            u.s_AccountID = login.AccountID;
            u.s_NickName = login.NickName;
            u.s_QueuedGameID = game.s_GameID;
            u.s_GameMode = game.s_GameMode;
            u.s_Allocated = gs != null;
        }
        d.s_TopUsers = in ? new GlsOneRegionDetail.QueuedUser[] {u} : new GlsOneRegionDetail.QueuedUser[0];
        d.s_TopGames = in ? new String[] {String.valueOf(game.s_GameID)} : new String[0];
        return post(MSG_DATA_TYPE.RESPONSE_REGIONDETAIL, d);
    }

    @Implementation
    protected int RequestRoomList(int serverid, int serverver, boolean categorized) {
        GlsRoomList list = new GlsRoomList();
        list.s_Code = Common.EC_SUCCESS;
        List<GlsRoomList.Room> found = new ArrayList<>();
        for (GlsRoomList.Room r : rooms.values()) {
            if (r.s_RoomGame.s_GameID == serverid) {
                found.add(r);
            }
        }
        list.s_Rooms = found.toArray(new GlsRoomList.Room[0]);
        return post(MSG_DATA_TYPE.RESPONSE_ROOM_INFORMATION, list);
    }

    /** Joins the room, or makes it with this password when it is new. */
    @Implementation
    protected int JoinRoom(int sid, int roomid, String passwd) {
        GlsJoinRoomResult res = new GlsJoinRoomResult();
        if (!rooms.containsKey(roomid)) {
            GlsRoomList.Room r = new GlsRoomList.Room();
            r.s_RoomID = roomid;
            r.s_RoomGame = new GlsRoomList.RoomGame();
            r.s_RoomGame.s_GameID = sid;
            r.s_Users = new GlsRoomList.RoomUser[] {me()};
            r.s_RoomBaseInfo = new GlsRoomList.RoomBaseInfo();
            rooms.put(roomid, r);
            setPasswd(roomid, passwd);
        } else if (!isEmpty(passwds.get(roomid)) && !passwds.get(roomid).equals(passwd)) {
            res.s_Code = 1;
            res.s_Reason = "wrong password for room " + roomid;
            return post(MSG_DATA_TYPE.JOIN_ROOM_RESULT, res);
        }
        res.s_Code = Common.EC_SUCCESS;
        res.s_RoomInfo = new GlsJoinRoomResult.RoomInfo();
        res.s_RoomInfo.s_RoomID = roomid;
        res.s_RoomInfo.s_GsIP = GS_IP;
        res.s_RoomInfo.s_GsTCP = gsDefaults.GsServerTcpPort;
        res.s_RoomInfo.s_GsUDP = gsDefaults.GsServerUdpPort;
        res.s_RoomInfo.s_GsmToken = login.LoginToken;
        res.s_RoomInfo.s_GameID = sid;
        return post(MSG_DATA_TYPE.JOIN_ROOM_RESULT, res);
    }

    @Implementation
    protected int QueryRoomInfo(int roomid) {
        return post(MSG_DATA_TYPE.QUERY_ROOM_INFO_RESULT, roomInfo(roomid));
    }

    @Implementation
    protected int ChangeRoomName(int roomid, String roomname) {
        if (rooms.containsKey(roomid)) {
            rooms.get(roomid).s_RoomBaseInfo.s_RoomName = roomname;
        }
        return post(MSG_DATA_TYPE.CHANGE_ROOM_NAME_RESULT, roomInfo(roomid));
    }

    @Implementation
    protected int ChangeRoomPasswd(int roomid, String psswd) {
        if (rooms.containsKey(roomid)) {
            setPasswd(roomid, psswd);
        }
        return post(MSG_DATA_TYPE.CHANGE_ROOM_PASSWD_RESULT, roomInfo(roomid));
    }

    @Implementation
    protected int Chat(int target, boolean istoall, String content) {
        GlsChat chat = new GlsChat();
        chat.s_RoomID = target;
        chat.s_AccountID = login.AccountID;
        chat.s_ChatMsg = content;
        return post(MSG_DATA_TYPE.CHAT_MESSAGE, chat);
    }

    @Implementation
    protected int RequestRunningGame() {
        GlsRunningGames run = new GlsRunningGames();
        run.s_Code = gs != null ? Common.EC_SUCCESS : 1;
        run.s_GlsConnectGSInfo = gs;
        return post(MSG_DATA_TYPE.QUERY_RUNNING_GAME_RESULT, run);
    }

    /** The game given to this client is watchable when it was queued for with allow_observe. */
    @Implementation
    protected int QueryObservableGameList(int regionid, int sid, int serverid) {
        regions.add(regionid);
        GlsObservableGameList list = new GlsObservableGameList();
        list.s_Code = Common.EC_SUCCESS;
        list.s_Games = new GlsObservableGameList.ObservableGame[0];
        if (observable && gs.s_RegionID == regionid && gs.s_GameID == serverid) {
            GlsObservableGameList.ObservableGame g = new GlsObservableGameList.ObservableGame();
            g.s_GSID = gs.s_GSID;
            g.s_Game = new GlsRoomList.RoomGame();
            g.s_Game.s_GameID = gs.s_GameID;
            g.s_Region = new GlsRoomList.RoomRegion();
            g.s_Region.s_RegionID = regionid;
            g.s_Players = new GlsRoomList.RoomUser[] {me()};
            g.s_GameMode = gs.s_GameMode;
            g.s_InputDevice = gs.s_InputDevice;
            list.s_Games = new GlsObservableGameList.ObservableGame[] {g};
        }
        return post(MSG_DATA_TYPE.QUERY_OBSERVE_GAMELIST_RESULT, list);
    }

    @Implementation
    protected int RequestObserveGame(int slot, int viewers) {
        GlsObserveGameResult res = new GlsObserveGameResult();
        res.s_Code = observable && gs.s_GSID == slot ? Common.EC_SUCCESS : 1;
        if (res.s_Code == Common.EC_SUCCESS) {
            res.s_ObserveGsInfo = new GlsObserveGameResult.ObserveGsInfo();
            res.s_ObserveGsInfo.s_GSID = slot;
            res.s_ObserveGsInfo.s_GSIP = gs.s_GSIP;
            res.s_ObserveGsInfo.s_TCPPort = gs.s_GSTCPPort;
            res.s_ObserveGsInfo.s_UDPPort = gs.s_GSUDPPort;
        }
        return post(MSG_DATA_TYPE.REQUEST_OBSERVE_GAME_RESULT, res);
    }

    private int post(MSG_DATA_TYPE type, Object data) {
        if (notify == null) {
            return Common.EC_NET_CONNECT_FAILURE;
        }
        notify.OnPostMessage(type, data);
        return Common.EC_SUCCESS;
    }

    private GlsUserQueueInfo queueInfo() {
        GlsUserQueueInfo info = new GlsUserQueueInfo();
        List<GlsUserQueueInfo.QueueInfo> list = new ArrayList<>();
        for (int id : queued) {
            GlsUserQueueInfo.QueueInfo q = new GlsUserQueueInfo.QueueInfo();
            q.s_RegionID = id;
            q.s_Position = 1;
            q.s_QueueCurrentNum = 1;
            list.add(q);
        }
        info.s_QueueInfos = list.toArray(new GlsUserQueueInfo.QueueInfo[0]);
        info.s_LastQueueGameInfo = game;
        return info;
    }

    private GlsRegionStatus status(int id) {
        GlsRegionStatus s = new GlsRegionStatus();
        s.s_RegionID = id;
        s.s_QueueCurrentNum = queued.contains(id) ? 1 : 0;
        s.s_Load = gs != null && gs.s_RegionID == id ? 1 : 0;
        return s;
    }

    private GlsRoomList.RoomUser me() {
        GlsRoomList.RoomUser u = new GlsRoomList.RoomUser();
        u.s_Index = 0;
        u.s_AccountID = login.AccountID;
        u.s_NickName = login.NickName;
        return u;
    }

    private GlsRoomInfo roomInfo(int roomid) {
        GlsRoomInfo info = new GlsRoomInfo();
        info.s_RoomID = roomid;
        info.s_RoomInfo = rooms.get(roomid);
        info.s_Code = info.s_RoomInfo != null ? Common.EC_SUCCESS : 1;
        info.s_RoomPasswd = passwds.get(roomid);
        return info;
    }

    private void setPasswd(int roomid, String passwd) {
        passwds.put(roomid, passwd);
        rooms.get(roomid).s_RoomBaseInfo.s_NeedPasswd = !isEmpty(passwd);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
