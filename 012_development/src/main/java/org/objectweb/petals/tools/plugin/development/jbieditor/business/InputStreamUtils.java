package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads streams into strings.
 */
public final class InputStreamUtils {

    private InputStreamUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String inputStreamAsString(InputStream stream) throws IOException {
        // The stream is closed even when reading fails. The whole content is held in memory, and
        // malformed UTF-8 bytes become replacement characters.
        try (InputStream in = stream) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
