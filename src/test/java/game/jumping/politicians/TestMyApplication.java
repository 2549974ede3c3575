/*
 * Before MyApplication's own setup runs, grants the network-state permission and registers a fresh
 * in-memory Parse server as interceptor, so Parse calls made during startup never reach the
 * network.
 */
package game.jumping.politicians;

import static org.robolectric.Shadows.shadowOf;

import com.parse.Parse;
import com.parse.server.LocalParseServer;

/** Used by Robolectric in place of MyApplication: the Parse server stand-in answers Parse. */
public class TestMyApplication extends MyApplication {
	public static LocalParseServer parseServer;

	@Override
	public void onCreate() {
		shadowOf(this).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		parseServer = new LocalParseServer();
		Parse.addParseNetworkInterceptor(parseServer);
		super.onCreate();
	}
}
