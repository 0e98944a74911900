/*
 * Main menu screen: it opens as a full-screen window without a title bar and routes its buttons
 * through one onClick. Start launches GameScreen, about opens a message dialog, and sound toggles
 * the mute flag and stores the choice with DashStorage. Both the exit button and the back key show
 * the normal full-screen ad and then the exit dialog from BaseActivity.
 */
package com.brabefen.bigrambo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brabefen.bigrambo.DashStorage;
import com.brabefen.bigrambo.R;

@SuppressLint("NewApi")
public class FullscreenActivity extends BaseActivity implements View.OnClickListener {

	private Context ctx;
	private Button bt_start;
	private Button bt_score;
	private Button bt_about;
	private Button bt_sound;
	private Button bt_exit;
	
	/**
	 * Starts false, so the first press of the sound button switches sound off.
	 */
	public boolean mute = false;

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private PopupDialogQuit adsQuitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        // BaseActivity.onCreate sets no content view, so calling super first is fine.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen);

        ctx = this;
        bt_start = (Button)findViewById(R.id.start);
        
        bt_start.setOnClickListener(this);
        
        bt_about = (Button)findViewById(R.id.about);
        bt_about.setOnClickListener(this);
        
        bt_score = (Button)findViewById(R.id.score);
        bt_score.setOnClickListener(this);
        
        bt_exit = (Button)findViewById(R.id.exit);
        bt_exit.setOnClickListener(this);
        
        bt_sound = (Button)findViewById(R.id.sound);
        bt_sound.setOnClickListener(this);

    }

    

	@Override
	public void onClick(View v) {
		// The score button has a listener but no case here, so its clicks fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.start:
			startActivity(new Intent(ctx, GameScreen.class));
			break;
		case R.id.exit:
			exit();
			break;
		case R.id.about:
			showAbout();
			break;
		case R.id.sound:
			sound();
			break;

		default:
			break;
		}
		
	}


    public void sound()
    {
        // stored sound preference: 2 = sound on, 0 = off
        int sound_on;
    	// Example: with mute false, a press shows the off image, stores 0 and sets mute to true.
    	// The next press stores 2 and clears it again.
    	if(mute==true)
    	{
    		
    		bt_sound.setBackgroundResource(R.drawable.bt_sound);
            sound_on = 2;
    		mute=false;
    	}
    	else
    	{
    		bt_sound.setBackgroundResource(R.drawable.bt_sound_of);
            sound_on = 0;
    		mute=true;
    	}

        try {
            // Slot 777 holds the sound setting. A storage failure is only logged, and the button
            // image and mute flag stay changed.
            DashStorage.storeInt( 777, sound_on);
        }
        catch(Exception e) {
            System.out.println("Error saving preferences");
        }
    }

    private void showAbout()
    {
    	builder = new AlertDialog.Builder(ctx);
    	builder.setMessage(R.string.about);
    	builder.setPositiveButton(android.R.string.ok, null);
    	alertDialog = builder.create();
    	alertDialog.show();
    }
    private void exit()
    {
    	// Both calls post runnables to the UI thread, so the ad request runs before the exit
    	// dialog is built.
    	showFullAdsNormal();
        showDialogGame();
    	
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean b = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// The back key is consumed here by returning true, so it opens the exit flow instead
    		// of going to the framework's default back handling.
    		exit();
			b =  true;
		} else {
			b =  super.onKeyDown(keyCode, event);
		}
    	return b;
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
