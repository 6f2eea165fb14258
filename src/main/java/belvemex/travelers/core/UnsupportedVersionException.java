/*
 * Unchecked exception for a version id that has no enum constant or no registered handler; the
 * message includes that id.
 */
package belvemex.travelers.core;

public class UnsupportedVersionException extends RuntimeException {
    public UnsupportedVersionException(String version) {
        super("No handler available for Minecraft version: " + version);
    }
}
