/*
 * Holds the Informacao that flags a rectifying declaration, created empty and returned by
 * reference.
 */
package serpro.ppgd.irpf;

import serpro.ppgd.negocio.Informacao;

public class Contribuinte {

	/** "1" numa declaração retificadora. */
	private Informacao declaracaoRetificadora = new Informacao();

	public Informacao getDeclaracaoRetificadora() {
		return this.declaracaoRetificadora;
	}
}
