/*
 * Holds the calculation results and the bank details.
 */
package serpro.ppgd.irpf;

import serpro.ppgd.negocio.Informacao;

public class Resumo {

	private CalculoImposto calculoImposto = new CalculoImposto();
	private Informacao banco = new Informacao();
	/** Sem o dígito verificador. */
	private Informacao agencia = new Informacao();
	private Informacao conta = new Informacao();
	private Informacao dvConta = new Informacao();

	public CalculoImposto getCalculoImposto() {
		return this.calculoImposto;
	}

	/** Banco, agência, conta e DV, nesta ordem. */
	public Informacao[] getDadosBancarios() {
		// A new array is built on each call, but its elements are the live fields, so writing
		// through it changes this summary.
		return new Informacao[] { this.banco, this.agencia, this.conta, this.dvConta };
	}
}
