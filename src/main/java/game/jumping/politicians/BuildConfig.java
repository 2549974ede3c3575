package game.jumping.politicians;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
