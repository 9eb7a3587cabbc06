package serpro.ppgd.negocio.util;

import java.io.File;

public class UtilitariosArquivo {

	/** A pasta de onde o programa é executado, terminada pelo separador. */
	public static String getPathAplicacao() {
		// This is the working directory, which need not be where the program's files are.
		return System.getProperty("user.dir") + File.separator;
	}
}
