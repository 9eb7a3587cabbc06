/*
 * A CPF field whose naoFormatado keeps only digits and whose formatado applies CPFUtil's 11-digit
 * mask.
 */
package serpro.ppgd.negocio;

import serpro.ppgd.irpf.util.CPFUtil;

public class CPF extends Informacao {

	@Override
	public String formatado() {
		return CPFUtil.formatar(this.conteudo);
	}

	@Override
	public String naoFormatado() {
		return this.conteudo.replaceAll("\\D", "");
	}
}
