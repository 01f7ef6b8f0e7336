/*
 * Binds Java calls to the native ClientCore library: Start takes connection settings, a GlsNotify
 * callback and a channel id, and the other methods pass queue, room, chat and region requests
 * straight to native code, most of them returning an int code.
 */
package com.tellanor.clientcore;

import java.io.Serializable;

public class GlsConnect 
{
	/**
	 * Runs once when the class initializes, before any native method can be called; if the library
	 * cannot be found, class initialization fails with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("ClientCore");
	}
	
	public native int Start(Description sd, GlsNotify nt, int chid);
	public native void Stop();
	public static enum ConnectGSResult
	{
		CGR_SUCCESS(0),
		CGR_ABORT(1),
		CGR_FAILURE(2);
		
		public final int value;
		private ConnectGSResult(int value)
		{
			this.value = value;
		}
	};
	/**
	 * The ConnectGSResult object itself is passed to native code, not its int value.
	 */
	public native int TellResult(int ip, int gsport, ConnectGSResult result, int chid);

	public native int JoinQueue(int[] regionIds, 
								  int serverid,
								  int serverver,
								  Common.Game_Mode gamemode,
								  Common.Game_Payment payment,
								  int cost,
								  int matchtime,
								  boolean allow_observe,
								  String udid,
								  String devicetoken);
	public native int LeaveQueue(int[] regionIds);

	public native int RequestRoomList(int serverid, int serverver, boolean categorized);
	public native int JoinRoom(int sid, int roomid, String passwd);
	public native int QueryRoomInfo(int roomid);
	public native int ChangeRoomName(int roomid, String roomname);
	public native int ChangeRoomPasswd(int roomid, String psswd);

	public native int Chat(int target, boolean istoall, String content);
	public native int NotifyRunningGame();
	public native int RequestAllRegionStatus();
	public native int RequestRegionDetail(int regionid);
	
	public native int RequestRunningGame();	

	public native int RequestObserveGame(int slot,int viewers);
	public native int QueryObservableGameList(int regionid, int sid, int serverid);
	
	public static final class Description implements Serializable
	{
		/**
		 * A fixed serialVersionUID keeps serialized Description objects readable as long as the
		 * class stays compatible.
		 */
		private static final long serialVersionUID = -570775885524422941L;

		public String GlsAddress = null;
		/**
		 * Fields start at null or -1, so a value that was never set can be told apart from a real
		 * one.
		 */
		public int GlsPort = -1;
		
		public int AccountID = -1;
		public String NickName = null;
		public String DeviceUUID = null;
		public String LoginToken = null;
		public int ClientVersion = -1;
		
		@Override
		public String toString() {
			return "Description [GlsAddress=" + GlsAddress + ", GlsPort="
					+ GlsPort + ", AccountID=" + AccountID + ", NickName="
					+ NickName + ", DeviceUUID=" + DeviceUUID + ", LoginToken="
					+ LoginToken + ", ClientVersion=" + ClientVersion + "]";
		}
	}
}
