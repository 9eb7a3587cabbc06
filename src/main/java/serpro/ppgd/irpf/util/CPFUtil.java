/*
 * Strips every non-digit from a CPF and masks it as ###.###.###-##. Input without exactly 11
 * digits comes back as bare digits.
 */
package serpro.ppgd.irpf.util;

import serpro.ppgd.negocio.Informacao;

public class CPFUtil {

	public static String formatar(String cpf) {
		return Informacao.mascarar(cpf.replaceAll("\\D", ""), "###.###.###-##");
	}
}
