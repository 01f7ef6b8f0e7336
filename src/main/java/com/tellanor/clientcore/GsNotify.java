/*
 * Defines one callback, OnPostMessage, which takes a message kind from MSG_DATA_TYPE and an
 * untyped payload, plus plain holder classes with defaults and a toString for logging. The Code
 * enums pair each constant with a fixed int value. Nothing here ties a message kind to a holder
 * class, so the receiver must check or cast the Object itself. The holders carry no validation and
 * share no state.
 */
package com.tellanor.clientcore;

import java.util.Arrays;

public interface GsNotify {
	/**
	 * Message kinds carry no int value, unlike the Code enums below, so they are told apart only
	 * by identity, name() or ordinal(); inserting a constant ahead of others shifts the ordinal of
	 * every later one.
	 */
	public static enum MSG_DATA_TYPE {
		user_bekicked,
		io_connecting, io_connected,
		present_picturestart, present_online_step, present_insertcoin_result,
		present_player_list_update, present_statistic_update,

		input_shock, open_url,

		send_string_dialog, send_string_title,
		send_string_overlay, send_string_system,

		game_cursor_visible, game_cursor_pos, 
		
		owner_kick, swap_pos, player_changed, 
		
		player_game_business,
		game_business_status_changed,
		use_game_business_result,
		save_short_video_result,
		query_game_business_result,
		
		game_need_input, game_video_frame_time
	}

	/**
	 * 回调句柄
	 * @param msgDataType 数据类型
	 * @param obj 数据类
	 */
	public void OnPostMessage(MSG_DATA_TYPE msgDataType, Object obj);

	/**
	 * 被服务器踢下线
	 */
	public static final class KickedReason {
		/**
		 * Values are not the ordinals: IO_REMOTE_DISCONNECTED is ordinal 0 but value -3, and
		 * UNKNOWN is ordinal 3 but value 0, so turning a received int into a constant needs a
		 * search over values() matching value, not values()[n].
		 */
		public static enum Code {
			IO_REMOTE_DISCONNECTED(-3), // io对端主动断开
			IO_LOCAL_DISCONNECTED(-2), // io本端断开
			PROTOCOL_ERROR(-1), // 程序指定协议出错
			UNKNOWN(0), // 未知原因
			REQUIRED(1), // 正常申请离开
			GAME_PROC_CLOSE(2), // 游戏进程崩溃
			CHARGE_TIMEUP(3), // 计时套餐正常到时
			LONG_TIME_NO_INPUT(4), // 长时间无操作
			CHARGE_COIN_FAILED(5), // 服务器扣费错误
			CHARGE_COIN_NOT_ENOUGH(6), // 投币不足
			NO_VIDEO_DEVICE_LEFT(7), // 没有可用的推流机了
			TRIAL_OVER(8), // 试玩结束
			ARENA_LOSE_BATTLE(9), // 在竞技场下输了，离开
			KICKED_BY_OWNER(10), // 被房主踢
			VIDEO_STREAM_CHANNEL_FAIL(11), // 推流SDK中channel失败
			ONLY_SPECTATOR_LEFT(12), // 只剩下观众
			SAME_ACCOUNT_ONLINE(13); // 同一用户重复在线

			public final int value;

			private Code(int v) {
				this.value = v;
			}
		}

		/**
		 * Defaults to UNKNOWN, so a holder whose code is never set reports value 0.
		 */
		public Code s_Code = Code.UNKNOWN;

		@Override
		public String toString() {
			return "KickedReason [s_Code=" + s_Code + "]";
		}
	}

	/**
	 * 上线过程的步骤
	 */
	public static final class OnlineStep {
		/**
		 * Unlike the other Code enums, values run 1 to 8 without gaps in declaration order, so
		 * value equals ordinal() + 1; inserting a step anywhere but the end would break that.
		 */
		public static enum Code {
			CHECK_PARAMS(1), VERIFY_OP_TOKEN(2), VERIFY_ONLINE_ON_GSM(3), FETCH_GAME_INFO(
					4), HANDLE_PERSONAL_STORAGE(5), INIT_IO(6), STARTING_GAME(
							7), GAME_STARTED_HAS_VIDEO(8);

			public final int value;

			private Code(int v) {
				this.value = v;
			}
		}

		public Code s_Code = Code.CHECK_PARAMS;

		@Override
		public String toString() {
			return "OnlineStep [s_Code=" + s_Code + "]";
		}
	}

	/**
	 * 投币结果
	 */
	public static final class InsertCoinResult {
		/**
		 * Two bands share one enum: business errors count down from -100 to -110, one per
		 * constant, and the other results run 0 to 4 then 6 and 7, with no constant for 5, so a
		 * lookup by value can find no match and must handle that.
		 */
		public static enum Code {
			BUSINESS_ERROR_INVALID_QUEST(-100),
			BUSINESS_ERROR_DEVICE_NOT_FOUND(-101),
			BUSINESS_ERROR_NOT_BIND_ACCOUNT(-102),
			BUSINESS_ERROR_INVALID_TOKEN(-103),
			BUSINESS_ERROR_DEVICE_ACCOUNT_NO_MATCH(-104),
			BUSINESS_ERROR_NOT_ARCADE_GAME_MODE(-105),
			BUSINESS_ERROR_GAME_RECORD_NOT_FOUND(-106),
			BUSINESS_ERROR_BIND_ACCOUNT_NOT_FOUND(-107),
			BUSINESS_ERROR_NOT_ENOUGH_COIN_LEFT(-108),
			BUSINESS_ERROR_CANNOT_UPDATE_COIN_NUM(-109),
			BUSINESS_ERROR_CANNOT_LOG_COIN_CONSUME(-110),

			NO_ERR(0), FAILED(1), WAIT(2), NOT_ENOUGH_COIN(3), NO_COIN_LEFT(4),
			CANNOT_ACCESS_BILL_SERVER(6), // 无法访问计费服务器
			PREV_INSERT_COIN_NOT_FINISH(7), // 上次投币当前没返回结果
			;

			public final int value;

			private Code(int v) {
				this.value = v;
			}
		}

		/**
		 * NO_ERR is the default, so an unset result reads as success; the counters below all start
		 * at 0.
		 */
		public Code s_Code = Code.NO_ERR;
		public int s_WaitTime = 0;
		public int s_GiftCoin = 0;
		public int s_BuyCoin = 0;
		public int s_CoinTotalUsed = 0;
		public int s_CoinUsed = 0;
		
		@Override
		public String toString() {
			return "InsertCoinResult [s_Code=" + s_Code + ", s_WaitTime=" + s_WaitTime + ", s_GiftCoin=" + s_GiftCoin
					+ ", s_BuyCoin=" + s_BuyCoin + ", s_CoinTotalUsed=" + s_CoinTotalUsed + ", s_CoinUsed=" + s_CoinUsed
					+ "]";
		}
	}

	/**
	 * 房间内用户更新时刷新
	 */
	public static final class PlayerInfo {
		public static enum PlayerStatus {
			EMPTY(0), ONLINE(1), OFFLINE(2), ABNORMAL_DISCONNECT(3);

			public final int value;

			private PlayerStatus(int v) {
				this.value = v;
			}
		}

		/**
		 * Numeric fields default to -1 apart from s_PlayerIndex at 0, so a holder never filled in
		 * differs from one with real zeros; s_NickName starts as an empty string, not null.
		 */
		public static final class OnePlayerInfo {
			public int s_PlayerIndex = 0;
			public PlayerStatus s_PlayerStatus = PlayerStatus.EMPTY;
			public String s_NickName = "";
			public int s_AccountID = -1; // 如果是空位置，为-1
			public int s_Level = -1;
			public int s_VIPLevel = -1;
			public int s_SecGame = -1;
			public int s_SecNoop = -1;
			public Common.Player_Role s_PlayerRole = Common.Player_Role.Player;
			public int s_SVIPLevel = -1;
			
			@Override
			public String toString() {
				return "OnePlayerInfo [s_PlayerIndex=" + s_PlayerIndex + ", s_PlayerStatus=" + s_PlayerStatus
						+ ", s_NickName=" + s_NickName + ", s_AccountID=" + s_AccountID + ", s_Level=" + s_Level
						+ ", s_VIPLevel=" + s_VIPLevel + ", s_SecGame=" + s_SecGame + ", s_SecNoop=" + s_SecNoop
						+ ", s_PlayerRole=" + s_PlayerRole + ", s_SVIPLevel=" + s_SVIPLevel + "]";
			}
		};
		
		/**
		 * Both arrays stay null until assigned, so readers must check for null before iterating.
		 */
		public OnePlayerInfo[] s_PlayerInfos = null;
		public OnePlayerInfo[] s_ObserverInfos = null;

		@Override
		public String toString() {
			// Only s_PlayerInfos is printed; s_ObserverInfos does not appear, and Arrays.toString
			// renders a null array as the text null.
			return "PlayerInfo [s_PlayerInfos=" + Arrays.toString(s_PlayerInfos) + "]";
		}
	}

	/**
	 * 玩家变动广播
	 */
	public static final class BroadcastPlayerChanged {
		/**
		 * Values 0 to 4 equal the ordinals here, so value and ordinal() agree only while the
		 * constants keep this order.
		 */
		public static enum Code {
			JOIN_GAME(0), LEAVE_GAME(1), DISSCONNECT(2), OWNER_KICK(3), SWAP_POS(
					4);

			public final int value;

			private Code(int v) {
				this.value = v;
			}
		}

		/**
		 * Inside BroadcastPlayerChanged the simple name PlayerInfo means this nested class, which
		 * shadows GsNotify.PlayerInfo and describes a single player rather than a room list.
		 */
		public static final class PlayerInfo {
			public int s_Index = -1;
			public int s_AccountID = -1;
			public String s_NickName = null;
			public int s_Level = -1;
			public int s_VIPLevel = -1;
			public Common.Player_Role s_PlayerRole = Common.Player_Role.Player;
			public int s_SVIPLevel = -1;

			@Override
			public String toString() {
				return "PlayerInfo [s_Index=" + s_Index + ", s_AccountID=" + s_AccountID + ", s_NickName=" + s_NickName
						+ ", s_Level=" + s_Level + ", s_VIPLevel=" + s_VIPLevel + ", s_PlayerRole=" + s_PlayerRole
						+ ", s_SVIPLevel=" + s_SVIPLevel + "]";
			}
		}

		public Code s_Code = Code.JOIN_GAME;
		/**
		 * Both players default to null and nothing here requires either to be set, so a receiver
		 * must check each before reading it.
		 */
		public PlayerInfo s_InitiativePlayer = null;
		public PlayerInfo s_PassivePlayer = null;


		@Override
		public String toString() {
			return "BroadcastPlayerChanged [s_Code=" + s_Code + ", s_InitiativePlayer=" + s_InitiativePlayer
					+ ", s_PassivePlayer=" + s_PassivePlayer + "]";
		}
	}

	/**
	 * 游戏监控
	 */
	public static final class GsStatistic {
		/**
		 * Byte totals are long while the rate and latency fields are int, so only the running
		 * totals have room beyond Integer.MAX_VALUE.
		 */
		public long total_send_bytes = 0;// 发送字节
		public long total_read_bytes = 0;// 接收字节
		public int send_bandwidth = 0;// 发送带宽
		public int read_bandwidth = 0;// 接收带宽
		public int gs_client_latency = 0; // gs client 延迟
		public int gs_internal_latency = 0; // gs 内部延迟
		public int gs_buffer_rate = 0; // 队列长度

		public int video_decode_latency = 0; // 视频解码延迟
		public int video_render_latency = 0; // 视频渲染延迟
		public int video_receive_latency = 0; // 视频接收延迟

		@Override
		public String toString() {
			return "GsStatistic [total_send_bytes=" + total_send_bytes + ", total_read_bytes=" + total_read_bytes
					+ ", send_bandwidth=" + send_bandwidth + ", read_bandwidth=" + read_bandwidth + ", gs_client_latency="
					+ gs_client_latency + ", gs_internal_latency=" + gs_internal_latency + ", gs_buffer_rate="
					+ gs_buffer_rate + ", video_decode_latency=" + video_decode_latency + ", video_render_latency="
					+ video_render_latency + ", video_receive_latency=" + video_receive_latency + "]";
		}
	}

	/**
	 * 震动
	 */
	public static final class InputShock {
		public int s_PlayerIndex = 0;
		public int s_LeftSpeed = 0;
		public int s_RightSpeed = 0;

		public InputShock() {
		}

		@Override
		public String toString() {
			return "InputShock [s_PlayerIndex=" + s_PlayerIndex + ", s_LeftSpeed=" + s_LeftSpeed + ", s_RightSpeed="
					+ s_RightSpeed + "]";
		}
	}

	/**
	 * 表现类，游戏图像鼠标指针的显示与隐藏
	 */
	public static final class GsGameCursorVisible {
		/**
		 * Fields here and in GsGameCursorPos have no public modifier, so only code in package
		 * com.tellanor.clientcore can read or set them.
		 */
		boolean s_Show = true;

		@Override
		public String toString() {
			return "GsGameCursorVisible [s_Show=" + s_Show + "]";
		}
	}

	/**
	 * 表现类，鼠标指针位置
	 */
	public static final class GsGameCursorPos {
		int s_X = -1;
		int s_Y = -1;

		@Override
		public String toString() {
			return "GsGameCursorPos [s_X=" + s_X + ", s_Y=" + s_Y + "]";
		}
	}

	public static final class OwnerKick {
		public static enum Code {
			NO_ERR(0), FAILED(1), PERMISSION_DENIED(2), REFUSED_BY_GS(3);

			public final int value;

			private Code(int v) {
				value = v;
			}
		}

		public int s_AccountID = -1;
		/**
		 * With s_Code starting at NO_ERR and s_AccountID at -1, an instance whose code is never
		 * set reads as success.
		 */
		public Code s_Code = Code.NO_ERR;

		@Override
		public String toString() {
			return "OwnerKick [s_AccountID=" + s_AccountID + ", s_Code=" + s_Code + "]";
		}
	}

	public static final class SwapPos {
		public static enum Code {
			NO_ERR(0), FAILED(1), PERMISSION_DENIED(2), ALREADY_THERE(3), VERIFY_FROM_WEB(4);

			public final int value;

			private Code(int v) {
				value = v;
			}
		}

		/**
		 * s_OldPos, s_NewPos and s_WebCode default to -1 and s_WebReason to null; nothing here
		 * requires them to be set, so readers must allow for the null reason.
		 */
		public Code s_Code = Code.NO_ERR;
		public int s_OldPos = -1;
		public int s_NewPos = -1;
		public int s_WebCode = -1;
		public String s_WebReason = null;

		@Override
		public String toString() {
			return "SwapPos [s_Code=" + s_Code + ", s_OldPos=" + s_OldPos + ", s_NewPos=" + s_NewPos + ", s_WebCode="
					+ s_WebCode + ", s_WebReason=" + s_WebReason + "]";
		}
	}
}
