/* Stand-in for the publisher's string helper (not served by any registry). */
package sdk.game.utils;

public class StringUtils {
    /** A switch of the ad configuration is on as "1" or "true". */
    public static boolean isEnabled(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
