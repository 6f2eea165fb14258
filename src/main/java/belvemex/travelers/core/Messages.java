package belvemex.travelers.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Typed access to the shared {@code /travelerslib/messages.properties}
 * bundle, loaded once from the classpath as UTF-8.
 */
public final class Messages {

    private static final String RESOURCE = "/travelerslib/messages.properties";

    /**
     * Loaded eagerly at class initialization, so a missing or unreadable bundle fails the first
     * use of this class with ExceptionInInitializerError.
     */
    private static final Messages INSTANCE = load();

    private final Properties templates;

    private Messages(Properties templates) {
        this.templates = templates;
    }

    /** The process-wide shared message bundle. */
    public static Messages get() {
        return INSTANCE;
    }

    private static Messages load() {
        Properties props = new Properties();
        try (InputStream in = Messages.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Missing shared resource: " + RESOURCE);
            }
            // A UTF-8 reader keeps non-ASCII text intact, where Properties.load(InputStream) would
            // read ISO-8859-1.
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read " + RESOURCE, e);
        }
        return new Messages(props);
    }

    /**
     * The join greeting, substituting the player name, version id and join
     * counter into the {@code join.greeting} template with literal replacement.
     */
    public String joinGreeting(String player, String version, int count) {
        String template = templates.getProperty("join.greeting");
        if (template == null) {
            throw new IllegalStateException("join.greeting missing from " + RESOURCE);
        }
        // Literal replace, not regex: "Hi {player} #{count}" with Ann and 3 gives "Hi Ann #3";
        // placeholders absent from the template are skipped.
        return template
                .replace("{player}", player)
                .replace("{version}", version)
                .replace("{count}", Integer.toString(count));
    }
}
