/*
 * Defines the callback contract and the plain data holders for messages from the queue and room
 * service. Each message arrives through OnPostMessage as an MSG_DATA_TYPE tag plus an Object
 * payload. Every holder exposes public mutable fields with no logic beyond toString, so the sender
 * fills fields directly and the receiver reads them after a cast. Several holders reuse others:
 * GlsRegionStatus appears in both region messages, GlsRoomList's RoomGame, RoomRegion, RoomUser
 * and Room reappear in the observation and room-info payloads, and GlsRunningGames bundles a
 * GlsConnectGSInfo, an ObservableGame and an ObserveGsInfo. Each toString prints its fields and
 * uses Arrays.toString for array fields.
 */
package com.tellanor.clientcore;

import java.io.Serializable;
import java.util.Arrays;

/**
 * There is one callback method for every message kind, so an implementation must branch on the tag
 * to choose the holder class to cast the payload to. Nothing in these types enforces which class
 * goes with which tag.
 */
public interface GlsNotify
{
	/**
	 * MSG_DATA_TYPE
	 *
	 */
	enum MSG_DATA_TYPE
	{
		/**
		 * Code matches these constants by identity or in a switch. Reordering them changes each
		 * constant's ordinal(), so any code that stores or exchanges ordinals would read different
		 * meanings.
		 */
		IO_DISCONNECT,               // 断线
		RESPONSE_ALLREGIONSTATUS,    // 返回服务器状态
		RESPONSE_REGIONDETAIL,       // 返回服务器区详细状态
		JOIN_QUEUE_RESULT,           // 加入区域后，返回的信息
		LEAVE_QUEUE_RESULT,          // 离开区域队列的结果
		NOTIFY_CONNECT_GS,           // 通知连接GS
		NOTIFY_INFORMATION,          // 通知信息
		NOTIFY_KICKED,               // 被踢掉
		NOTIFY_USER_QUEUE_CHANGED,   // 排队用户改变变更
		RESPONSE_ROOM_INFORMATION,   // 返回房间信息
		JOIN_ROOM_RESULT,            // 创建或加入房间结果
		CHANGE_ROOM_NAME_RESULT,     // 更改房间名
		CHANGE_ROOM_PASSWD_RESULT,   // 更改房间密码
		QUERY_ROOM_INFO_RESULT,      // 查询用户房间信息
		CHAT_MESSAGE,                // 聊天信息
		QUERY_OBSERVE_GAMELIST_RESULT, // 查询可观看游戏列表
		REQUEST_OBSERVE_GAME_RESULT, // 请求观看游戏结果
		QUERY_RUNNING_GAME_RESULT,   // 查询正在运行游戏
		NOTIFY_ONLINE_DEVICE,        // 通知设备在线信息
		QUERY_DEVICE_LIST_RESULT,    // 查询在线设备列表
		REQUEST_RANDOM_OBSERVE_GAME_RESULT, // 随即请求观看游戏回应
		ARENA_HALL_STATUS,           // 竞技大厅在线人数信息
		ARENA_START_COUNT_DOWN,      // 竞技开始倒计时信息
		ARENA_END_COUNT_DOWN,        // 竞技结束倒计时信息
		ARENA_ROLE_SELECT_FINISH,    // 角色选择结束
		ARENA_BATTLE_FINISH,         // 竞技结束
	}
	
	/**
	 * NotifyAllRegion and OneRegionDetail
	 *
	 */
	final public static class GlsRegionStatus 
	{
		/**
		 * Int fields in these holders start at -1 and references at null, so a field the sender
		 * never filled reads as -1 or null rather than as 0.
		 */
		public int 			s_RegionID = -1; 			//区域ID
		public String 		s_RegionName = null;  		//区域名称
		public int 			s_Load = -1; 				//负载值
		public int 			s_QueueMaxSize = -1; 		//队列最大值
		public int 			s_QueueCurrentNum = -1; 	//仍在排队的数量
		public int 			s_QueueVIPNum = -1; 		//仍在排队的VIP的人数
		public int 			s_QueueSVIPNum = -1; 		//仍在排队的SVIP人数
		public int 			s_CPULoad = -1; 			//CPU负载
		public int 			s_GPULoad = -1; 			//GPU负载
		
		@Override
		public String toString()
		{
			// String fields are concatenated directly, so a null s_RegionName prints as the text
			// null instead of throwing.
			return "GlsRegionStatus [s_RegionID=" + s_RegionID + ", s_RegionName=" + s_RegionName + ", s_Load=" + s_Load
					+ ", s_QueueMaxSize=" + s_QueueMaxSize + ", s_QueueCurrentNum=" + s_QueueCurrentNum + ", s_QueueVIPNum=" + s_QueueVIPNum + ", s_QueueSVIPNum="
					+ s_QueueSVIPNum + ", s_CPULoad=" + s_CPULoad + ", s_GPULoad=" + s_GPULoad + "]";
		}
	}
	
	/**
	 * This class wraps a bare array. While s_RegionStatus is still null, Arrays.toString returns
	 * the text null, so toString works before the array is filled.
	 */
	final public static class GlsAllRegionStatus
	{
		public GlsRegionStatus[] 		s_RegionStatus = null; // 区域信息
		
		@Override
		public String toString()
		{
			return "GlsAllRegionStatus [s_RegionStatus=" + Arrays.toString(s_RegionStatus) + "]";
		}
	}
	
	/**
	 * This class pairs a result code and description with detail data. s_RegionStatus uses the
	 * same class as each GlsAllRegionStatus entry, so a field added to GlsRegionStatus shows up in
	 * both messages.
	 */
	final public static class GlsOneRegionDetail
	{
		public static final class QueuedUser
		{  
			public int 				s_Position = -1; 				//位置
			public int 				s_AccountID = -1; 				//用户账号ID
			public String 			s_NickName = null; 				//用户昵称
			public String 			s_Avatar = null; 				//头像图片
			public int 				s_Level = -1; 					//用户等级
			public int 				s_VIPLevel = -1; 				//VIP等级
			public int				s_SVIPLevel = -1;            	//SVIP等级
			public int 				s_QueuedGameID = -1; 			//加入的游戏ID
			public String 			s_QueuedGameName = null; 		//加入排队的游戏名称
			public String 			s_QueuedGamePic = null; 		//加入排队游戏的游戏图片
			public boolean 			s_Allocated = false; 			//是否已经被分配
			/**
			 * The enum field defaults to null rather than to a constant. A receiver switching on
			 * s_GameMode must check for null first, because a switch on a null enum throws
			 * NullPointerException.
			 */
			public Common.Game_Mode 	s_GameMode = null;     			//游戏的运行模式
			
			@Override
			public String toString()
			{
				return "QueuedUser [s_Position=" + s_Position + ", s_AccountID=" + s_AccountID 
						+ ", s_NickName=" + s_NickName + ", s_Avatar=" + s_Avatar 
						+ ", s_Level=" + s_Level+ ", s_VIPLevel=" + s_VIPLevel 
						+", s_SVIPLevel=" + s_SVIPLevel+
						", s_QueuedGameID=" + s_QueuedGameID 
						+ ", s_QueuedGameName=" + s_QueuedGameName + ", s_QueuedGamePic=" + s_QueuedGamePic
						+ ", s_Allocated=" + s_Allocated + ", s_GameMode=" + s_GameMode + "]";
			}
		}
		
		public int 					s_Code = -1;      		//结果代码
		public String 				s_Desc = null;    		//结果描述
		public GlsRegionStatus 		s_RegionStatus = null;  //区域状态信息
		public QueuedUser[] 		s_TopUsers = null; 		//位于队列头部的用户
		public String[] 			s_TopGames = null; 		//排队最多的游戏
		
		@Override
		public String toString()
		{
			return "GlsOneRegionDetail [s_Code=" + s_Code + ", s_Desc=" + s_Desc + ", s_RegionStatus=" + s_RegionStatus + ", s_TopUsers=" + Arrays.toString(s_TopUsers)
					+ ", s_TopGames=" + Arrays.toString(s_TopGames) + "]";
		}
	}
	

	/**
	 * 通知客户需要到哪里拿一个已经存在的GS
	 *
	 */
	public final static class GlsConnectGSInfo implements Serializable
	{
		/**
		 * With a fixed serialVersionUID, Java serialization accepts a stream written by another
		 * build of this class as long as the value matches. Changing the value makes previously
		 * written streams fail with InvalidClassException.
		 */
		private static final long serialVersionUID = 4643960376675153803L;
		
		public int 							s_RegionID = -1; 			//所属区域ID
		public int 							s_GSMID = -1;  				//所属GSM
		public String 						s_GSMToken = null; 			//GSM临时Token
		public int	 						s_GSID = -1; 				//GSID
		public String						s_GSIP = null; 				//GS的IP
		public int		 					s_GSTCPPort = -1; 			//GS的TCP端口
		public int							s_GSUDPPort = -1; 			//GS的UDP端口
		public boolean 						s_IsLeftOver = false;  		//是否是别人退出的GS
		public int 							s_SVIPWaitTimeout = -1; 	//SVIP等待超时时间
		public int 							s_VIPWaitTimeout = -1; 		//VIP等待超时时间
		public int 							s_NonVIPWaitTimeout = -1; 	//非VIP等待超时时间
		public int 							s_GameID = -1; 				//游戏ID
		public Common.Game_Mode 			s_GameMode = null; 			//游戏的运行模式
		public Common.Game_Payment 			s_Payment = null; 			//付费游戏标识
		public Common.Input_Device			s_InputDevice = null; 		//输入设备
		public int 							s_SaveID = -1;				//内存存档ID
		public int 							s_SerialID  = -1; 			//游戏档期ID
		/**
		 * These three fields have no per-field note. They default to false and null like the rest,
		 * and toString includes them.
		 */
		public boolean 						s_VRMode = false; 
		public String 						s_RoomPasswd = null; 
		public String 						s_RoomName = null; 
		
		@Override
		public String toString()
		{
			// Fields are listed in declaration order. A newly added field must also be added here,
			// or it will be missing from the printed text.
			return "GlsConnectGSInfo [s_RegionID=" + s_RegionID
					+ ", s_GSMID=" + s_GSMID 
					+ ", s_GSMToken=" + s_GSMToken 
					+ ", s_GSID=" + s_GSID 
					+ ", s_GSIP=" + s_GSIP 
					+ ", s_GSTCPPort=" + s_GSTCPPort 
					+ ", s_GSUDPPort=" + s_GSUDPPort 
					+ ", s_IsLeftOver=" + s_IsLeftOver
					+ ", s_SVIPWaitTimeout="	+ s_SVIPWaitTimeout
					+ ", s_VIPWaitTimeout=" + s_VIPWaitTimeout + ", s_NonVIPWaitTimeout=" + s_NonVIPWaitTimeout
					+ ", s_GameID=" + s_GameID + ", s_GameMode=" + s_GameMode
					+ ", s_Payment=" + s_Payment +", s_InputDevice=" + s_InputDevice + ", s_SaveID=" + s_SaveID
					+ ", s_SerialID=" + s_SerialID +", s_VRMode="+s_VRMode
					+ ", s_RoomPasswd=" + s_RoomPasswd + ", s_RoomName=" + s_RoomName + "]";
		}
	}
	
	public final static class GlsQueueKicked
	{
		public int 				s_Code = -1; 		//结果代码
		public String 			s_Reason = null;  	//描述信息
		
		@Override
		public String toString()
		{
			return "GlsQueueKicked [s_Code=" + s_Code + ", s_Reason=" + s_Reason + "]";
		}
	}
	
	/**
	 * s_QueueInfos holds QueueInfo entries that carry region names and queue counts.
	 * s_LastQueueGameInfo is a single QueueGameInfo that refers to regions only by int ID.
	 */
	public final static class GlsUserQueueInfo 
	{
		public static final class QueueInfo
		{
			public int 						s_RegionID = -1;			//区域ID
			public String 					s_RegionName = null; 		//区域名称
			public int 						s_Position = -1; 			//位置
			public int 						s_QueueCurrentNum = -1; 	//仍在排队的数量
			public int 						s_QueueVIPNum = -1; 		//仍在排队的VIP的人数
			public int 						s_QueueSVIPNum = -1; 		//仍在排队的SVIP人数
			public String 					s_QueueStatus = null; 		//队列状态
		
			@Override
			public String toString()
			{
				return "QueueInfo [s_RegionID=" + s_RegionID + ", s_RegionName=" + s_RegionName + ", s_Position="
						+ s_Position + ", s_QueueCurrentNum=" + s_QueueCurrentNum + ", s_QueueVIPNum=" + s_QueueVIPNum + ", s_QueueSVIPNum=" + s_QueueSVIPNum
						+ ", s_QueueStatus=" + s_QueueStatus + "]";
			}
		}
		
		public static final class QueueGameInfo
		{
			/**
			 * s_Regions is a plain int array. Arrays.toString prints it as a bracketed,
			 * comma-separated list, or as null when unset.
			 */
			public int[]        			s_Regions = null; 			//区域
			public int 						s_GameID = -1; 				//游戏ID
			public String 					s_GameName = null; 			//游戏名称
			public Common.Game_Mode 		s_GameMode = null; 			//游戏的运行模式
			public Common.Game_Payment 		s_Payment = null; 			//付费游戏标识
			public int						s_SaveID = -1; 				//存档ID
			public int 						s_SerialID = -1; 			//游戏档期ID
			public boolean 					s_VRMode = false; 
			
			@Override
			public String toString()
			{
				return "QueueGameInfo [s_Regions=" + Arrays.toString(s_Regions) + ", s_GameID=" + s_GameID + ", s_GameName=" + s_GameName
						+ ", s_GameMode=" + s_GameMode + ", s_Payment=" + s_Payment
						+ ", s_SaveID=" + s_SaveID + ", s_SerialID=" + s_SerialID+", s_VRMode="+s_VRMode +"]";
			}
		}
		
		public QueueInfo[] 			s_QueueInfos = null;  		//排队信息
		public QueueGameInfo 		s_LastQueueGameInfo = null; //上次游戏信息
		
		@Override
		public String toString()
		{
			return "GlsUserQueueInfo [s_QueueInfos=" + Arrays.toString(s_QueueInfos) + ", s_LastQueueGameInfo=" + s_LastQueueGameInfo + "]";
		}
	}
	
	/**
	 * s_Type is a plain int, not an MSG_DATA_TYPE, so its values are not tied to that enum's
	 * constants.
	 */
	final public static class Gls_Notify
	{
		public int 				s_Type = -1; 		// 通知类型
		public String 			s_Notify = null; 	// 描述
		@Override
		public String toString()
		{
			return "Gls_Notify [s_Type=" + s_Type + ", s_Notify=" + s_Notify + "]";
		}
	}
	
	/**
	 * RoomList
	 * 
	 *
	 */
	public final static class GlsRoomList
	{
		/** RoomGame 
		 *
		 */
		public static final class RoomGame
		{
			public int 				s_GameID = -1; 		//游戏ID
			public String 			s_GameName = null; 	//游戏名
			public String 			s_GamePic = null; 	//游戏图片
			public int  			s_Level = -1; 		//游戏难度
			public int 				s_VIPLevel = -1; 	//VIP难度
			public int 				s_SVIPLevel = -1; 	//SVIP难度
			public int 				s_MaxUsers = -1; 	//最大可容纳人数
			public int 				s_Category = -1; 	//游戏分类
		
			@Override
			public String toString()
			{
				return "RoomGame [s_GameID=" + s_GameID + ", s_GameName=" + s_GameName 
						+ ", s_GamePic=" + s_GamePic + ", s_Level=" + s_Level + ", s_VIPLevel=" + s_VIPLevel 
						+ ", s_SVIPLevel=" + s_SVIPLevel + ", s_MaxUsers=" + s_MaxUsers + ", s_Category=" + s_Category + "]";
			}
		}
		/** RoomRegion
		 *
		 */
		public static final class RoomRegion
		{
			public int 					s_RegionID = -1; 			//区域
			public String 				s_RegionName = null;  		//区域名
			@Override
			public String toString()
			{
				return "RoomRegion [s_RegionID=" + s_RegionID + ", s_RegionName=" + s_RegionName + "]";
			}
		}
		/** RoomUser
		 *
		 */
		public static final class RoomUser
		{
			public int 					s_Index = -1; 			//用户索引
			public int 					s_AccountID = -1; 		//用户ID
			public String 				s_NickName = null; 		//用户昵称
			public int 					s_Level = -1; 			//用户等级
			public int 					s_VIPLevel = -1; 		//VIP等级
			public int                  s_SVIPLevel = -1;        //SVIP等级
			public String 				s_Avatar = null;   		//头像
			@Override
			public String toString()
			{
				return "RoomUser [s_Index=" + s_Index + ", s_AccountID=" + s_AccountID
						+ ", s_NickName=" + s_NickName
						+ ", s_Level=" + s_Level + ", s_VIPLevel=" + s_VIPLevel +", s_SVIPLevel="+s_SVIPLevel 
						+ ", s_Avatar=" + s_Avatar + "]";
			}
		}
		/** RoomBaseInfo
		 *
		 */
		public static final class RoomBaseInfo
		{
			public String 				s_RoomName = null; 			//房间名字
			public boolean 				s_NeedPasswd = false; 		//是否需要密码
			public int 					s_ElapsedTime = -1; 		//游戏经过时间
			public int 					s_AccessTimes = -1; 		//游戏启动次数
			public boolean       		s_VRMode = false;           //游戏是否为VR模式
			
			@Override
			public String toString()
			{
				return "RoomBaseInfo [s_RoomName=" + s_RoomName + ", s_NeedPasswd=" + s_NeedPasswd
						+ ", s_ElapsedTime=" + s_ElapsedTime + ", s_AccessTimes=" + s_AccessTimes + ", s_VRMode=" + s_VRMode + "]";
			}
		}
		/** Room
		 *
		 */
		public static final class Room
		{
			/**
			 * Room combines a RoomGame, a RoomRegion, a RoomUser array and a RoomBaseInfo. Any of
			 * them may still be null, and toString prints null for each without failing.
			 */
			public int 					s_RoomID = -1; 				//房间ID
			public RoomGame 			s_RoomGame = null;  		//游戏信息
			public RoomRegion 			s_RoomRegion = null; 		//区域信息
			public RoomUser[] 			s_Users = null;  			//房间的玩家
			public RoomBaseInfo 		s_RoomBaseInfo = null;  	//房间的基本信息
			@Override
			public String toString()
			{
				return "Room [s_RoomID=" + s_RoomID+ ", s_RoomGame=" + s_RoomGame 
						+ ", s_RoomRegion=" + s_RoomRegion
						+ ", s_Users=" + Arrays.toString(s_Users) 
						+ ", s_RoomBaseInfo=" + s_RoomBaseInfo + "]";
			}
		}
		
		public int 					s_Code = -1;			// 返回的结果代码
		public String 					s_Reason = null;  		// 说明
		public Room[] 					s_Rooms = null; 			// 房间信息
		
		@Override
		public String toString()
		{
			// The printed label is RoomList, not the class name GlsRoomList, so a search for the
			// class name will not match this output.
			return "RoomList [s_Code=" + s_Code + ", s_Reason=" + s_Reason
					+ ", s_Rooms=" + Arrays.toString(s_Rooms) + "]";
		}
	}

	/**
	 * s_RoomInfo reuses GlsRoomList.Room, so changes to Room or its nested types also change this
	 * payload and its printed form. Nothing here keeps s_RoomID equal to s_RoomInfo.s_RoomID.
	 */
	public final static class GlsRoomInfo  
	{
		
		public int  					s_Code = -1;              	//结果代码
		public String  					s_Reason = null; 			//结果描述
		
		public int 						s_RoomID = -1; 				//房间ID
		public String 					s_RoomPasswd = null;  		//房间的密码
		public GlsRoomList.Room 		s_RoomInfo = null; 			//房间信息
		
		@Override
		public String toString()
		{
			
			return "GlsRoomInfo [s_Code=" + s_Code 
					+ ", s_Reason=" + s_Reason 
					+ ", s_RoomID=" + s_RoomID 
					+ ", s_RoomPasswd=" + s_RoomPasswd 
					+ ", s_RoomInfo=" + s_RoomInfo + "]";
		}
	}
	
	/**
	 * JoinRoomResult
	 *
	 */
	public final static class GlsJoinRoomResult
	{
		/**
		 * This RoomInfo is a different class from GlsRoomList.Room. Its server address fields use
		 * different names (s_GsIP, s_GsTCP, s_GsUDP, s_GsmToken) from the matching fields in
		 * GlsConnectGSInfo.
		 */
		public static final class RoomInfo
		{
			public int 							s_RoomID = -1; 			//房间ID
			public int 							s_RegionID = -1; 		//区域ID
			public int 							s_GsID = -1; 			//GS的ID
			public String 						s_GsIP = null; 			//IP
			public int 							s_GsTCP = -1; 			//TCP
			public int 							s_GsUDP = -1; 			//UDP
			public String 						s_GsmToken = null; 		//临时Token
			public int 							s_GameID = -1; 			//游戏ID
			@Override
			public String toString()
			{
				return "RoomInfo [s_RoomID=" + s_RoomID + ", s_RegionID=" + s_RegionID + ", s_GsID=" + s_GsID
						+ ", s_GsIP=" + s_GsIP + ", s_GsTCP=" + s_GsTCP
						+ ", s_GsUDP=" + s_GsUDP + ", s_GsmToken=" + s_GsmToken + ", s_GameID=" + s_GameID + "]";
			}
		}
		
		public int 							s_Code = -1; 			//结果代码
		public String 						s_Reason = null; 		//描述
		
		public RoomInfo 					s_RoomInfo = null;  	//房间信息
		
		@Override
		public String toString()
		{
			// The printed label is JoinRoomResult rather than GlsJoinRoomResult.
			return "JoinRoomResult [s_Code=" + s_Code + ", s_Reason=" + s_Reason + ", s_RoomInfo=" + s_RoomInfo + "]";
		}
	}
	/**
	 * 聊天信息
	 *
	 */
	public final static class GlsChat
	{
		public int 							s_RoomID = -1; 		// 房间ID 
		public int 							s_AccountID = -1; 	// 房间发送者ID
		public boolean 						s_Presystem = false; // 是否来自系统消息
		public String 						s_ChatMsg = null; 	// 聊天信息
		@Override
		public String toString()
		{
			return "GlsChat [s_RoomID=" + s_RoomID + ", s_AccountID=" + s_AccountID + ", s_Presystem=" + s_Presystem + ", s_ChatMsg=" + s_ChatMsg + "]";
		}
	}
	
	public final static class GlsObservableGameList
	{
		/**
		 * GameSave is referenced only by ObservableGame.s_GameSave in this file.
		 */
		public static final class GameSave
		{
			public int  							s_AccumulatedTime = -1; 	//已累计运行时间
			public boolean  						s_Purchased = false; 		//该游戏是否是用户已购买
			@Override
			public String toString()
			{
				return "GameSave [s_AccumulatedTime=" + s_AccumulatedTime
						+ ", s_Purchased=" + s_Purchased + "]";
			}
		}
		
		public static final class ObservableGame
		{
			/**
			 * ObservableGame reuses GlsRoomList types, with the RoomUser array type used for both
			 * s_Players and s_Observers. Either array may stay null, and toString handles that
			 * through Arrays.toString.
			 */
			public int  								s_GSID = -1; 			//GSID     
			public GlsRoomList.RoomGame  				s_Game = null; 			//游戏信息
			public GlsRoomList.RoomRegion  				s_Region = null; 		//区域信息
			public GlsRoomList.RoomUser[]  				s_Players = null; 		//玩家
			public GlsRoomList.RoomUser[]  				s_Observers = null; 	//观察者
			public int  								s_ElapsedTime = -1; 	//游戏运行时间
			public Common.Game_Mode  					s_GameMode = null; 		//游戏的运行模式
			public Common.Input_Device  				s_InputDevice = null; 	//输入设备
			public int  								s_MaxObservers = -1; 	//游戏最大观察人数
			public GameSave  							s_GameSave = null; 		//内存存档信息
			
			@Override
			public String toString()
			{
				return "ObservableGame [s_GSID=" + s_GSID + ", s_Game=" + s_Game + ", s_Region=" + s_Region + ", s_Players=" + Arrays.toString(s_Players)
						+ ", s_Observers=" + Arrays.toString(s_Observers) + ", s_ElapsedTime=" + s_ElapsedTime + ", s_GameMode=" + s_GameMode 
						+ ", s_InputDevice=" + s_InputDevice + ", s_MaxObservers=" + s_MaxObservers + ", s_GameSave=" + s_GameSave + "]";
			}
		}
		public int 									s_Code = -1; 	//结果代码
		public String 								s_Reason = null; 	//描述
		public ObservableGame[] 					s_Games = null;  	//游戏
		@Override
		public String toString()
		{
			return "GlsObservableGameList [s_Code=" + s_Code + ", s_Reason=" + s_Reason + ", s_Games=" + Arrays.toString(s_Games) + "]";
		}
	}
	public final static class GlsObserveGameResult
	{
		/**
		 * ObserveGsInfo is also referenced by GlsRunningGames.s_ObserveGsInfo, so its fields
		 * appear in two payloads.
		 */
		public static final class ObserveGsInfo
		{
			public int 							s_GSID = -1;  		//GS的ID
			public String 						s_GSIP = null; 		//GS的IP
			public int 							s_TCPPort = -1; 	//GS的TCP端口
			public int 							s_UDPPort = -1; 	//GS的UDP端口
			@Override
			public String toString()
			{
				return "ObserveGsInfo [s_GSID=" + s_GSID + ", s_GSIP=" + s_GSIP + ", s_TCPPort=" + s_TCPPort+ ", s_UDPPort=" + s_UDPPort + "]";
			}
		} 
		public int 								s_Code = -1; 			//请求结果代码 
		public String 							s_Reason = null;  		//描述
		public ObserveGsInfo 					s_ObserveGsInfo = null;  	//建立观察者需要的信息  
		@Override
		public String toString()
		{
			return "GlsObserveGameResult [s_Code=" + s_Code + ", s_Reason=" + s_Reason + ", s_ObserveGsInfo=" + s_ObserveGsInfo
					+ "]";
		}
	}
	
	/**
	 * This class combines three other payload shapes alongside its own code, reason and room ID.
	 * Each nested reference starts null, and nothing here requires any particular one of them to
	 * be filled.
	 */
	public final static class GlsRunningGames
	{
		public int 								s_Code = -1; 						// 结果代码
		public String 							s_Reason = null;  					// 游戏正在运行的描述
		public int 								s_RoomID = -1; 						// 进入房间返回的房间ID
		public GlsConnectGSInfo 				s_GlsConnectGSInfo = null;  		// 获取需要玩游戏的GS信息
		public GlsObservableGameList.ObservableGame  	s_ObservableGame = null;   	// 实时由播报房间发来的游戏信息
		public GlsObserveGameResult.ObserveGsInfo  	s_ObserveGsInfo = null; 		// 实时出现的观察者的GS信息
		public boolean 							s_NotifyAll = false;    			// 是否通知所有房间信息
		
		@Override
		public String toString()
		{
			return "GlsRunningGames [s_Code="+ s_Code 
					+", s_Reason="+s_Reason
					+", s_RoomID="+s_RoomID
					+", s_GlsConnectGSInfo="+s_GlsConnectGSInfo
					+", s_ObservableGame="+ s_ObservableGame
					+", s_ObserveGsInfo="+ s_ObserveGsInfo
					+", s_NotifyAll="+s_NotifyAll
					+"]";
		}
	}
	
	
	/**
	 * p_cData is typed Object. Casting it to a class that does not match the actual payload throws
	 * ClassCastException at the receiver.
	 */
	public void OnPostMessage(MSG_DATA_TYPE p_cMsgType, Object p_cData);
}
