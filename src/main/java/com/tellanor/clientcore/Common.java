/*
 * Shared constants for the client core: result codes, and enums whose explicit int value, not
 * their ordinal, is the number each constant stands for.
 */
package com.tellanor.clientcore;

public final class Common
{
	public static final int EC_SUCCESS						= 0;
	/**
	 * The failure codes run in sequence from 100086 to 100089, well apart from EC_SUCCESS at 0.
	 */
	public static final int EC_MANUAL_STOP					= 100086;
	public static final int EC_TIMEOUT						= 100087;
	public static final int EC_NET_CONNECT_FAILURE			= 100088;
	public static final int EC_NET_BROKEN					= 100089;  //传输过程中网络断开
	
	/**
	 * Values are grouped by range: 0 to 2 for desktop systems, 200 to 203 for mobile devices and
	 * 400 for set-top boxes.
	 */
	public enum ClientType
	{
		PC_WINDOWS(0),
		PC_MAC(1),
		PC_LINUX(2),
		MOBILE_IPAD(200),
		MOBILE_IPHONE(201),
		MOBILE_ANDROID_PAD(202),
		MOBILE_ANDROID_PHONE(203),
		SETTOP(400);

		public final int value;

		private ClientType(int value)
		{
			this.value = value;
		}
	}

	public enum Player_Role
	{
		Player(0),
		Observer(1);

		public final int value;

		private Player_Role(int value)
		{
			this.value = value;
		}
	}

	public enum H264_Profile
	{
		BaseLine(0),
		Main(1),
		High(2);

		public final int value;

		private H264_Profile(int value)
		{
			this.value = value;
		}
	}

	public enum Input_Device
	{
		XBOX360CONTROLLER(0),
		KEYBOARDANDMOUSE(1);

		public final int value;

		private Input_Device(int value)
		{
			this.value = value;
		}
	}

	public enum VideoDecodeType
	{
		/**
		 * Values do not follow declaration order, so ordinal() differs from value; for example
		 * Hardware has ordinal 4 but value 2, and the Hw variants sit in the 200s.
		 */
		NotFit(-1),		//不支持
		Auto(0),		//自动
		MediaCodec(1),	//使用MediaCodec
		MediaCodecAsync(101),
		Hardware(2),
		HwAmlogic1(201),
		HwAmlogic2M6(202),
		HwAmlogic2M8(203),
		HwFenghuo(204),
		HwTegra(205),
		HwHaisi(206),
		FFMpeg(3);

		public final int value;

		private VideoDecodeType(int value)
		{
			this.value = value;
		}
	}

	public enum AudioDecodeType
	{
		Auto(0),		//自动
		FFMpeg(1),		//默认ffmpeg
		;
		public final int value;

		private AudioDecodeType(int value)
		{
			this.value = value;
		}
	}

	public enum VideoRenderType
	{
		Auto(0),
		SoftRender(1);

		public final int value;

		private VideoRenderType(int value)
		{
			this.value = value;
		}
	}

	public enum AudioPlayType
	{
		Auto(0),
		OpenSL(1);

		public final int value;

		private AudioPlayType(int value)
		{
			this.value = value;
		}
	}

	/**
	 * A mutable result holder; its defaults, code 0 and a null description, equal EC_SUCCESS until
	 * a caller sets them.
	 */
	public static final class ResultMessage
	{
		public int s_Code = 0;
		public String s_Desc = null;


		@Override
		public String toString() {
			return "ResultMessage [s_Code=" + s_Code + ", s_Desc=" + s_Desc
					+ "]";
		}
		
	}

	public enum Game_Mode
	{
		/**
		 * Numbering starts at 1, so no mode has the value 0.
		 */
		Single_Player_Single_Save(1),
		Single_Player_No_Save(2),
		Multi_Player_Single_Save(3),
		Multi_Player_No_Save(4);

		public final int value;

		private Game_Mode(int value)
		{
			this.value = value;
		}
	}

	public enum Game_Payment
	{
		Trial(0),			//试玩
		Arcade_Coin(1),		//投币
		Run_Charge(2),			//按次计费
		Time_Charge(3),		//按时计费
		SubScription(4),		//包月
		Digit_Copy(5),			//数字拷贝
		Arena(6);				//竞技场消耗 （不建房）
		public final int value;

		private Game_Payment(int value)
		{
			this.value = value;
		}
	}
}
