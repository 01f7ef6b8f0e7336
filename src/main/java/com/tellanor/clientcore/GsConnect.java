/*
 * Wraps a native library for a game-server streaming session, and every operation in the class is
 * a native method. A static initializer loads ClientCore once, when the class is initialized.
 * Description is the serializable settings object passed to Start along with a GsNotify callback
 * and an int handle. The other methods send input, toggle video, audio and cursor streams, tune
 * intervals and timeouts, or switch decode, render and bitrate settings.
 */
package com.tellanor.clientcore;

import android.view.Surface;

import java.io.Serializable;

public final class GsConnect {

	/**
	 * Description
	 *
	 */
	public static final class Description implements Serializable 
	{
		/**
		 * With a fixed serialVersionUID, a serialized Description stays readable by a build whose
		 * value matches. Changing the value makes older streams fail with InvalidClassException.
		 */
		private static final long serialVersionUID = 1459461425945702096L;
		
		
		/**
		 * String fields start null and print as null. Every other field has a non-null default, so
		 * a Description that is only partly filled still carries values for all non-string fields.
		 */
		public String 					GsServerAddr = null; 
		public int 						GsServerTcpPort = 9000; 
		public int 						GsServerUdpPort = 0; 
		public int 						VideoWidth = 0; 
		public int 						VideoHeight = 0; 
		public int 						VideoBitrate = 8000; 
		public int 						VideoFps = 30; 
		public int 						VideoGOP = 125; 
		public Common.H264_Profile 		VideoH264Profile = Common.H264_Profile.Main; 
		public boolean 					OpenVR = false; 
		public boolean 					OpenVideo = false; 
		public boolean 					OpenAudio = false; 
		public boolean 					OpenCursor = false; 
		public int 						GsmID = 0; 
		public String 					GsmToken = null; 
		public int 						GameID = 0; 
		public int 						SaveID = 0; 
		public int 						SerialID = 0; 
		public int 						GamepackID = 0; 
		public Common.Game_Mode 		GameMode = Common.Game_Mode.Single_Player_No_Save; 
		public Common.Game_Payment 		Payment = Common.Game_Payment.Trial; 
		public int 						ArenaBattleID = 0; 
		public int 						AccountID = 0; 
		public String 					DeviceUUID = null; 
		public Common.Input_Device 		InputDevice = Common.Input_Device.XBOX360CONTROLLER; 
		public Common.Player_Role 		PlayerRole = Common.Player_Role.Player; 
		public String 					LoginToken = null; 
		public String 					NickName = null; 
		public String 					OpToken = null; 
		public Common.ClientType 		Client_Type = Common.ClientType.MOBILE_ANDROID_PAD; 
		
		// 适用的客户端版本
		public int ClientVersion = 20140904;
		
		@Override
		public String toString()
		{
			return "Description [GsServerAddr=" 
					+ GsServerAddr
					+ ", GsServerTcpPort=" + GsServerTcpPort 
					+ ", GsServerUdpPort=" + GsServerUdpPort 
					+ ", VideoWidth=" + VideoWidth 
					+ ", VideoHeight=" + VideoHeight 
					+ ", VideoBitrate=" + VideoBitrate 
					+ ", VideoFps=" + VideoFps 
					+ ", VideoGOP=" + VideoGOP 
					+ ", VideoH264Profile=" + VideoH264Profile 
					+ ", OpenVR=" + OpenVR 
					+ ", OpenVideo=" + OpenVideo 
					+ ", OpenAudio=" + OpenAudio 
					+ ", OpenCursor=" + OpenCursor 
					+ ", GsmID=" + GsmID
					+ ", GsmToken=" + GsmToken 
					+ ", GameID=" + GameID 
					+ ", SaveID=" + SaveID 
					+ ", SerialID=" + SerialID 
					+ ", GamepackID=" + GamepackID 
					+ ", GameMode=" + GameMode 
					+ ", Payment=" + Payment 
					+ ", ArenaBattleID=" + ArenaBattleID
					+ ", AccountID=" + AccountID 
					+ ", DeviceUUID=" + DeviceUUID 
					+ ", InputDevice=" + InputDevice 
					+ ", PlayerRole=" + PlayerRole 
					+ ", LoginToken=" + LoginToken 
					+ ", NickName=" + NickName 
					+ ", OpToken=" + OpToken 
					+ ", Client_Type=" + Client_Type
					+ ", ClientVersion=" + ClientVersion 
					+ "]";
		}
	}
	
	
	static {
		// This runs once, on class initialization. If the library cannot be found, loadLibrary
		// throws UnsatisfiedLinkError, the class fails to initialize, and later uses of GsConnect
		// fail with NoClassDefFoundError.
		System.loadLibrary("ClientCore");
	}
	
	public native void DebugIOOnly(boolean p_bIOOnlyDebug);

	public native void Stop(boolean p_bClickQuit);

	public native void Kick(int p_iPlayerIndex);

	public native void ChangePos(int p_iNewPos);

	public native void SwitchAVC(boolean p_bEnableVideo, boolean p_bEnableAudio, boolean p_bEnableCursor);

	public native void SetStatisticInterval(int p_iInterval);
	
	public native void SetNetQualityInterval(int p_iInterval);

	public native void SetUDPPacketTimeout(int p_iTimeout);

	/**
	 * Start returns a Common.ResultMessage instead of throwing on a failure it reports. It
	 * receives the Description, the callback object and an int handle together.
	 */
	public native Common.ResultMessage Start(Description p_cDescription, GsNotify p_cNotify, int p_iNotifyHandle);

	public native void SendCursorPos(int p_iPosx, int p_iPosy);

	public native void SendMousePos(int p_iPosx, int p_iPosy);

	public native void SendMouseClick(int p_iPosx, int p_iPosy, InputDev.Mouse p_eMouse, InputDev.Action p_eAction);

	public native void SendKeyEvent(int p_iScanCode, InputDev.Action p_eAction);

	/**
	 * The player index is a Java byte, so any value above 127 wraps to a negative number before it
	 * reaches the native side.
	 */
	public native void SendGamePadEvent(byte p_bPlayerIndex, InputDev.Xinput p_cXinputEvent);
	
	public native void SendGamePadEventNew(byte p_bPlayerIndex, InputDev.XinputNew p_cXinputNewEvent);

	public native void SendStringInput(String p_cInputString);

	public native void SendNullEvent();
	
	public native void InsertCoin(int p_iBundleID, int p_iCoinCount);

	// Reset

	public native int ResetVideoRenderType(Common.VideoRenderType p_eRenderType, Surface p_cSurface);

	public native int ResetVideoDecodeType(Common.VideoDecodeType p_eDecodeType, Surface p_cSurface, int p_iUVSType, String p_cUrl);

	public native int ResetAudioDecodeType(Common.AudioDecodeType p_eAudioType);

	public native int ResetAudioPlayType(Common.AudioPlayType p_eAudioType);

	/**
	 * Unlike the Reset*Type methods, which return an int, this method returns void, so the caller
	 * gets no result value from it.
	 */
	public native void ResetVideoBitrate(int p_iBitrate);
}
