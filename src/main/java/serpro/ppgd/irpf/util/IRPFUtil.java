/*
 * Builds the file names of the PDFs the program generates.
 */
package serpro.ppgd.irpf.util;

import serpro.ppgd.negocio.ConstantesGlobais;

public class IRPFUtil {

	/** Por exemplo 12345678909-IRPF2026-origi-darfidoso-12345678000199.pdf. */
	public static String obterNomeArquivoPDF(String cpf, String tipo, String nome, String cnpj) {
		// The CNPJ and its leading dash are left out when cnpj is null or empty.
		return cpf + "-IRPF" + ConstantesGlobais.EXERCICIO + "-" + tipo + "-" + nome + (cnpj == null || cnpj.isEmpty() ? "" : "-" + cnpj) + ".pdf";
	}
}
