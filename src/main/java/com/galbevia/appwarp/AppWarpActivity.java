/*
 * Runs the sign-in screen: it either authenticates an existing user or creates a new one through
 * the shared AsyncApp42ServiceApi singleton, and this activity receives the callbacks. On success
 * it saves the credentials to preferences, registers for push notifications, and asks for a random
 * opponent. onRandomOpp then finishes this screen and opens UserHomeActivity with both names. If
 * preferences already hold a user name, onCreate hides the form and authenticates straight away
 * with the stored values.
 */
package com.galbevia.appwarp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.shephertz.app42.paas.sdk.android.App42Response;
import com.shephertz.app42.paas.sdk.android.user.User;

import game.jumping.politicians.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own service listener, so every call passes this and the result returns to one of the
 * callbacks below.
 */
public class AppWarpActivity extends Activity implements AsyncApp42ServiceApi.App42ServiceListener{
     private final String TAG ="Game";

     private SharedPreferences mPrefs;
     private  EditText    emailid;
     private  EditText    password;
     /**
      * The str fields hold the values from the last button click or from preferences; saveCreds
      * and onRandomOpp read them later, so they must be set before any service call.
      */
     private  String strEmailid;
     private  String strPassword;
     private  EditText  userName;
     private  String strUserName;
     /**
      * Created just before each service call and dismissed in onUserCreated or
      * onUserAuthenticated; it is cancelable, so the user can close it while the call is still
      * pending.
      */
     private  ProgressDialog progressDialog;
     
     private AsyncApp42ServiceApi asyncService;
     
 
     /** Called when the activity is first created. */
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         setContentView(R.layout.main);
         
         userName = (EditText) findViewById(R.id.uname); 
         password = (EditText) findViewById(R.id.pswd);  
         emailid = (EditText) findViewById(R.id.email);  
         
         // The same preference file and the keys logged_in_username, logged_in_password and
         // logged_in_Email are written by saveCreds and read here.
         mPrefs = getSharedPreferences("App42TicTacToePreferences",MODE_PRIVATE);
         
         asyncService = AsyncApp42ServiceApi.instance();
         
         Log.d(TAG,"user name = "+mPrefs.getString("logged_in_username", ""));
         
         // A stored user name means the user signed in before: hide the form and sign in automatically
         if(!mPrefs.getString("logged_in_username", "").isEmpty()) {
       	 	Button btnSign = (Button) findViewById(R.id.btnSignIn);
       	 	Button btnReg = (Button) findViewById(R.id.btnRegister);
       	 	
       	 	userName.setVisibility(View.GONE);
       	 	password.setVisibility(View.GONE);
       	 	emailid.setVisibility(View.GONE);
       	 	btnSign.setVisibility(View.GONE);
       	 	btnReg.setVisibility(View.GONE);
       	 		
       	 	// The key spelling, including the capital E in logged_in_Email, must match saveCreds
       	 	// exactly or the stored value reads back as the empty default.
       	 	strUserName = mPrefs.getString("logged_in_username", "");
       	 	strPassword = mPrefs.getString("logged_in_password", "");
       	 	strEmailid = mPrefs.getString("logged_in_Email", "");
       	 	
       	 	progressDialog = ProgressDialog.show(AppWarpActivity.this, "", "signing in..");
            progressDialog.setCancelable(true);
       	 	
       	 	// Follows the same path as a manual sign-in; on success onUserAuthenticated writes
       	 	// these same values back to preferences.
       	 	asyncService.authenticateUser(strUserName, strPassword, this);
         }
     }
 
     @Override
     public void onSaveInstanceState(Bundle savedInstanceState) {
         super.onSaveInstanceState(savedInstanceState);
     }
     
     @Override
     public void onStart(){
     	super.onStart();
     	
     }
     
     /**
      * Reads all three fields, email included, because saveCreds stores whatever is in the email
      * box even though authentication sends only name and password.
      */
     public void onSigninClicked(View view) {
     	strUserName = userName.getText().toString();
     	strPassword = password.getText().toString();
     	strEmailid = emailid.getText().toString();
     	
     	Log.d(TAG,"strUserName = "+strUserName);
     	
     	
     	progressDialog = ProgressDialog.show(AppWarpActivity.this, "", "loading games..");
        progressDialog.setCancelable(true);
     	asyncService.authenticateUser(strUserName, strPassword, this);
     	
     }
     
     public void onRegisterClicked(View view) {
     	strUserName = userName.getText().toString();
     	strPassword = password.getText().toString();
     	strEmailid = emailid.getText().toString();
     	
     	Log.d(TAG,"strUserName = "+strUserName);
        progressDialog = ProgressDialog.show(AppWarpActivity.this, "", "registering..");
        progressDialog.setCancelable(true);
        // The result arrives in onUserCreated, which continues exactly like a successful sign-in.
        asyncService.createUser(strUserName, strPassword, strEmailid, this);
     }
     
     public void onFacebookConnect(View view) {
     	// Finishing first keeps this screen off the back stack once FriendList opens.
     	this.finish();
      	Intent mainIntent = new Intent(this, FriendList.class);
         startActivity(mainIntent);
     }


	/**
	 * commit writes synchronously, so the stored values are already in place before the next
	 * screen starts.
	 */
	private void saveCreds() {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("logged_in_username", strUserName);
		editor.putString("logged_in_password", strPassword);
		editor.putString("logged_in_Email", strEmailid);
		editor.commit();
	}
	
	/**
	 * The extras intentUserName and intentOppName are the keys the home screen receives the two
	 * names under.
	 */
	private void gotoHomeActivity(String signedInUserName,String randOppName) {
		this.finish();
	 	Intent mainIntent = new Intent(this, UserHomeActivity.class);
	    mainIntent.putExtra("intentUserName", signedInUserName);
	    mainIntent.putExtra("intentOppName", randOppName);
	    startActivity(mainIntent);
	}


	@Override
	public void onUserCreated(User user) {
		// Every service call in this class sets progressDialog first, so this dismisses the dialog
		// that call opened.
		progressDialog.dismiss();
		// A null user means creation failed; a non-null user takes the same success path as
		// authentication.
		if (user != null) {
			saveCreds();
			asyncService.registerForPushNotification(AppWarpActivity.this, strUserName);
			asyncService.loadRandomPlayer(strUserName, this);
		
		} else {
			Toast.makeText(AppWarpActivity.this, "User creation failed.", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onUserAuthenticated(App42Response response) {
		progressDialog.dismiss();
		// A null response means authentication failed and only a toast is shown; the stored
		// credentials are left as they are.
		if (response != null) {
			System.out.println(response.toString());
			saveCreds();
			
			asyncService.registerForPushNotification(AppWarpActivity.this, strUserName);
			asyncService.loadRandomPlayer(strUserName, this);
		
		} else {
			Toast.makeText(AppWarpActivity.this, "Authentication failed..!!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetUserGamesList(ArrayList<JSONObject> arrayList) {
		// This screen never requests games, so these game callbacks only log.
		Log.d(TAG,"onGetUserGamesList");
	}

	@Override
	public void onCreateGame(JSONObject createdGameObject) {
		Log.d(TAG,"onCreateGame");
	}

	@Override
	public void onUpdateGame(JSONObject updatedGameObject) {
		Log.d(TAG,"onUpdateGame");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}


	/**
	 * This is the last step of both sign-in paths; strUserName still holds the name that was used
	 * to authenticate or register.
	 */
	@Override
	public void onRandomOpp(String opponent){
		System.out.println("Random opponent = "+opponent);
		gotoHomeActivity(strUserName,opponent);
	}

}
