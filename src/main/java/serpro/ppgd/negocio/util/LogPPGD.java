/*
 * Writes error messages to standard error with an "[IRPF] ERRO:" prefix.
 */
package serpro.ppgd.negocio.util;

public class LogPPGD {

	public static void erro(String mensagem) {
		System.err.println("[IRPF] ERRO: " + mensagem);
	}
}
