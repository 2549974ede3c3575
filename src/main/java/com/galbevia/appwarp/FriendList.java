/*
 * Drives the Facebook side of game setup: opening the active session leads to fetchUser, which
 * copies the signed-in user into the static UserContext and then either goes straight to the home
 * screen or loads the friend list. Every exit goes through gotoHomeActivity, which passes the
 * stored user name and an optional opponent.
 */
package com.galbevia.appwarp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import game.jumping.politicians.R;

import java.util.ArrayList;

/**
 * Signs in to Facebook, shows the player's name and friends; a tapped friend opens the home screen
 * against that friend. With the extra open_game_list it opens the player's games instead.
 */
public class FriendList extends Activity {

	private TextView myName;
	private ListView friendList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendlist);
		myName = (TextView) findViewById(R.id.my_name);
		friendList = (ListView) findViewById(R.id.friend_list);
		// Leaves with no opponent; before fetchUser has run, UserContext.myUserName holds whatever
		// an earlier sign-in left there.
		findViewById(R.id.gamelist_btn).setOnClickListener(view -> gotoHomeActivity(null));

		Session.openActiveSession(this, true, (session, state, exception) -> {
			if (session.isOpened()) {
				fetchUser(session);
			}
		});
	}

	private void fetchUser(final Session session) {
		Request.newMeRequest(session, (user, response) -> {
			// A null user means the request failed; the screen then stays as it is.
			if (user == null) {
				return;
			}
			UserContext.authorized = true;
			UserContext.accessToken = session.getAccessToken();
			UserContext.myUserName = user.getUsername();
			UserContext.myDisplayName = user.getName();
			UserContext.myPicUrl = "https://graph.facebook.com/" + user.getId() + "/picture";
			myName.setText(user.getName());
			if (getIntent().getBooleanExtra("open_game_list", false)) {
				gotoHomeActivity(null);
			} else {
				fetchFriends(session);
			}
		}).executeAsync();
	}

	private void fetchFriends(Session session) {
		Request.newMyFriendsRequest(session, (users, response) -> {
			if (users == null) {
				return;
			}
			ArrayList<String> names = new ArrayList<String>();
			for (GraphUser friend : users) {
				names.add(friend.getName());
			}
			friendList.setAdapter(new ArrayAdapter<String>(this, R.layout.friend_list_item, R.id.friend_name, names));
			// Positions match because names was filled from users in the same order.
			friendList.setOnItemClickListener((parent, view, position, id) -> gotoHomeActivity(users.get(position).getUsername()));
		}).executeAsync();
	}

	private void gotoHomeActivity(String oppName) {
		// Finishing first drops this screen from the back stack once the home screen opens.
		finish();
		Intent mainIntent = new Intent(this, UserHomeActivity.class);
		mainIntent.putExtra("intentUserName", UserContext.myUserName);
		mainIntent.putExtra("intentOppName", oppName);
		startActivity(mainIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The session needs this result to complete the login that openActiveSession started.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
