/*
 * Shows the user's games in a list backed by GamesListAdapter and reloads it on start and on the
 * reload button. Create and reload actions open a progress dialog, which onOperationSuccess or
 * onOperationFail later dismisses. Tapping a row passes that game's JSON to
 * AppWarpManager.startNewGame, and sign-out clears the stored login and returns to
 * AppWarpActivity.
 */
package com.galbevia.appwarp;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import game.jumping.politicians.GCMIntentService;
import game.jumping.politicians.R;

import org.json.JSONObject;

public class UserHomeActivity extends ListActivity {

	
	/**
	 * Holds only the most recently shown dialog, so each show replaces the one the callbacks will
	 * dismiss.
	 */
	private ProgressDialog progressDialog ;
	private GamesListAdapter adapter;
    private EditText newGameOppName;
    private ImageView profileImage;
	
	private String oppName;
	private String userName;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_home);
		newGameOppName = (EditText) findViewById(R.id.opp_name);		
		profileImage = (ImageView) findViewById(R.id.profile_pic);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		userName = getIntent().getStringExtra("intentUserName");
		// getStringExtra returns null when the extra is absent, and that value is passed straight
		// to beginNewGame.
		oppName = getIntent().getStringExtra("intentOppName");
		// The adapter keeps the user name from the launching intent, while later refreshes pass
		// the current one.
		this.adapter = new GamesListAdapter(this, this.userName);
		setListAdapter(adapter);
		
	}
	
	
	public void onStartGameClicked(View view) {
		progressDialog = ProgressDialog.show(this, "", "creating game..");
		// Cancelable so the user can back out while the adapter is still working.
		progressDialog.setCancelable(true);
		adapter.beginNewGame(oppName);
	}
	
	public void onProfileClicked(View view){
		
	}
	
	public void onOperationSuccess()
	{
        
		progressDialog.dismiss();
		Log.d("Game", "onOperationSuccess");
	}

	public void onOperationFail()
	{
		progressDialog.dismiss();
	}

	public void onSignOutClicked(View view)
	{
		// AppWarpActivity keeps the login in this file, so the removed key must be stored there.
		SharedPreferences mPrefs = getSharedPreferences("App42TicTacToePreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove("logged_in_username");
		editor.apply();
		
		// Finishing first keeps this screen off the back stack after sign-out.
		finish();
		
		Intent myIntent = new Intent(this, AppWarpActivity.class);
		startActivity(myIntent);
		
	}
	
	public void onReloadClicked(View view)
	{
		progressDialog = ProgressDialog.show(this, "", "loading games...");
		progressDialog.setCancelable(true);
		adapter.refreshNewUserList(this.userName);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
				
		// Re-read because onNewIntent may have replaced the intent, which lets a different user's
		// list load.
		this.userName = getIntent().getStringExtra("intentUserName");
		
		// The blocking dialog appears only for an empty list, so a populated list refreshes
		// quietly.
		if(adapter.getCount()<1)
		{
			progressDialog = ProgressDialog.show(this, "", "loading games...");
		}
	
		adapter.refreshNewUserList(this.userName);

	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Without this, getIntent would keep returning the intent that first created the activity.
		setIntent(newIntent);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		startMpGame(position);
		
	}
	public void startMpGame(int position){
		Log.d("Game", "position = " + position);
		finish();
		// The row position indexes straight into the adapter, whose items are JSONObject game
		// records.
		JSONObject game = ((JSONObject)adapter.getItem(position));
		// Marks this start as coming from the list rather than from a notification.
		GCMIntentService.isFromNotification = false;
		Log.d("Game","game name = " + game.toString());
		AppWarpManager.startNewGame(game, userName);
		
	}
	
	@Override
	protected void onDestroy() {
	    
	    super.onDestroy();
	    
	}
}
