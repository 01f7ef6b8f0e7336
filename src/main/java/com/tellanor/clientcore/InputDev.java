/*
 * Maps actions, mouse buttons, keyboard keys and gamepad buttons to fixed int codes, and holds
 * gamepad state. Xinput keeps its button mask as a raw int, while XinputNew wraps it in
 * XinputButtons. That class keeps the current mask and, per button, the bit it had before its
 * latest change. Callers update a button through SetFlag, PushFlag or ClearFlag, then ask
 * GetButtonAction whether it went DOWN, went UP or stayed the same.
 */
package com.tellanor.clientcore;

public final class InputDev {
	/**
	 * Codes start at 1, so 0 is not an Action value; GetButtonAction returns DEFAULT when a button
	 * did not change.
	 */
	public static enum Action {
		DEFAULT(1), DOWN(2), UP(3);
		
		public final int value;
		
		Action(int v) { value = v; }
	}
	
	/** 鼠标按钮 */
	public static enum Mouse {
		/**
		 * Mouse codes start at 0x200, just above KEY_END at 0x01FE, so no mouse value equals any
		 * KeyCode value.
		 */
		MOUSE_LEFT(0x200), MOUSE_MID(0x201), MOUSE_RIGHT(0x202);

		public final int value;
		
		Mouse(int v) { value = v; }
	}
	
	/** win32 标准键盘码 */
	public static enum KeyCode {
		KEY_BEGIN(0x0000), 
		KEY_VK_LBUTTON(0x01), 
		KEY_VK_RBUTTON(0x02), 
		KEY_VK_CANCEL(0x03), 
		KEY_VK_MBUTTON(0x04), 
		KEY_VK_XBUTTON1(0x05), 
		KEY_VK_XBUTTON2(0x06), 
		KEY_VK_BACK(0x08), 
		KEY_VK_TAB(0x09), 
		KEY_VK_CLEAR(0x0C), 
		KEY_VK_RETURN(0x0D), 
		KEY_VK_SHIFT(0x10), 
		KEY_VK_CONTROL(0x11), 
		KEY_VK_MENU(0x12), 
		KEY_VK_PAUSE(0x13), 
		KEY_VK_CAPITAL(0x14), 

		/**
		 * KANA and HANGUL share 0x15, as HANJA and KANJI share 0x19, so a lookup by value is
		 * ambiguous; scanning values() in declaration order returns KANA or HANJA first.
		 */
		KEY_VK_KANA(0x15), 
		KEY_VK_HANGUL(0x15),
		KEY_VK_JUNJA(0x17),
		KEY_VK_FINAL(0x18),
		KEY_VK_HANJA(0x19),
		KEY_VK_KANJI(0x19),

		KEY_VK_ESCAPE(0x1B), 

		KEY_VK_CONVERT(0x1C),
		KEY_VK_NONCONVERT(0x1D),
		KEY_VK_ACCEPT(0x1E),
		KEY_VK_MODECHANGE(0x1F),

		KEY_VK_SPACE(0x20), 
		KEY_VK_PRIOR(0x21), 
		KEY_VK_NEXT(0x22), 
		KEY_VK_END(0x23), 
		KEY_VK_HOME(0x24), 
		KEY_VK_LEFT(0x25), 
		KEY_VK_UP(0x26), 
		KEY_VK_RIGHT(0x27), 
		KEY_VK_DOWN(0x28), 
		KEY_VK_SELECT(0x29), 
		KEY_VK_PRINT(0x2A), 
		KEY_VK_EXECUTE(0x2B), 
		KEY_VK_SNAPSHOT(0x2C), 
		KEY_VK_INSERT(0x2D), 
		KEY_VK_DELETE(0x2E), 
		KEY_VK_HELP(0x2F), 

		/**
		 * Digit and letter codes equal the ASCII codes of '0' to '9' and uppercase 'A' to 'Z', for
		 * example KEY_KEY_A is 0x41; 0x3A to 0x40 have no constant.
		 */
		KEY_KEY_0(0x30), 
		KEY_KEY_1(0x31), 
		KEY_KEY_2(0x32), 
		KEY_KEY_3(0x33), 
		KEY_KEY_4(0x34), 
		KEY_KEY_5(0x35), 
		KEY_KEY_6(0x36), 
		KEY_KEY_7(0x37), 
		KEY_KEY_8(0x38),
		KEY_KEY_9(0x39),
		
		KEY_KEY_A(0x41), 
		KEY_KEY_B(0x42), 
		KEY_KEY_C(0x43),
		KEY_KEY_D(0x44),
		KEY_KEY_E(0x45),
		KEY_KEY_F(0x46),
		KEY_KEY_G(0x47),
		KEY_KEY_H(0x48),
		KEY_KEY_I(0x49),
		KEY_KEY_J(0x4A),
		KEY_KEY_K(0x4B),
		KEY_KEY_L(0x4C),
		KEY_KEY_M(0x4D),
		KEY_KEY_N(0x4E),
		KEY_KEY_O(0x4F),
		
		KEY_KEY_P(0x50),
		KEY_KEY_Q(0x51),
		KEY_KEY_R(0x52),
		KEY_KEY_S(0x53),
		KEY_KEY_T(0x54),
		KEY_KEY_U(0x55),
		KEY_KEY_V(0x56),
		KEY_KEY_W(0x57),
		KEY_KEY_X(0x58),
		KEY_KEY_Y(0x59),
		KEY_KEY_Z(0x5A),
		KEY_VK_LWIN(0x5B),
		KEY_VK_RWIN(0x5C),
		KEY_VK_APPS(0x5D),

		KEY_VK_SLEEP(0x5F),

		KEY_VK_NUMPAD0(0x60),
		KEY_VK_NUMPAD1(0x61),
		KEY_VK_NUMPAD2(0x62),
		KEY_VK_NUMPAD3(0x63),
		KEY_VK_NUMPAD4(0x64),
		KEY_VK_NUMPAD5(0x65),
		KEY_VK_NUMPAD6(0x66),
		KEY_VK_NUMPAD7(0x67),
		KEY_VK_NUMPAD8(0x68),
		KEY_VK_NUMPAD9(0x69),
		
		KEY_VK_MULTIPLY(0x6A),
		KEY_VK_ADD(0x6B),
		KEY_VK_SEPARATOR(0x6C),
		KEY_VK_SUBTRACT(0x6D),
		KEY_VK_DECIMAL(0x6E),
		KEY_VK_DIVIDE(0x6F),
		
		KEY_VK_F1(0x70),
		KEY_VK_F2(0x71),
		KEY_VK_F3(0x72),
		KEY_VK_F4(0x73),
		KEY_VK_F5(0x74),
		KEY_VK_F6(0x75),
		KEY_VK_F7(0x76),
		KEY_VK_F8(0x77),
		KEY_VK_F9(0x78),
		KEY_VK_F10(0x79),
		KEY_VK_F11(0x7A),
		KEY_VK_F12(0x7B),
		KEY_VK_F13(0x7C),
		KEY_VK_F14(0x7D),
		KEY_VK_F15(0x7E),
		KEY_VK_F16(0x7F),
		KEY_VK_F17(0x80),
		KEY_VK_F18(0x81),
		KEY_VK_F19(0x82),
		KEY_VK_F20(0x83),
		KEY_VK_F21(0x84),
		KEY_VK_F22(0x85),
		KEY_VK_F23(0x86),
		KEY_VK_F24(0x87),

		KEY_VK_NUMLOCK(0x90),
		KEY_VK_SCROLL(0x91),

		KEY_VK_LSHIFT(0xA0),
		KEY_VK_RSHIFT(0xA1),
		KEY_VK_LCONTROL(0xA2),
		KEY_VK_RCONTROL(0xA3),
		KEY_VK_LMENU(0xA4),
		KEY_VK_RMENU(0xA5),

		KEY_VK_BROWSER_BACK(0xA6),
		KEY_VK_BROWSER_FORWARD(0xA7),
		KEY_VK_BROWSER_REFRESH(0xA8),
		KEY_VK_BROWSER_STOP(0xA9),
		KEY_VK_BROWSER_SEARCH(0xAA),
		KEY_VK_BROWSER_FAVORITES(0xAB),
		KEY_VK_BROWSER_HOME(0xAC),

		KEY_VK_VOLUME_MUT(0xAD),
		KEY_VK_VOLUME_DOWN(0xAE),
		KEY_VK_VOLUME_UP(0xAF),

		KEY_VK_MEDIA_NEXT_TRACK(0xB0),
		KEY_VK_MEDIA_PREV_TRACK(0xB1),
		KEY_VK_MEDIA_STOP(0xB2),
		KEY_VK_MEDIA_PLAY_PAUSE(0xB3),

		KEY_VK_LAUNCH_MAIL(0xB4),
		KEY_VK_LAUNCH_MEDIA_SELECT(0xB5),
		KEY_VK_LAUNCH_APP1(0xB6),
		KEY_VK_LAUNCH_APP2(0xB7),

		KEY_VK_OEM_1(0xBA),

		KEY_VK_OEM_PLUS(0xBB),
		KEY_VK_OEM_COMMA(0xBC),
		KEY_VK_OEM_MINUS(0xBD),
		KEY_VK_OEM_PERIOD(0xBE),
		KEY_VK_OEM_2(0xBF),
		KEY_VK_OEM_3(0xC0),
		KEY_VK_OEM_4(0xDB),
		KEY_VK_OEM_5(0xDC),
		KEY_VK_OEM_6(0xDD),
		KEY_VK_OEM_7(0xDE),
		KEY_VK_OEM_8(0xDF),
		KEY_VK_OEM_102(0xE2),

		KEY_VK_PROCESSKEY(0xE5),

		KEY_VK_PACKET(0xE7),

		KEY_VK_ATTN(0xF6),
		KEY_VK_CRSEL(0xF7),
		KEY_VK_EXSEL(0xF8),
		KEY_VK_EREOF(0xF9),
		KEY_VK_PLAY(0xFA),
		KEY_VK_ZOOM(0xFB),
		KEY_VK_NONAME(0xFC),
		KEY_VK_PA1(0xFD),
		KEY_VK_OEM_CLEAR(0xFE),
		
		/**
		 * KEY_BEGIN at 0 and KEY_END at 0x01FE bracket the keys, whose highest is 0xFE, so every
		 * key value lies strictly between them.
		 */
		KEY_END(0x01FE);
		
		public final int value;
		
		KeyCode(int v) {
			value = v;
		}
	}
	

	/** 手柄输入状态 */
	public static final class Xinput {
		/** 组合键值，一个int值的不同bit表示不同的按钮组合 */
		public int sButtons = 0x00000000;
		
		/** 左右扳机 */
		public short sLeftTrigger = 0;
		public short sRightTrigger = 0;
		/** -32768 ~ 32767 */
		public short sThumbLX = 0;
		/** -32768 ~ 32767 */
		public short sThumbLY = 0;
		/** -32768 ~ 32767 */
		public short sThumbRX = 0;
		/** -32768 ~ 32767 */
		public short sThumbRY = 0;
		
		@Override
		public String toString() {
			return "Xinput [sButtons=" + sButtons + ", sLeftTrigger=" + sLeftTrigger + ", sRightTrigger="
					+ sRightTrigger + ", sThumbLX=" + sThumbLX + ", sThumbLY=" + sThumbLY + ", sThumbRX=" + sThumbRX
					+ ", sThumbRY=" + sThumbRY + "]";
		}
	}
	
	public static final class XinputNew {
		/**
		 * Each constant is a single bit, so buttons combine by OR into one int; trigger bits
		 * 0x00100000 and 0x00200000 sit above the face buttons at 0x1000 to 0x8000, and 0x0400 and
		 * 0x0800 are unused.
		 */
		public static enum KeyCode {
			/** 方向键上 */ XINPUT_GAMEPAD_DPAD_UP(0x00000001),
			/** 方向键下 */ XINPUT_GAMEPAD_DPAD_DOWN(0x00000002),
			/** 方向键左 */ XINPUT_GAMEPAD_DPAD_LEFT(0x00000004),
			/** 方向键右 */ XINPUT_GAMEPAD_DPAD_RIGHT(0x00000008),
			/** 开始  */ XINPUT_GAMEPAD_START(0x00000010),
			/** 选择 */ XINPUT_GAMEPAD_BACK(0x00000020),
			/** 左摇杆按下 */ XINPUT_GAMEPAD_LEFT_THUMB(0x00000040),
			/** 右摇杆按下 */ XINPUT_GAMEPAD_RIGHT_THUMB(0x00000080),
			/** 左肩键 */ XINPUT_GAMEPAD_LEFT_SHOULDER(0x00000100),
			/** 右肩键 */ XINPUT_GAMEPAD_RIGHT_SHOULDER(0x00000200),
			/** 左扳机 */ XINPUT_GAMEPAD_LEFT_TRIGGER(0x00100000),
			/** 右扳机 */ XINPUT_GAMEPAD_RIGHT_TRIGGER(0x00200000),
			/** A  */ XINPUT_GAMEPAD_A(0x00001000),
			/** B  */ XINPUT_GAMEPAD_B(0x00002000),
			/** X  */ XINPUT_GAMEPAD_X(0x00004000),
			/** Y  */ XINPUT_GAMEPAD_Y(0x00008000);
			
			public final int value;
			
			KeyCode(int v) {
				value = v;
			}
		}
		

		/** 组合键值，一个int值的不同bit表示不同的按钮组合 */
		public static final class XinputButtons {
			/**
			 * _value is the current mask; _LastValue holds, for each button, the bit it had just
			 * before its most recent PushFlag or ClearFlag.
			 */
			private int _value = 0x00000000;
			private int _LastValue = 0x00000000;
			
			public XinputButtons() {
			}
			
			/**
			 * Routes to PushFlag when pressed and to ClearFlag otherwise, so a null xb still
			 * refreshes _LastValue through them.
			 */
			public void SetFlag(boolean isDown, KeyCode xb) {
				if (isDown)
					PushFlag(xb);
				else
					ClearFlag(xb);
			}
			
			public void PushFlag(KeyCode xb) {
				// The previous state of xb's bits is saved before changing them. A null call saves
				// the whole mask, so every button then reports DEFAULT: it starts a new event.
				_LastValue = xb == null ? _value : (_LastValue & ~xb.value) | (_value & xb.value);
				if(xb != null) _value |= xb.value;
			}
			
			public void ClearFlag(KeyCode xb) {
				// Same bookkeeping as PushFlag, saved before the bit is cleared; with null, the
				// whole mask is copied and _value stays as it was.
				_LastValue = xb == null ? _value : (_LastValue & ~xb.value) | (_value & xb.value);
				if(xb != null) _value &= ~xb.value;
			}
			
			
			/** 
			 * 比较_value 与 _LastValue 判断按键是按下还是弹起
			 */
			public Action GetButtonAction(KeyCode xb) {
				boolean tLast = false;
				// xb must not be null here, since xb.value is read directly; Contain, by contrast,
				// returns false for null.
				if ((_LastValue & xb.value) == xb.value) 
					tLast = true;
				
				boolean tNow = Contain(xb);
				// From empty masks, PushFlag(XINPUT_GAMEPAD_A) leaves _LastValue 0 and _value
				// 0x1000, giving DOWN; a second PushFlag(A) copies 0x1000 into _LastValue, giving
				// DEFAULT; ClearFlag(A) then gives last 1 and now 0, so UP. Only xb's bits are
				// compared, so other buttons never affect this result.
				if (tLast != tNow)
				{// 现在和刚刚变动过
					return tLast ? Action.UP : Action.DOWN;
				}
				return Action.DEFAULT;
			}
			
			public boolean Contain(KeyCode xb) {
				// Checks every bit of xb; as each KeyCode holds one bit, this asks whether that
				// one button is down now.
				return xb != null && ((_value & xb.value) == xb.value);
			}
			
			public boolean OnlyContain(KeyCode xb) {
				// Compares the whole mask, so with only A down (0x1000) OnlyContain(A) is true,
				// but with A and B down (0x3000) it is false.
				return xb != null && (_value == xb.value);
			}
			
			public int Value() {
				// Returns only the current mask; _LastValue is reachable just through
				// GetButtonAction and toString.
				return _value;
			}

			@Override
			public String toString() {
				return "XinputButtons [_value=" + _value + ", _LastValue=" + _LastValue + "]";
			}
		}; // XinputButtons
		
		/** 组合键值，一个int值的不同bit表示不同的按钮组合 */
		public XinputButtons sButtons = new XinputButtons();
		
		public short sLeftTrigger = 0;
		public short sRightTrigger = 0;
		public short sThumbLX = 0;
		public short sThumbLY = 0;
		public short sThumbRX = 0;
		public short sThumbRY = 0;

		@Override
		public String toString() {
			return "XinputNew [sButtons=" + sButtons + ", sLeftTrigger=" + sLeftTrigger + ", sRightTrigger="
					+ sRightTrigger + ", sThumbLX=" + sThumbLX + ", sThumbLY=" + sThumbLY + ", sThumbRX=" + sThumbRX
					+ ", sThumbRY=" + sThumbRY + "]";
		}
	};
}
