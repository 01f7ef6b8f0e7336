/*
 * Routes Android key and motion events either to cocos keyboard emulation or to a gamepad
 * Controller. Each key event is classified by its device. A device is handled as a keyboard when
 * its sources lack the joystick class, or when it reports no HAT_X or HAT_Y motion axis; the
 * exception is a device named "Gamepad 0" that reports at least one motion range. Keyboard keys
 * are translated through a fixed table into cocos key codes for KeyboardAdapter, while other key
 * events and every generic motion event go to the Controller with the device name. onKeyDown and
 * onKeyUp classify in the same way, so a press and its release reach the same handler.
 */
package org.cocos2dx.cpp;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tellanor.clientcore.util.MyLog;

import java.util.List;

import org.cocos2dx.gloudinput.Controller;
import org.cocos2dx.lib.KeyboardAdapter;

public class InputDeviceAdapterOld 
{	
	/**
	 * One Controller instance serves every device routed to the gamepad path, so whatever it
	 * tracks between calls is shared by all of them.
	 */
	private Controller		_Controller		=  new Controller() ;
	
	public InputDeviceAdapterOld()
	{
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Starts false; either of the two checks below can switch the device to keyboard handling,
		// and neither switches it back.
		boolean	tIsKeyboard = false ;
		final InputDevice tInputDevice = event.getDevice();
		
		// Events with no InputDevice skip both paths and return false, leaving them to the caller.
		if (tInputDevice != null)
		{
			if ( ( tInputDevice.getSources( ) & InputDevice.SOURCE_CLASS_JOYSTICK ) == 0 )
			{
				MyLog.w( "not joystick. treat as user 0." ) ;
				tIsKeyboard = true ;
			}	
			
			boolean tHasDpad = false ;
			
			// The loop stops at the first range that qualifies. An empty range list leaves
			// tHasDpad false, so even a device named "Gamepad 0" with no ranges is handled as a
			// keyboard.
			List<InputDevice.MotionRange> tRanges	 =tInputDevice.getMotionRanges();
			for (InputDevice.MotionRange range : tRanges) 
			{
				if ( range.getAxis() == MotionEvent.AXIS_HAT_X 
					|| range.getAxis() == MotionEvent.AXIS_HAT_Y 
					|| tInputDevice.getName().equals( "Gamepad 0" ) )
				{	
					//	这个设备支持方向键
					tHasDpad = true ;
					break ;
				}
			}
			
			// Joystick-class devices without a hat axis fall back to keyboard handling too, so
			// only devices passing both checks reach the Controller.
			if ( tHasDpad == false )
				tIsKeyboard	= true ;
			
			if ( tIsKeyboard )
			{
				int	cocosKeyCode =	GetCorrectCocosKeyCodeForTuner( keyCode );
				// A result of 0 means the key is unmapped: nothing is sent to KeyboardAdapter, yet
				// the event is still reported as handled below.
				if( cocosKeyCode != 0 )
				{
					KeyboardAdapter.onKeyEvent( cocosKeyCode , true ) ;
				}
				
				return true ;	
			}
			else
			{	
				String		tName = "UNKNOWN" ;


				if ( event.getDevice( ) != null )
					tName = event.getDevice( ).getName() ;
				// The Controller's return value becomes this method's result and decides whether
				// the caller treats the event as consumed.
				return _Controller.onKeyDown( tName , keyCode, event ) ;
			}
	
		}
		return false ;
	}
	
	/**
	 * Same classification as onKeyDown, step for step; the keyboard path sends a release (false)
	 * instead of a press.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean tIsKeyboard = false ;
		final InputDevice tInputDevice = event.getDevice();
		if (tInputDevice != null)
		{
			if ( ( tInputDevice.getSources( ) & InputDevice.SOURCE_CLASS_JOYSTICK ) == 0 )
			{
				MyLog.w( "not joystick. treat as user 0." ) ;
				tIsKeyboard	= true ;
			}
			
			boolean tHasDpad = false ;
			List<InputDevice.MotionRange> tRanges	 =tInputDevice.getMotionRanges();
			for (InputDevice.MotionRange range : tRanges) 
			{
				if ( range.getAxis() == MotionEvent.AXIS_HAT_X 
					|| range.getAxis() == MotionEvent.AXIS_HAT_Y 
					|| tInputDevice.getName().equals( "Gamepad 0" ) )
				{	
					//	这个设备支持方向键 , 我们认为它是手柄类型的
					tHasDpad = true ;
					break ;
				}
			}
			
			if ( tHasDpad == false )
				tIsKeyboard	= true ;
			
			if ( tIsKeyboard )
			{
				int	cocosKeyCode =	GetCorrectCocosKeyCodeForTuner( keyCode );
				if( cocosKeyCode != 0 )
				{
					KeyboardAdapter.onKeyEvent( cocosKeyCode , false ) ;
				}
				
				return true ;
			}
			else
			{
				String		tName = "UNKNOWN" ;


				if ( event.getDevice( ) != null )
					tName = event.getDevice( ).getName() ;
				return	_Controller.onKeyUp( tName , keyCode, event) ;
			}
			
		}
		return false ;		
	}
	
	/**
	 * Motion events skip the joystick and hat checks entirely, so every motion source goes
	 * straight to the Controller, labelled "UNKNOWN" when the event has no device.
	 */
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		String		tName = "UNKNOWN" ;


		if ( event.getDevice( ) != null )
			tName = event.getDevice( ).getName() ;
		return	_Controller.onGenericMotionEvent( tName, event) ;
	}
	
	/**
	 * 从 Java 的 KEYCODE 到 CocosKeyCode 的映射 （调用 KeyboardAdapter 的 onKeyEvent 进行模拟键盘事件）
	 * @param keyCode 	原始的 对应 KeyEvent.KEYCODE_*** 的 Keycode
	 * @return 对应的 CocosKeyCode，未映射的键返回 0
	 */
	private int GetCorrectCocosKeyCodeForTuner( int keyCode )
	{
		// The initial 75 survives only for slash and numpad divide, whose case breaks without
		// assigning; every key not listed hits default and returns 0.
		int	cocosKeyCode = 75 ;
		
		// Main-row and numpad variants of the same key share a case, so both produce one cocos
		// code.
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				cocosKeyCode = 6 ;
				break;
				
			// Digits map to consecutive codes: 0 gives 76 and each next digit adds one, e.g.
			// KEYCODE_7 or NUMPAD_7 gives 83.
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_NUMPAD_0:
				cocosKeyCode = 76 ;
				break ;
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_NUMPAD_1:
				cocosKeyCode = 77 ;
				break ;
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_NUMPAD_2:
				cocosKeyCode = 78 ;
				break ;
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_NUMPAD_3:
				cocosKeyCode = 79 ;
				break ;
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_NUMPAD_4:
				cocosKeyCode = 80 ;
				break ;
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_NUMPAD_5:
				cocosKeyCode = 81 ;
				break ;
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_NUMPAD_6:
				cocosKeyCode = 82 ;
				break ;
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_NUMPAD_7:
				cocosKeyCode = 83 ;
				break ;
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_NUMPAD_8:
				cocosKeyCode = 84 ;
				break ;
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_NUMPAD_9:
				cocosKeyCode = 85 ;
				break ;

			// D-pad directions use codes 26 to 29, with up at 28 and down at 29; the center key
			// gets 163, separate from ENTER's 164.
			case	KeyEvent.KEYCODE_DPAD_UP:
				cocosKeyCode =	28;
				break;
			case	KeyEvent.KEYCODE_DPAD_DOWN:
				cocosKeyCode =	29;
				break;
			case	KeyEvent.KEYCODE_DPAD_LEFT:
				cocosKeyCode =	26;
				break;
			case	KeyEvent.KEYCODE_DPAD_RIGHT:
				cocosKeyCode =	27;
				break;
			case	KeyEvent.KEYCODE_DPAD_CENTER:
				cocosKeyCode =	163;
				break;

			// Letters run consecutively from A at 124 to Z at 149, e.g. KEYCODE_M is A plus 12,
			// giving 136.
			case	KeyEvent.KEYCODE_A:
				cocosKeyCode =	124;
				break;
			case	KeyEvent.KEYCODE_B:
				cocosKeyCode =	125;
				break;
			case	KeyEvent.KEYCODE_C:
				cocosKeyCode =	126;
				break;
			case	KeyEvent.KEYCODE_D:
				cocosKeyCode =	127;
				break;
			case	KeyEvent.KEYCODE_E:
				cocosKeyCode =	128;
				break;
			case	KeyEvent.KEYCODE_F:
				cocosKeyCode =	129;
				break;
			case	KeyEvent.KEYCODE_G:
				cocosKeyCode =	130;
				break;
			case	KeyEvent.KEYCODE_H:
				cocosKeyCode =	131;
				break;
			case	KeyEvent.KEYCODE_I:
				cocosKeyCode =	132;
				break;
			case	KeyEvent.KEYCODE_J:
				cocosKeyCode =	133;
				break;
			case	KeyEvent.KEYCODE_K:
				cocosKeyCode =	134;
				break;
			case	KeyEvent.KEYCODE_L:
				cocosKeyCode =	135;
				break;
			case	KeyEvent.KEYCODE_M:
				cocosKeyCode =	136;
				break;
			case	KeyEvent.KEYCODE_N:
				cocosKeyCode =	137;
				break;
			case	KeyEvent.KEYCODE_O:
				cocosKeyCode =	138;
				break;
			case	KeyEvent.KEYCODE_P:
				cocosKeyCode =	139;
				break;
			case	KeyEvent.KEYCODE_Q:
				cocosKeyCode =	140;
				break;
			case	KeyEvent.KEYCODE_R:
				cocosKeyCode =	141;
				break ;
			case	KeyEvent.KEYCODE_S:
				cocosKeyCode =	142;
				break;
			case	KeyEvent.KEYCODE_T:
				cocosKeyCode =	143;
				break;
			case	KeyEvent.KEYCODE_U:
				cocosKeyCode =	144;
				break;
			case	KeyEvent.KEYCODE_V:
				cocosKeyCode =	145;
				break;
			case	KeyEvent.KEYCODE_W:
				cocosKeyCode =	146;
				break;
			case	KeyEvent.KEYCODE_X:
				cocosKeyCode =	147;
				break;
			case	KeyEvent.KEYCODE_Y:
				cocosKeyCode =	148;
				break;
			case	KeyEvent.KEYCODE_Z:
				cocosKeyCode =	149;
				break;

			case	KeyEvent.KEYCODE_COMMA:
				cocosKeyCode = 72 ;
				break ;
	        case KeyEvent.KEYCODE_PERIOD:
	        case KeyEvent.KEYCODE_NUMPAD_DOT:
	        	cocosKeyCode = 74 ;
				break ;
			// Left and right variants of Alt, Shift and Ctrl get distinct codes, while both Meta
			// keys share 19.
			case KeyEvent.KEYCODE_ALT_LEFT:
				cocosKeyCode = 16 ;
				break ;
			case KeyEvent.KEYCODE_ALT_RIGHT:
				cocosKeyCode = 17 ;
				break ;
			case KeyEvent.KEYCODE_SHIFT_LEFT:
				cocosKeyCode = 12 ;
				break ;
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				cocosKeyCode = 13 ;
				break ;
			case	KeyEvent.KEYCODE_TAB:
				cocosKeyCode =	8;
				break;
			// 空格
			case	KeyEvent.KEYCODE_SPACE:
				cocosKeyCode = 59 ;
				break ;
	        case KeyEvent.KEYCODE_ENTER:
	        	cocosKeyCode = 164 ;
				break ;
			case KeyEvent.KEYCODE_DEL:
				cocosKeyCode = 7;
				break ;
			case	KeyEvent.KEYCODE_GRAVE:
				cocosKeyCode =	123;
				break;
	        case KeyEvent.KEYCODE_MINUS:
	        	cocosKeyCode = 73 ;
	        	break ;
	        case KeyEvent.KEYCODE_EQUALS:
	        	cocosKeyCode = 89 ;
	        	break ;
			case	KeyEvent.KEYCODE_LEFT_BRACKET:
				cocosKeyCode =	119;
				break;
			case	KeyEvent.KEYCODE_RIGHT_BRACKET:
				cocosKeyCode =	121;
				break;
			case	KeyEvent.KEYCODE_BACKSLASH:
				cocosKeyCode =	120;
				break;
			case	KeyEvent.KEYCODE_SEMICOLON:
				cocosKeyCode =	87;
				break;
			case	KeyEvent.KEYCODE_APOSTROPHE:
				cocosKeyCode =	67;
				break;
	        case KeyEvent.KEYCODE_SLASH:
	        case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
	        	// 保持初始值 75
				break ;
				
			case	KeyEvent.KEYCODE_MENU:
                cocosKeyCode = 18;
				break ;

			case KeyEvent.KEYCODE_PAGE_UP:
				cocosKeyCode = 22 ;
				break ;
			case KeyEvent.KEYCODE_PAGE_DOWN:
				cocosKeyCode = 25 ;
				break ;

			case KeyEvent.KEYCODE_FORWARD_DEL:
				cocosKeyCode = 23 ;
				break ;
			case	KeyEvent.KEYCODE_CTRL_LEFT:
				cocosKeyCode = 14 ;
				break ;
			case	KeyEvent.KEYCODE_CTRL_RIGHT:
				cocosKeyCode = 15 ;
				break ;
			case KeyEvent.KEYCODE_CAPS_LOCK:
				cocosKeyCode = 11;
				break ;
			case KeyEvent.KEYCODE_SCROLL_LOCK:
				cocosKeyCode = 2;
				break ;
			case KeyEvent.KEYCODE_META_LEFT:
			case KeyEvent.KEYCODE_META_RIGHT:
				cocosKeyCode = 19 ;
				break ;
			case KeyEvent.KEYCODE_BREAK:
				cocosKeyCode = 1 ;
				break ;
			case KeyEvent.KEYCODE_MOVE_HOME:
				cocosKeyCode = 21 ;
				break ;
			case KeyEvent.KEYCODE_MOVE_END:
				cocosKeyCode = 24 ;
				break ;
			case	KeyEvent.KEYCODE_INSERT:
				cocosKeyCode =	20;
				break;

			// F1 to F12 map to 47 through 58 in order.
			case KeyEvent.KEYCODE_F1:
				cocosKeyCode = 47 ;
				break ;
			case KeyEvent.KEYCODE_F2:
				cocosKeyCode = 48 ;
				break ;
			case KeyEvent.KEYCODE_F3:
				cocosKeyCode = 49 ;
				break ;
			case KeyEvent.KEYCODE_F4:
				cocosKeyCode = 50 ;
				break ;
			case KeyEvent.KEYCODE_F5:
				cocosKeyCode = 51 ;
				break ;
			case KeyEvent.KEYCODE_F6:
				cocosKeyCode = 52 ;
				break ;
			case KeyEvent.KEYCODE_F7:
				cocosKeyCode = 53 ;
				break ;
			case KeyEvent.KEYCODE_F8:
				cocosKeyCode = 54 ;
				break ;
			case KeyEvent.KEYCODE_F9:
				cocosKeyCode = 55 ;
				break ;
			case KeyEvent.KEYCODE_F10:
				cocosKeyCode = 56 ;
				break ;
			case KeyEvent.KEYCODE_F11:
				cocosKeyCode = 57 ;
				break ;
			case KeyEvent.KEYCODE_F12:
				cocosKeyCode = 58 ;
				break ;

			case	KeyEvent.KEYCODE_NUM_LOCK:
				cocosKeyCode =	30;
				break;
	        // The numpad operator keys have their own codes, except divide, which shares 75 with
	        // slash.
	        case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
	        	cocosKeyCode = 33 ;
				break ;
	        case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
	        	cocosKeyCode = 32 ;
				break ;
	        case KeyEvent.KEYCODE_NUMPAD_ADD:
	        	cocosKeyCode = 31 ;
				break ;
	        case KeyEvent.KEYCODE_NUMPAD_ENTER:
	        	cocosKeyCode = 35 ;
				break ;

			// Keys not listed, such as volume or media keys, return 0, which the callers treat as
			// nothing to send.
			default:
				cocosKeyCode = 0 ;
				break ;
		}
		return	cocosKeyCode ;
	}	
}
