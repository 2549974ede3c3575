/*
 * No behaviour of its own; the flag stays false until some code assigns it.
 */
package game.jumping.politicians;

public class GCMIntentService {
	// Set when the game was opened from a push notification.
	public static boolean isFromNotification = false;
}
