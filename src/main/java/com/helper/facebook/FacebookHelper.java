/*
 * Connects a Cocos2d-x native game to the Facebook Android SDK and to a Parse leaderboard. Native
 * code calls these static methods with an int callback address, and results go back by queuing a
 * native method onto the Cocos2dxGLSurfaceView GL thread with that address plus a status code or a
 * semicolon-delimited score string. Toasts, dialogs and most requests are first moved to the UI
 * thread through runOnUiThread on the stored activity, then run asynchronously. The shared state
 * is the static activity and permission list set by initFacebookHelper, which must run first, the
 * SDK's active Session, and SharedPreferences holding the nickname and leaderboard row id.
 */
package com.helper.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.helper.ads.AdsHelper;
import com.helper.ads.ApplicationConstants;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import game.jumping.politicians.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {
	
	/**
	 * Activity set by initFacebookHelper and dereferenced by nearly every method, so calling
	 * anything before initialization throws a NullPointerException on first use.
	 */
	static Activity m_context;

	/**
	 * Shared wall-post text: postMessageOnWall overwrites it on each call and reads it back later
	 * on the UI thread, while postAchievement's parameter of the same name shadows it.
	 */
	static String description;
	
    private static final String PERMISSION_EMAIL = "email";
    private static final String PERMISSION_PUBLISH = "publish_actions";
    
    private static final String TAG = "FB_HELPER";
    
    private static final String MY_FEED = "me/feed";
    private static final String MY_SCORE = "me/scores";
    
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_LEADERBOARD_OBJECT_ID = "NewLeaderboard";
    
    /**
     * Status codes sent to nativePostMessageRequestCompleted; the native side must interpret them
     * with the same numbers, 1 through 6.
     */
    private static final int POST_MESSAGE_SUCCESS  = 1;
    private static final int POST_MESSAGE_FAILURE  = 2;
    private static final int POST_MESSAGE_CANCELLED = 3;
    private static final int MESSAGE_CANCELLED = 4;
    private static final int POST_SCORE_SUCCESS    = 5;
    private static final int POST_SCORE_FAILURE    = 6;
	
    /**
     * Implemented in native code; each takes back the callback address the native caller handed
     * in, and the Java side only ever calls them from queued GL-thread runnables.
     */
    native static void nativeFbLoginRequestCompleted( int callbackAddress );
    native static void nativePostMessageRequestCompleted( int callbackAddress, int status );
    native static void nativeHighScoresRequestCompleted( int callbackAddress, String highscores );
    
	/**
	 * Permissions the login flow requires; filled with just the publish permission, so a session
	 * lacking it triggers a publish permission request.
	 */
	static List permissions;
	
	//========================== INITIALIZING ==========================
	/**
	 * Initializes activity and permission list.
	 * Call this function before calling any other function.
	 */
	public static void initFacebookHelper( Activity act ) {
		// Both fields are replaced on every call, so calling init again with a new activity
		// redirects all later dialogs and toasts to it.
		m_context = act;
		permissions = new ArrayList<String>();
		permissions.add( PERMISSION_PUBLISH );
	}
	
	//=============================== LOGIN ==============================
	/**
	 * Starts the Facebook Login screen in the application.
	 * @param callback_address Native callback to notify when the login completes.
	 * 
	 */
	public static void loginToFacebook( final int callback_address ) {
		
		// A null activity is only logged here; openActiveSession still runs with it.
		if ( m_context == null ) {
			Log.d( TAG, "activity is null" );
		}
		// The second argument allows the SDK to show its login UI; this status callback then runs
		// on session state changes.
		Session.openActiveSession( m_context, true, new Session.StatusCallback() {

			@SuppressWarnings( "deprecation" )
			@Override
			public void call( final Session session, SessionState state, Exception exception ) {
				if ( exception != null ) {
					Log.d( TAG, "exception in login = " + exception.toString() );
				}
				// A closed or failed session is only logged, and the native side gets no callback
				// from this branch.
				if ( session.isOpened() ) {
					Log.d( TAG, "session is open" );
					// Native code is told about login only when every permission in the list is
					// already granted; otherwise this pass asks for publish rights and sends
					// nothing.
					if ( session.getPermissions().containsAll( permissions )) {
						Log.d( TAG, "you have publish permission" );
						// queueEvent makes the native call on the GL rendering thread, where the
						// game engine's code expects to run, rather than on the SDK callback
						// thread.
						Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
    						   public void run() {
    						      //In the GLSurfaceView thread, call the native code method
    								   nativeFbLoginRequestCompleted( callback_address );
    						   }
    						});
					}
					else {
						Log.d( TAG, "request for publish permission" );
						// The permission request opens a new screen whose result arrives through
						// the activity's onActivityResult, so that method must forward to
						// onActivityResult below.
						session.requestNewPublishPermissions( new Session.NewPermissionsRequest( m_context, permissions ));
					}
				} else {
					Log.d( TAG, "session is closed" );
				}
			}

		});

	}

	/**
	 * True only when an active session exists and is open; a session still opening or closed
	 * yields false.
	 */
	public static boolean isSessionValid() {
		Session session = Session.getActiveSession();
		return ( session != null && session.isOpened() );
	}

	//=============================== GET USER ==============================
	public static void getUserDetails() {
		Log.d( TAG, "fetchUserInformationAndLogin" );
		// The session is captured so the callback can compare it with the then-active session and
		// ignore results that arrive after a logout or session switch.
		final Session session = Session.getActiveSession();
		if ( session != null && session.isOpened() ) {
			Log.d( TAG, "fetch session is open" );
			Request meRequest = Request.newMeRequest( session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted( GraphUser user, Response response ) {
					Log.d( TAG, "user details completed" );
					FacebookRequestError error = response.getError();
					// User fields are only logged; nothing is stored or sent to native code, so
					// this method serves as a diagnostic.
					if ( error != null ) {
						Log.d( TAG, "error = " + error.toString() );
					} else if ( session == Session.getActiveSession() ) {
						Log.d( TAG, "user name = " + user.getName() );
						Log.d( TAG, "user id = " + user.getId() );
						Log.d( TAG, "user first name = " + user.getFirstName() );
						Log.d( TAG, "username = " + user.getUsername() );
						Log.d( TAG, "user Location = " + user.getLocation() );
						Log.d( TAG, "user email = " + user.getProperty( "email" ));
						Log.d( TAG, "email success" );
					}

				}
			});
			// Runs off the calling thread; the callback fires later, so this method returns before
			// any user data is available.
			meRequest.executeAsync();
		}
	}
	
	//========================= GET FRIEND LIST ============================
	public static void getFriendList() {
		final Session session = Session.getActiveSession();
		if ( session != null && session.isOpened() ) {
			// Same pattern as getUserDetails: friends are only logged, and errors are dropped
			// silently.
			Request friendsRequest = Request.newMyFriendsRequest( session, new Request.GraphUserListCallback() {

				@Override
				public void onCompleted( List<GraphUser> users, Response response ) {
					Log.d( TAG, "frnd list request completed" );
					FacebookRequestError error = response.getError();
					if ( error != null ) {

					} else if ( session == Session.getActiveSession() ) {
						for ( int i = 0; i < users.size(); i++) {
							GraphUser user = users.get( i );
							Log.d( TAG, "frnd name = " + user.getName() );
							Log.d( TAG, "frnd id = " + user.getId() );
							Log.d( TAG, "frnd first name = " + user.getFirstName() );
						}
					}

				}
			});
			friendsRequest.executeAsync();
		}
	}

	//=============================== INVITE Friend ============================
	public static void inviteFreind( final String fbId, int callback_address ) {
		// Without an open session nothing happens and the native callback is never invoked.
		Session session = Session.getActiveSession();
		if ( session != null && session.isOpened() ) {
			Bundle fbParams = new Bundle();
			fbParams.putString( "title", "Onle One Level" );
			fbParams.putString( "message", "Check out this exciting game - Only One Level!" );
			String[] suggestedFriends = { fbId };
			// Joining a one-element array yields just that id, for example "123", so the request
			// dialog suggests exactly one friend.
			fbParams.putString("suggestions", TextUtils.join(",", suggestedFriends));
			// Called directly on the caller's thread, unlike postAchievement which first moves to
			// the UI thread; the dialog's outcome reaches the native side through
			// callback_address.
			showDialogWithoutNotificationBar( "apprequests", fbParams, callback_address );
		}
	}

	//=============================== POST SCORE =============================
	public static void postFbScore( final int callback_address, final int score ) {
		Log.d( TAG, "post score = " + score );
		// isNetwork does a blocking HTTP connect, so this check runs on the calling thread before
		// moving to the UI thread; with no connection the method returns and the native side gets
		// no callback.
		if ( !isNetwork() ) {
			Log.d( TAG, "Not Connected" );
			return;
		} else {
			Log.d( TAG, "Score post : " + score );
			m_context.runOnUiThread( new Runnable() {

				@Override
				public void run() {
					// The toast shows even when the session turns out closed, in which case no
					// request is sent and no callback follows.
					Toast.makeText( m_context, "Posting score...", Toast.LENGTH_LONG ).show();
					Session session = Session.getActiveSession();

					if ( session != null && session.isOpened() ) {
						Log.d( TAG, "Session is open" );
						Bundle fbParams = new Bundle();
						// The Graph API takes the score as a string parameter, so 150 is sent as
						// "150".
						fbParams.putString( "score", "" + score );
						// POST to me/scores on the active session; the callback maps any response
						// error to POST_SCORE_FAILURE (6) and otherwise reports POST_SCORE_SUCCESS
						// (5).
						Request postScoreRequest = new Request( Session.getActiveSession(), MY_SCORE, fbParams, HttpMethod.POST, new Request.Callback() {

							@Override
							public void onCompleted( Response response ) {
								FacebookRequestError error = response.getError();
								if ( error != null ) {
									Log.d( TAG, "Posting Score to Facebook failed: " + error.getErrorMessage() );
									Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
							    		   public void run() {
							    		      //In the GLSurfaceView thread, call the native code method
							    			   nativePostMessageRequestCompleted( callback_address, POST_SCORE_FAILURE );
							    		   }
							    		});
								} else {
									Log.d( TAG, "Score posted successfully to Facebook" );
									Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
							    		   public void run() {
							    		      //In the GLSurfaceView thread, call the native code method
							    			   nativePostMessageRequestCompleted( callback_address, POST_SCORE_SUCCESS );
							    		   }
							    		});
								}
							}
						});

						postScoreRequest.executeAsync();
					}
				}
			});
		}

	}

	/**
	 * Must be called from the activity's onActivityResult so the SDK can finish login and
	 * permission screens started by loginToFacebook.
	 */
	public static void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		Log.d( TAG, "onActivityResult request code : " + requestCode );
		if ( m_context != null ) {
			// Passes the activity's result through to the active session.
			Session.getActiveSession().onActivityResult( m_context, requestCode, resultCode, data );
		}
	}
	
	//=============================== GET HIGH SCORES =========================
	public static void getFbHighScores( final int callback_address ) {
		// The catch covers only failures while scheduling, such as m_context being null;
		// exceptions inside run() happen later on the UI thread and are not caught here.
		try {
			m_context.runOnUiThread( new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText( m_context, "Loading leaderboard...", Toast.LENGTH_LONG ).show();
					Session session = Session.getActiveSession();
					if ( session != null && session.isOpened() ) {
						 // The app id comes from string resources and forms the Graph path, for
						 // example "/12345/scores", listing the scores of this app's players.
						 String appID = m_context.getString( R.string.app_id );
						 Log.d( TAG, "app id : " + appID  );
						 String graphPath = "/" + appID + "/scores";
						Request highScoreRequest = Request.newGraphPathRequest( session, graphPath, new Request.Callback() {

							public void onCompleted( Response response ) {
								final String highScoreString;
								String result = "";
								GraphObject object = response.getGraphObject();
								// No graph object when the request failed; report an empty list then
								JSONArray resultArray = object != null ? ( JSONArray ) object.getProperty( "data" ) : null;
								// A missing data array counts as zero results, so the loop is
								// skipped and an empty string is sent to native code.
								int totalResults = resultArray != null ? resultArray.length() : 0;
								
								// Builds a flat string of repeating triples
								// "score;S;name;N;id;I;"; two entries give, for example,
								// "score;10;name;Ann;id;1;score;7;name;Bob;id;2;".
								for ( int i = 0; i < totalResults; i++ ) {
									try {
										// Fields are appended one at a time, so an entry that
										// fails partway leaves its earlier fields in the string,
										// such as "score;5;" with no name or id when the user
										// object is absent.
										final JSONObject innerGraphObject = resultArray.getJSONObject( i );
										final long score = innerGraphObject.getLong( "score" );
										result += "score;" + score + ";";					
										final JSONObject userGraphObject = innerGraphObject.getJSONObject( "user" );
										final String username = userGraphObject.getString( "name" );
										result += "name;" + username + ";";
										final String userID = userGraphObject.getString( "id" );
										result += "id;" + userID + ";";
									} catch ( JSONException e ) {
										e.printStackTrace();
									}
								}
								Log.d( TAG, "result : " + result );
								highScoreString = result;
								Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									public void run() {
										// In the GLSurfaceView thread, call the native code method
										nativeHighScoresRequestCompleted( callback_address, highScoreString );
									}
								});
							}
						});
						// A batch of one request; the callback above handles the single response.
						Request.executeBatchAsync( highScoreRequest );
					}
				}
			});

		} catch ( Exception e ) {
			// On a scheduling failure native code still gets its callback, with an empty score
			// string.
			Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
				public void run() {
					// In the GLSurfaceView thread, call the native code method
					nativeHighScoresRequestCompleted( callback_address, "" );
				}
			});
		}
	}
	
	/**
	 * Opens a Facebook web dialog for the given action and maps its outcome to a status code for
	 * callback_address; the callers pass "apprequests" or "feed".
	 */
	private static void showDialogWithoutNotificationBar( String action, Bundle params, final int callback_address ) {
		WebDialog dialog = ( new WebDialog.Builder( m_context, Session.getActiveSession(), action, params )).setOnCompleteListener( new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete( Bundle values, FacebookException error ) {
				// Outcomes are checked in order: a non-cancel error gives POST_MESSAGE_FAILURE
				// (2), a cancel exception gives POST_MESSAGE_CANCELLED (3), no error with an empty
				// result bundle gives MESSAGE_CANCELLED (4), and anything else gives
				// POST_MESSAGE_SUCCESS (1).
				if ( error != null && !( error instanceof FacebookOperationCanceledException )) {
					Log.d( TAG, "Error in posting message = " + error.toString() );
					Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
						public void run() {
						      //In the GLSurfaceView thread, call the native code method
							   nativePostMessageRequestCompleted( callback_address, POST_MESSAGE_FAILURE );
						   }
						});
				} else if ( error instanceof FacebookOperationCanceledException ) {
					Log.d( TAG, "User cancelled post message" );
					Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
					public void run() {
					      //In the GLSurfaceView thread, call the native code method
						   nativePostMessageRequestCompleted( callback_address, POST_MESSAGE_CANCELLED );
					   }
					});
				} else {
					// With no error, the dialog returns values only when something was sent, so an
					// empty bundle is treated as the user closing it.
					if ( values.isEmpty() ) {
						Log.d( TAG, "User cancelled message" );
						Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
							public void run() {
							      //In the GLSurfaceView thread, call the native code method
								   nativePostMessageRequestCompleted( callback_address, MESSAGE_CANCELLED );
						   }
						});
					} else {
						Log.d( TAG, "Posted successfully" );
						Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
						public void run() {
						      //In the GLSurfaceView thread, call the native code method
							   nativePostMessageRequestCompleted( callback_address, POST_MESSAGE_SUCCESS );
						   }
						});
					}
				}
			}
		})
		.build();
		// The window flag must be set before show() so the dialog opens full screen over the
		// status bar, matching the game's full-screen display.
		Window dialog_window = dialog.getWindow();
		dialog_window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		dialog.show();
	}
	
	/**
	 * Returns true only if some network interface reports CONNECTED and an HTTP GET to a fixed
	 * host then connects without an IOException.
	 */
	private static boolean isNetwork() {
		  boolean bSuccess  = false;
		  // Fixed host used for the reachability probe; the null and empty checks below only
		  // matter if this value changes.
		  String url = "www.google.com";

		    final ConnectivityManager connMgr = (ConnectivityManager) m_context.getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE );
		    if (connMgr != null) {
		        // Scans every interface the system reports; the first one in CONNECTED state ends
		        // the scan.
		        final android.net.NetworkInfo[] netInfoArr = connMgr.getAllNetworkInfo();
		        if (netInfoArr != null) {
		            for (int index = 0; index < netInfoArr.length; index++) {
		                if (netInfoArr[index].getState() == NetworkInfo.State.CONNECTED) {
		                	bSuccess = true;
		                    break;
		                }
		            }
		        }
		    }
		    
		    // With no connected interface the HTTP probe is skipped and false is returned right
		    // away.
		    if (url == null || url.equalsIgnoreCase("") || !bSuccess ) {
		        return bSuccess;
		    }

		    try {
		        URL urlServer = new URL("http://" + url);
		        HttpURLConnection urlConn = (HttpURLConnection) urlServer
		                .openConnection();
		        // The connect timeout is 3.5 seconds, so an unreachable host blocks the caller for
		        // about that long before failing.
		        urlConn.setReadTimeout(30 * 1000); // timeout in 30 seconds
		        urlConn.setConnectTimeout(3500); // 3.5 seconds
		        urlConn.setRequestMethod("GET");
		        urlConn.setDoInput(true);
		        // Opening and closing the connection is enough to prove reachability; the response
		        // body is never read.
		        urlConn.connect();
		        urlConn.disconnect();

		        bSuccess = true;
		    } catch (IOException e) {
		    	// Any I/O failure, including timeouts, counts as no network.
		    	bSuccess = false;
		    }
		    return bSuccess;
	}

	// Shares the app through a chooser when description is "null", otherwise opens a Facebook feed dialog
    public static void postAchievement( final String description ) {
    	 // Everything runs on the UI thread because both branches start UI, either a chooser
    	 // activity or a web dialog.
    	 m_context.runOnUiThread( new Runnable() {
 			
 			@Override
 			public void run() {
 				// The literal text "null" is the signal for the plain share path, so a real null
 				// reference here would throw instead.
 				if ( description.equals( "null" ) ) {
 					Log.e( "Here", "Here - OK");
 					// Plain-text share through the system chooser, needing no Facebook session.
 					String text = "Checkout this awesome application in Google Play :) \n" + ApplicationConstants.Rate_Us_MARKET_URL;
    				Intent intent = new Intent( Intent.ACTION_SEND );
    				intent.setType( "text/plain" );
    				intent.putExtra( Intent.EXTRA_TEXT, text );
    				m_context.startActivity( Intent.createChooser(intent, "Share using") );
 				} else {
 		 			Log.d( TAG, "postAchievement" );
 		 			String link = ApplicationConstants.Rate_Us_MARKET_URL;
 		 			String picture = "http://s21.postimg.org/b67lbp45v/icon.png";
 					final Session session = Session.getActiveSession();
 					// Without an open session the feed dialog is skipped and nothing visible
 					// happens.
 					if ( session != null && session.isOpened() ) {
 						Log.d( TAG, "postAchievement" );
 						Bundle fbParams = new Bundle();
 						fbParams.putString( "link", link );
 						fbParams.putString( "name", description );
 						fbParams.putString( "description", "Checkout this awesome application in Google Play :) " );
 						fbParams.putString( "picture", picture );
 						// -1 is passed as the callback address, so native code receives its
 						// outcome with address -1.
 						showDialogWithoutNotificationBar( "feed", fbParams, -1 );
 					}
 				}
 			}
 		});
    }
    
    /**
     * Opens a feed dialog filled from the fixed strings below; the outcome reaches native code
     * through callback_address via showDialogWithoutNotificationBar.
     */
    public static void postMessageDialog( final int callback_address, String slink, String sname, String scaption, String sdescription, String spicture ) {
		String link = "https://developers.facebook.com/docs/android/games/feed/";
		String name = "Checkout my Friend Smash greatness!";
		String caption = "Come smash me back!";
		String description = "I just smashed 320 friends! Can you beat my score?";
		String picture = "http://www.friendsmash.com/images/logo_large.jpg";
		// No session means no dialog and no callback.
		final Session session = Session.getActiveSession();
		if ( session != null && session.isOpened() ) {
			Bundle fbParams = new Bundle();
			fbParams.putString( "link", link );
			fbParams.putString( "name", name );
			fbParams.putString( "caption", caption );
			fbParams.putString( "description", description );
			fbParams.putString( "picture", picture );
			showDialogWithoutNotificationBar( "feed", fbParams, callback_address );
		}
	}
    
    
    public static void postMessageOnWall( final int callback_address, String slink, String sname, String scaption, String score, String spicture ) {
    	String link = ApplicationConstants.Rate_Us_MARKET_URL;
    	description = "I challenge you to try and beat my score of " + score + ". Good luck!";

		// The session check and request setup run on the UI thread; the request itself posts to
		// me/feed asynchronously.
		m_context.runOnUiThread( new Runnable() {

			@Override
			public void run() {
				final Session session = Session.getActiveSession();
				if ( session != null && session.isOpened() ) {
					Bundle fbParams = new Bundle();
					fbParams.putString( "link", link );
					fbParams.putString( "name", "Like Flappy Bird? You'll have to check out Jumping Politicians for Android." );
					fbParams.putString( "caption", "Challenge your friends with multiplayer!" );
					fbParams.putString( "description", description );
					fbParams.putString( "picture", "http://s21.postimg.org/b67lbp45v/icon.png" );
					// Posts straight to the user's feed with no dialog; any response error becomes
					// POST_MESSAGE_FAILURE (2), otherwise POST_MESSAGE_SUCCESS (1).
					Request postMessageRequest = new Request( session, MY_FEED, fbParams, HttpMethod.POST, new Request.Callback() {

						@Override
						public void onCompleted( Response response ) {
							FacebookRequestError error = response.getError();
							if ( error != null ) {
								Log.d( TAG, "Posting message to Facebook failed: " + error.getErrorMessage() );
								Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
    						   public void run() {
    						      //In the GLSurfaceView thread, call the native code method
    								   nativePostMessageRequestCompleted( callback_address, POST_MESSAGE_FAILURE );
    						   }
    						});
							} else {
								Log.d( TAG, "Message posted successfully on Wall" );
								Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
    						   public void run() {
    						      //In the GLSurfaceView thread, call the native code method
								   nativePostMessageRequestCompleted( callback_address, POST_MESSAGE_SUCCESS );
    						   }
    						});
							}

						}
					});
					// With a closed session this line is never reached and native code gets no
					// callback.
					postMessageRequest.executeAsync();
				}
			}
		});
	}
    /**
     * Posts a win message to the user's own feed and, only after that succeeds, a second post to
     * the opponent's feed through postMessageOnFriendWall.
     */
    public static void postWinMessageOnWall( final String oppName, final String oppScore, final String yourScore, final String oppFbId  ) {
    	Log.d( TAG, "opp name : " + oppName + "  opp score : "+ oppScore +"  your score : "+ yourScore +" opp id : " + oppFbId );
    	final String description = "I just Scored " + yourScore + " friends! Can you beat my score?";
		m_context.runOnUiThread( new Runnable() {

			@Override
			public void run() {
				Log.d( TAG, "posting win message on wall" );
				final Session session = Session.getActiveSession();
				if ( session != null && session.isOpened() ) {
					Bundle fbParams = new Bundle();
					fbParams.putString( "link", "https://play.google.com/store/apps/details?id=com.t4t.game.flappy" );
					fbParams.putString( "name", "Checkout my Friend Smash greatness!" );
					fbParams.putString( "caption", "Come smash me back!" );
					fbParams.putString( "description", description );
					fbParams.putString( "picture", "http://s30.postimg.org/ngzuqq2fx/icon.png" );
					// Unlike postMessageOnWall, this method has no callback address, so neither
					// outcome is reported to native code.
					Request postMessageRequest = new Request( session, MY_FEED, fbParams, HttpMethod.POST, new Request.Callback() {

						@Override
						public void onCompleted( Response response ) {
							FacebookRequestError error = response.getError();
							if ( error != null ) {
								Log.d( TAG, "Posting message to Facebook failed: " + error.getErrorMessage() );
								Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
									public void run() {
									}
								});
							} else {
								Log.d( TAG, "Message posted successfully on Wall" );
								Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
									// This runs on the GL thread, and postMessageOnFriendWall
									// moves back to the UI thread itself before touching the
									// session.
									public void run() {
									// In the GLSurfaceView thread, follow up with a post for the opponent
									postMessageOnFriendWall( "msg", oppFbId );
									}
								});
								
							}

						}
					});
					postMessageRequest.executeAsync();
				}
			}
		});
	}
    
    /**
     * Posts fixed text to the feed of the user whose id is given; no status goes back to native
     * code.
     */
    public static void postMessageOnFriendWall( String message1,  String  oppfbId  ) {
		Log.d( TAG, "post message on opp wall fb id : " + oppfbId );
		// Graph path for that user's feed, for example id "123" gives "123/feed".
		String graphId = oppfbId + "/feed";
		m_context.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				final Session session = Session.getActiveSession();
				if ( session != null && session.isOpened() ) {
					Bundle fbParams = new Bundle();
					fbParams.putString( "link", "http://s21.postimg.org/b67lbp45v/icon.png" );
					fbParams.putString( "name", "Like Flappy Bird? You'll have to check out Jumping Politicians for Android." );
					fbParams.putString( "caption", "Challenge your friends with multiplayer!" );
					fbParams.putString( "description", "I just Scored  friends! Can you beat my score?" );
					fbParams.putString( "picture", "http://s30.postimg.org/ngzuqq2fx/icon.png" );
					// Both callback branches queue empty runnables, so the result shows only in
					// the log.
					Request postMessageRequest = new Request( session, graphId, fbParams, HttpMethod.POST, new Request.Callback() {

						@Override
						public void onCompleted( Response response ) {
							FacebookRequestError error = response.getError();
							if ( error != null ) {
								Log.d( TAG, "Posting message to Facebook failed: " + error.getErrorMessage() );
								Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
    						   public void run() {
    						   }
    						});
							} else {
								Log.d( TAG, "Message posted successfully on Wall" );
								Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
    						   public void run() {
    						   }
    						});
							}

						}
					});
					postMessageRequest.executeAsync();
				}
			}
		});
	}
    
    
    /**
     * Stores a string in a private preferences file named after the package; commit() writes
     * synchronously, so the value is readable as soon as this returns.
     */
    public static void updateSharedPreference( Context context, String key, String value ) {
		SharedPreferences preferences = context.getSharedPreferences( context.getPackageName(), context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString( key, value );
		editor.commit();
	}
	
	public static String getSharedPreference( Context context, String key ) {
		SharedPreferences preferences = context.getSharedPreferences( context.getPackageName(), context.MODE_PRIVATE );
		// Returns null when the key was never stored, which postScore and updateScore use to tell
		// first-time use from later use.
		return preferences.getString( key, null );
	}
    
	// POST SCORE
    public static void postScore( final int callback_address, final int score ) {
    	// Runs on the UI thread because both paths show UI: the nickname dialog or updateScore's
    	// toast.
    	m_context.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				
				// A saved nickname skips the dialog; the first call with no nickname asks for one
				// before any score is sent.
				if ( getSharedPreference( m_context, KEY_USER_NAME ) != null ) {
					updateScore( score, callback_address );
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder( m_context );
				    builder.setTitle( "Enter Nickname" );
				    final EditText input = new EditText( m_context );
				    input.setInputType( InputType.TYPE_CLASS_TEXT );
				    // Limits the nickname to 13 characters at input time.
				    input.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 13 ) } );
				    builder.setView( input );
				    builder.setPositiveButton( "Save", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick( DialogInterface dialog, int which ) {
				            // Trimming means a name of only spaces counts as empty.
				            String nickname = input.getText().toString().trim();
				            // An empty name shows a toast, and neither the score nor a native
				            // callback is sent.
				            if ( nickname.equals( "" ) ) {
				            	Toast.makeText( m_context, "Please enter valid Name!", Toast.LENGTH_LONG ).show();
				            } else {
				            	// The nickname is saved before updateScore so it can be read back
				            	// there and put on the leaderboard row.
				            	updateSharedPreference( m_context, KEY_USER_NAME, nickname );
								updateScore( score, callback_address );
					            dialog.cancel();
				            }
				        }
				    });
				    // Cancelling sends no score and gives native code no callback.
				    builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick( DialogInterface dialog, int which ) {
				            dialog.cancel();
				        }
				    });
				    builder.show();
				}
					
			}
		});
    }
    
    /**
     * Writes the score to the Parse leaderboard: the first time it creates a row and remembers its
     * objectId in preferences, and later it loads that row and overwrites it, so each install
     * keeps a single row.
     */
    static void updateScore( int score, final int callback_address ) {
    	
    	// Creates a Toast, so callers must be on the UI thread; postScore's runnable and dialog
    	// click both are.
    	Toast.makeText( m_context, "Posting score...", Toast.LENGTH_LONG ).show();
    	
    	// The device's ANDROID_ID is written to the row's "id" column when a new row is created.
    	String android_id = Settings.Secure.getString( m_context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    	
    	// No stored objectId means this install has no saved row yet, so a new one is created.
    	if ( getSharedPreference( m_context, KEY_LEADERBOARD_OBJECT_ID ) == null  ) {
    		final ParseObject gameScore = new ParseObject( KEY_LEADERBOARD_OBJECT_ID );
    		gameScore.put( "id", android_id );
    		gameScore.put( "name", getSharedPreference( m_context, KEY_USER_NAME ) );
    		gameScore.put( "score", score );
    		// level_id is added to a new row only when this score equals AdsHelper.recentScore, so
    		// a new row may lack it.
    		if ( AdsHelper.recentScore == score ) {
                gameScore.put( "level_id", AdsHelper.level_id );
    		}
    		// saveEventually may hold the save until the network is available; the callback then
    		// reports the result.
    		gameScore.saveEventually( new SaveCallback() {
    			
    			@Override
    			public void done( ParseException e ) {
    				// The row's objectId is kept only once it is saved, so a failed first save is created again next time
    				if ( e == null ) {
    					updateSharedPreference( m_context, KEY_LEADERBOARD_OBJECT_ID, gameScore.getObjectId() + "" );
    				}
    				// The outcome becomes POST_SCORE_SUCCESS (5) or POST_SCORE_FAILURE (6) before
    				// moving to the GL thread.
    				final int result = e == null ? POST_SCORE_SUCCESS : POST_SCORE_FAILURE;
    				Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
						public void run() {
							nativePostMessageRequestCompleted( callback_address, result );
						}
					});
    			}
    		});	
    	} else {
    		// Loads the row whose objectId was stored after the first successful save.
    		ParseQuery<ParseObject> query = ParseQuery.getQuery( KEY_LEADERBOARD_OBJECT_ID );
    		// Retrieve the object by id
    		query.getInBackground( getSharedPreference( m_context, KEY_LEADERBOARD_OBJECT_ID ) , new GetCallback<ParseObject>() {
    			
    			@Override
    			public void done( final ParseObject gameScore, ParseException e ) {
    				// If loading fails the method stops here and native code gets no callback.
    				if (e == null) {
    					// Update the stored entry with the current name, score and level
    					gameScore.put( "name", getSharedPreference( m_context, KEY_USER_NAME ) );
    					// An existing row always gets level_id written, unlike the first save,
    					// where level_id depends on recentScore.
    					gameScore.put( "score", score );
    					gameScore.put( "level_id", AdsHelper.level_id );
    					gameScore.saveEventually( new SaveCallback() {
    						@Override
    						public void done( ParseException e ) {
    							// The same objectId is stored again, whether the save succeeded or
    							// not.
    							updateSharedPreference( m_context, KEY_LEADERBOARD_OBJECT_ID, gameScore.getObjectId() + "" );
    							final int result = e == null ? POST_SCORE_SUCCESS : POST_SCORE_FAILURE;
	    						Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
    								public void run() {
    									nativePostMessageRequestCompleted( callback_address, result );
    								}
    							});
    						}
    					});
    					
    				}
    			}
    		});
    		
    	}
	}
    
    /**
     * Fetches the top Parse leaderboard rows and sends them to native code in the same
     * "score;S;name;N;id;I;" format as getFbHighScores, with the id slot holding each row's
     * level_id.
     */
    public static void getHighScores( final int callback_address ) {
    	
    	m_context.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText( m_context, "Loading leaderboard...", Toast.LENGTH_LONG ).show();
				// Queries the same Parse class that updateScore writes to.
				ParseQuery<ParseObject> query = ParseQuery.getQuery( KEY_LEADERBOARD_OBJECT_ID );
				// Sorts the results descending by score
				query.orderByDescending( "score" );
				// At most 10 rows, highest score first.
				query.setLimit( 10 );
				query.findInBackground( new FindCallback<ParseObject>() {
					
					@Override
					public void done( List<ParseObject> users, ParseException e ) {
						
						String result = "";
						
		    			// The null check covers a failed query, so native code then receives an
		    			// empty string.
		    			for ( int i = 0; users != null && i < users.size(); i++) {
		    				final ParseObject user = users.get( i );
		    				
		    				try {
			    				// Example: a row with score 50, name Ann and level_id 3 adds
			    				// "score;50;name;Ann;id;3;".
			    				final long score = user.getLong( "score" );
								result += "score;" + score + ";";		
								
								final String username = user.getString( "name" );
								result += "name;" + username + ";";
								
								// The int level_id is turned into text by concatenating it with an
								// empty string.
								final String levelId = user.getInt( "level_id" ) + "";
								result += "id;" + levelId + ";";
				    			
							} catch ( Exception e1 ) {
								e1.printStackTrace();
							}
							
						}
		    			final String highScoreString;
		    			Log.e( TAG, "Result : " + result );
		    			highScoreString = result;
		    			// The final string is copied into a final local so the GL-thread runnable
		    			// can capture it.
		    			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							public void run() {
								// In the GLSurfaceView thread, call the native code method
								nativeHighScoresRequestCompleted( callback_address, highScoreString );
							}
						});
								
					}
				});
				
			}
		});	
	}
}
