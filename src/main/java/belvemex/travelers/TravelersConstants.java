/*
 * Shared mod id, display name, and an SLF4J logger named after the display name.
 */
package belvemex.travelers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TravelersConstants {
    public static final String MOD_ID = "travelers";
    public static final String MOD_NAME = "Travelers Lib";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);
}
