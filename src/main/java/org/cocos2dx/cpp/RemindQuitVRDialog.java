/*
 * Dialog asking whether to leave VR mode. The quit button calls Util.QuitVRMode and closes; the
 * keep button closes and, when the checkbox is ticked, calls Util.SetRemindQuitFalse.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.steamingnow.R;

public class RemindQuitVRDialog extends Dialog 
{

	private Context	_Context =null ;
	public RemindQuitVRDialog(Context context) 
	{
		super(context , R.style.remind_vr_dialog );
		_Context =	context ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		 LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layout =  inflater.inflate( R.layout.layout_remind_quitvr_dialog, null);
		 
		 setContentView( layout );
		 Button tQuitVR = findViewById( R.id.quit_vr_button );
		 tQuitVR.setText( _Context.getResources().getString( R.string.vr_remind_close_vr ) ) ;
		 
		 tQuitVR.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Util.QuitVRMode() ;
				 RemindQuitVRDialog.this.dismiss();
			}});
		 
		 Button	tKeepVR =findViewById( R.id.keep_vr_button );
		 tKeepVR.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The checkbox is read at click time, so only its state when keep is pressed
				// matters.
				CheckBox tRemindCheck =findViewById( R.id.remind_check) ;
				if (	tRemindCheck.isChecked() ){
					Util.SetRemindQuitFalse() ;
				}
				RemindQuitVRDialog.this.dismiss( );
			}});	
		 
		 // Cancelling, for example with back, counts as quitting; the buttons use dismiss, which
		 // does not trigger this listener.
		 setOnCancelListener( new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				Util.QuitVRMode() ;
			}});
	
	}	
}
