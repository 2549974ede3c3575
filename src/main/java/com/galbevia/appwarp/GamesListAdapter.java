/*
 * Adapter for the home screen's game list and listener for the App42 answers about it.
 * refreshNewUserList and beginNewGame start requests; their answers replace or extend the games
 * list, redraw, and report success or failure to UserHomeActivity. getView derives each row from a
 * stored game document, seen from userName's side.
 */
package com.galbevia.appwarp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shephertz.app42.paas.sdk.android.App42Response;
import com.shephertz.app42.paas.sdk.android.user.User;

import game.jumping.politicians.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's games, one row each with the opponent and the game's state. Each App42 answer
 * updates the rows and tells the home screen whether the call worked.
 */
public class GamesListAdapter extends BaseAdapter implements AsyncApp42ServiceApi.App42ServiceListener {

	private final UserHomeActivity homeActivity;
	private final String userName;
	private final ArrayList<JSONObject> games = new ArrayList<JSONObject>();

	public GamesListAdapter(UserHomeActivity homeActivity, String userName) {
		this.homeActivity = homeActivity;
		this.userName = userName;
	}

	public void refreshNewUserList(String user) {
		AsyncApp42ServiceApi.instance().getUserGames(user, this);
	}

	public void beginNewGame(String opponent) {
		try {
			JSONObject game = new JSONObject();
			game.put("user_one", userName);
			game.put("me", userName);
			game.put("user_two", opponent);
			game.put("friend", opponent);
			// The creator moves first, so the creator's own row reads Your turn and the opponent's
			// reads Waiting for the creator.
			game.put("next", userName);
			game.put("level", AppWarpManager.m_level);
			game.put("my_score_round1", "0");
			game.put("opp_score_round1", "0");
			game.put("winner", "");
			game.put("state", "active");
			AsyncApp42ServiceApi.instance().createGame(game, this);
		} catch (JSONException e) {
			// put declares JSONException; it is reported as a failed operation and no request is
			// sent.
			homeActivity.onOperationFail();
		}
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : homeActivity.getLayoutInflater().inflate(R.layout.gamelist_item, parent, false);
		JSONObject game = games.get(position);
		// The opponent is whichever side is not userName; for a game with user_one y, user_two x
		// and next y, player x sees opponent y and Waiting for y.
		String opponent = userName.equals(game.optString("user_one")) ? game.optString("user_two") : game.optString("user_one");
		String state;
		if ("finished".equals(game.optString("state"))) {
			state = "Finished, winner: " + game.optString("winner");
		} else {
			state = userName.equals(game.optString("next")) ? "Your turn" : "Waiting for " + opponent;
		}
		((TextView) row.findViewById(R.id.opp_name)).setText(opponent);
		((TextView) row.findViewById(R.id.game_state)).setText(state);
		return row;
	}

	@Override
	public void onGetUserGamesList(ArrayList<JSONObject> arrayList) {
		// A null list is a failed load; the rows shown before stay untouched.
		if (arrayList == null) {
			homeActivity.onOperationFail();
			return;
		}
		// Replaces rather than merges, so a reload never duplicates games already shown.
		games.clear();
		games.addAll(arrayList);
		notifyDataSetChanged();
		homeActivity.onOperationSuccess();
	}

	@Override
	public void onCreateGame(JSONObject createdGameObject) {
		if (createdGameObject == null) {
			homeActivity.onOperationFail();
			return;
		}
		// Appends without reloading; the new document already carries its DOC_ID from the insert.
		games.add(createdGameObject);
		notifyDataSetChanged();
		homeActivity.onOperationSuccess();
	}

	@Override
	public void onUpdateGame(JSONObject updatedGameObject) {
	}

	@Override
	public void onUserCreated(User user) {
	}

	@Override
	public void onUserAuthenticated(App42Response response) {
	}

	@Override
	public void onRandomOpp(String opponent) {
	}
}
