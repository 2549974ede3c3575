/*
 * Bridges the native Cocos2d-x game and the App42 service. Static entry points open the sign-in,
 * friend and pending-game screens. startNewGame stores a game record and the current user, then
 * starts native play on the GL thread. updateScore records the player's round score, hands the
 * turn to the other player, and either sends a push message or ends the game through resultPopup.
 * The static gameObject and currentUser are shared state, so startNewGame must run before
 * updateScore or resultPopup.
 */
package com.galbevia.appwarp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.shephertz.app42.paas.sdk.android.App42Response;
import com.shephertz.app42.paas.sdk.android.user.User;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class AppWarpManager implements AsyncApp42ServiceApi.App42ServiceListener {
	
	/**
	 * Implemented in the native library; nativeStartMPGame takes the level, the opponent's score
	 * and the opponent's name.
	 */
	native static void nativeStartMPGame(int level,int oppScore,String oppName); 
	native static void nativeStartChallengeMode();
	
	/**
	 * Created lazily by the open methods and passed as the listener to updateGame; its own
	 * callbacks do nothing.
	 */
	private static AppWarpManager appWarp;
	private static final String TAG = "AppWarpManager";
	private static String currentUser;
	/**
	 * The shared game record, read and written with the keys user_one, user_two, next, me, friend,
	 * level, winner, state, my_score_round1 and opp_score_round1.
	 */
	static JSONObject gameObject;
	
	/**
	 * Defaults to 1 and is overwritten by openFacebook together with m_score; it has package
	 * access.
	 */
	static int m_level=1;
	private static int m_score;
	
	public static void openAppWarp(){
		if(null==appWarp)
		{
			appWarp = new AppWarpManager();
		}
		Log.d(TAG,"open app warp");
		Intent i = new Intent(Cocos2dxActivity.getContext(), AppWarpActivity.class);
		Cocos2dxActivity.getContext().startActivity(i);
		
	}
	
	public static void openFacebook(int score,int level){
		m_score = score;
		m_level  = level;
		Log.d(TAG,"m_level"+m_level);
		if(null==appWarp)
		{
			appWarp = new AppWarpManager();
		}
		Log.d(TAG,"openFacebook");
		Log.d(TAG,"m_level"+m_level);
		Intent i = new Intent(Cocos2dxActivity.getContext(), FriendList.class);
		// The open_game_list flag is false here and true in openPendingGames, and it is the only
		// difference between the two launches.
		i.putExtra("open_game_list", false);
		Cocos2dxActivity.getContext().startActivity(i);
	}
	
	public static void openPendingGames(){
		if(null==appWarp)
		{
			appWarp = new AppWarpManager();
		}
		Log.d(TAG,"openPendingGames");
		Intent i = new Intent(Cocos2dxActivity.getContext(), FriendList.class);
		i.putExtra("open_game_list", true);
		Cocos2dxActivity.getContext().startActivity(i);
	}
	
	public static void startNewGame(final JSONObject game,final String userName){
		
		Log.d(TAG,"userName = "+userName);
		Log.d(TAG,"Game = "+game.toString());
		
		gameObject = game;
		currentUser = userName;
		
		// The Handler binds to the calling thread's looper; after a 100 ms delay the work is
		// handed on to the GL thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// the native game calls must run on the GL thread
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
							try {
								
								String scor1 = game.getString("my_score_round1");
								String oppScore = game.getString("opp_score_round1");
								
								String nextPlayer = game.getString("next");
								String user_one = game.getString("user_one");
								String user_two = game.getString("user_two");
								
								String usrSender = gameObject.getString("me");
								String frndSender = gameObject.getString("friend");
								
								int level = gameObject.getInt("level");
								Log.d(TAG, "current level : "+level);
								// user_one has no score to beat and starts challenge mode. For
								// user_two, my_score_round1 holds user_one's score, which is
								// passed as the opponent's score. For example, "250" becomes
								// nativeStartMPGame(level, 250, me).
								if(user_one.equals(userName)){
							
									Log.d(TAG,"first player");
									nativeStartChallengeMode();
								}else{
									int myScore = Integer.parseInt(scor1); 
									Log.d(TAG,"opp player oppScore: "+myScore);
									nativeStartMPGame(level,myScore,usrSender);
								}
								
								String winner = gameObject.getString("winner");
								if(winner.equals("winner")){
								}
								
								
							} catch (Exception e) {
							}
						}
				});
			}
		}, 100);

	}
	
	
	public static void updateScore(String user,String score,int current_level){
		// With totalRound at 1, the loop only ever checks round 1.
		int totalRound = 1;
		Log.d(TAG,"user = "+user+"  and score = "+score);
		boolean gameActive=true,invitation=false;
		Log.d(TAG,"update score");
		try{
		// get score and caluclate winner, loser
		boolean firstTime = true;
		String user_one = gameObject.getString("user_one");
		String user_two = gameObject.getString("user_two");
		String currentPlayer = gameObject.getString("next");
		String usrSender = gameObject.getString("me");
		String frndSender = gameObject.getString("friend");
		
		// The level is written whether or not a score is recorded below.
		gameObject.put("level",current_level);
		
		Log.d(TAG, "updateScore current level : "+current_level);

		for(int i=0;i<totalRound;i++){
			String oppScore = "";
			// The caller's own slot is chosen: user_one uses my_score_round1 and anyone else uses
			// opp_score_round1. A score is stored only if that slot still reads "0", meaning
			// unplayed.
			if(user_one.equals(currentUser)){
				oppScore = gameObject.getString("my_score_round"+(i+1));
			}else{
				oppScore = gameObject.getString("opp_score_round"+(i+1));
			}
		
			if(firstTime){
				if(oppScore.equals("0")){
					firstTime = false;
						if(user_one.equals(currentUser)){
							gameObject.put("my_score_round"+(i+1), score);
						}else {
							gameObject.put("opp_score_round"+(i+1), score);	
						}
					// When user_two fills an empty round-1 slot, both players have now played, so
					// gameActive becomes false and the game goes to resultPopup. When user_one
					// fills it, the game is new, so invitation is true.
					if(i==0){
						if(user_two.equals(currentUser)){
						gameActive = false;	
						}	
					}
					if(i==0){
						invitation = true;
					}
					
				}	
			}
		}

		// The turn always passes to the other player, even if no score was stored.
		if(user_one.equals(currentUser)){
			gameObject.put("next", user_two);
		}else{
			gameObject.put("next", user_one);
		}
		
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() 
		{
	         public void run()
	         {
	        	 AsyncApp42ServiceApi.instance().updateGame(gameObject,appWarp);
	         }
		});
		
		Log.d(TAG,"game active  = "+gameActive);
		// Example: user_one plays first, invitation is true, and user_two gets the challenge
		// message. When user_two then plays, gameActive is false and no turn message is sent.
		if(gameActive){
			if(user_one.equals(currentUser)){
				
				Log.d(TAG,"invitation = "+invitation);
				
				if(invitation){
					pushMessage(usrSender + " challenged you to a race in Jumping Politicians. Let's jump, jump, jump!",user_two);
				}
				else{
					pushMessage(usrSender + " is waiting... Its Your turn." , user_two);
				}
				
			// first player
			}else{
				pushMessage(frndSender + " is waiting its.. Its Your turn." , user_one);
			}
		}else{
			resultPopup(user_one,user_two);
		}
			
		}catch (Exception e) {}
	}
	public static void resultPopup(String usr_one,String usr_two){
		Log.d(TAG, "result popup");
		try {
			String nxt = gameObject.getString("next");
			String winner ="";
			String user_one = gameObject.getString("user_one");
			String user_two = gameObject.getString("user_two");
			String usrSender = gameObject.getString("me");
			String frndSender = gameObject.getString("friend");
			
			// Rounds 2 to 5 are fixed at 0, so each total equals the round-1 score, and diff is
			// user_one's score minus user_two's.
			int scor1 = Integer.parseInt(gameObject.getString("my_score_round1"));
			int scor2 = 0;
			int scor3 = 0;
			int scor4 = 0;
			int scor5 = 0;
			// The winner stays user_one unless diff is negative, so a tie goes to user_one. For
			// example, 300 against 420 gives diff -120 and user_two wins.
			winner = user_one;
			// pick up opp score
			int opp_score1 = Integer.parseInt(gameObject.getString("opp_score_round1"));
			int opp_score2 = 0;
			int opp_score3 = 0;
			int opp_score4 = 0;
			int opp_score5 = 0;
			
			int usrTotal = scor1+scor2+scor3+scor4+scor5;
			int oppTotal = opp_score1+opp_score2+opp_score3+opp_score4+opp_score5;
			
			int diff = usrTotal - oppTotal;
			
			Cocos2dxActivity act = (Cocos2dxActivity)Cocos2dxActivity.getContext();
			
			// The dialog is worded for the local player, while the push message tells the other
			// player the result from their side.
			if(user_one.equals(currentUser)){
				Log.d(TAG, "result popup1");
				if(diff<0){
					winner = user_two;
					act.showDialog("Winner is "+frndSender,"Your score : "+usrTotal+"\n"+frndSender+"'s score : "+oppTotal );
					pushMessage("Congrats! You won your game with "+usrSender , user_two );
				}else{
					act.showDialog("You Win","Your score : "+usrTotal+"\n"+frndSender+"'s score : "+oppTotal );
					pushMessage("Sorry! You lost your game with "+usrSender , user_two );
				}
			}else{
				Log.d(TAG, "result popup2");
				if(diff<0){
					winner = user_two;
					act.showDialog("You Win","Your score : "+oppTotal+"\n"+usrSender+"'s score : "+usrTotal );
					pushMessage("Sorry! You lost your game with "+frndSender , user_one );
				}else{
					act.showDialog("Winner is "+usrSender,"Your score : "+oppTotal+"\n"+usrSender+"'s score : "+usrTotal );
					pushMessage("Congrats! You won your game with "+frndSender , user_one );
				}
			}
			// mark the game as finished
			gameObject.put("winner", winner);
			// The record is marked finished with no next player before it is sent back to the
			// service.
			gameObject.put("state", "finished");
			gameObject.put("next", "none");
			
			act.runOnUiThread(new Runnable() 
			{
		         public void run()
		         {
		        	 AsyncApp42ServiceApi.instance().updateGame(gameObject,appWarp);
		         }
			});
			
			
		} catch (Exception e) {
		}	
	
	}
	/**
	 * The push call is posted to the UI thread, like the updateGame calls.
	 */
	private static void pushMessage(final String msg,final String usr)
	{
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() 
		{
	         public void run()
	         {
	        	 AsyncApp42ServiceApi.instance().pushMessage(msg, usr);
	         }
		});
	}
	/**
	 * These callbacks are empty; the instance is only needed as the listener passed to updateGame.
	 */
	@Override
	public void onUserCreated(User response) {
		
	}

	@Override
	public void onUserAuthenticated(App42Response response) {
		
	}

	@Override
	public void onGetUserGamesList(ArrayList<JSONObject> arrayList) {
		
	}

	@Override
	public void onCreateGame(JSONObject createdGameObject) {
		
	}

	@Override
	public void onUpdateGame(JSONObject updatedGameObject) {
		
	}

	@Override
	public void onRandomOpp(String opponent) {
	}
}
