package belvemex.travelers.client.azure.common.config.format;

import java.io.Reader;
import java.io.Writer;

/**
 * A file format for configs: writes the @Configurable fields of an instance and reads them back.
 */
public interface IConfigFormatHandler {
    String fileExt();

    void write(Object config, Writer writer);

    /**
     * A new instance of the class with the values found in the file; absent keys keep their defaults.
     */
    <C> C read(Reader reader, Class<C> configClass);
}
