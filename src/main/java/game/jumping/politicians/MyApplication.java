/*
 * Initializes the Parse library with app keys once, when the application process starts.
 */
package game.jumping.politicians;

import android.app.Application;
import android.util.Log;

import com.parse.Parse;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
	super.onCreate();
	Log.e("Here", "Here");
	Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",  "YOUR_PARSE_CLIENT_KEY");
	}

}
