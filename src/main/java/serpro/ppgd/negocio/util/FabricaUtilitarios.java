/*
 * Loads properties resources and holds the application configuration, which is read lazily once
 * and then shared.
 */
package serpro.ppgd.negocio.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FabricaUtilitarios {

	private static Properties propriedades;

	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	/** O arquivo de configurações irpf.properties; uma propriedade de sistema de mesmo nome prevalece. */
	public static synchronized Properties getProperties() {
		// Being synchronized with this null check loads the file only once. Every caller then gets
		// the same mutable instance.
		if (propriedades == null) {
			propriedades = lerPropriedades("/irpf.properties");
			// Only keys present in the file can be overridden, so a system property named
			// barramento.url replaces that entry. System properties with other names are ignored.
			propriedades.stringPropertyNames().forEach(k -> propriedades.setProperty(k, System.getProperty(k, propriedades.getProperty(k))));
		}
		return propriedades;
	}

	/** Lê um recurso .properties em UTF-8. */
	public static Properties lerPropriedades(String recurso) {
		Properties p = new Properties();
		// getResourceAsStream returns null for a missing resource, and the reader then throws
		// NullPointerException rather than UncheckedIOException.
		try (InputStreamReader r = new InputStreamReader(FabricaUtilitarios.class.getResourceAsStream(recurso), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}
}
