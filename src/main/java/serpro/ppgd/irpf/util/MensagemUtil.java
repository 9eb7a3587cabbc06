/*
 * Reads user messages from the mensagens resource bundle, loaded once. A missing key throws
 * MissingResourceException.
 */
package serpro.ppgd.irpf.util;

import java.util.ResourceBundle;

public class MensagemUtil {

	private static final ResourceBundle MENSAGENS = ResourceBundle.getBundle("mensagens");

	public static String getMensagem(String chave) {
		return MENSAGENS.getString(chave);
	}
}
