/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package game.jumping.politicians;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="game.jumping.politicians.permission.C2D_MESSAGE";
    }
}
