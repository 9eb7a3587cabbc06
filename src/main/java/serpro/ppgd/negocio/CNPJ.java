/*
 * A CNPJ field that is reduced to digits and shown as ##.###.###/####-## only when it has exactly
 * 14 digits.
 */
package serpro.ppgd.negocio;

public class CNPJ extends Informacao {

	@Override
	public String formatado() {
		return mascarar(naoFormatado(), "##.###.###/####-##");
	}

	@Override
	public String naoFormatado() {
		return this.conteudo.replaceAll("\\D", "");
	}
}
