/*
 * Builds a cancelable Yes/No dialog; Yes clears Config.IsCheck and finishes the hosting activity,
 * No only dismisses.
 */
package com.example.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brabefen.bigrambo.qc.Config;

public class GameDialogExit extends AlertDialog.Builder{
	public GameDialogExit(Context context) {
		super(context);
		// The context must be an Activity: it is cast here, and Yes calls finish() on it, so any
		// other context throws ClassCastException.
		final Activity activity = (Activity) context;
		setTitle("do you want quit game?");
        setCancelable(true);
        setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Config.IsCheck = false;
				dialog.dismiss();
				activity.finish();
			}
		});
        setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        
        
	}

}
