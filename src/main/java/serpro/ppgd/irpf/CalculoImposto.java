/*
 * Holds four Valor results, each created once and handed out by reference, so callers write into
 * the returned objects rather than replacing them.
 */
package serpro.ppgd.irpf;

import serpro.ppgd.negocio.Valor;

/** Resultados do cálculo, gravados no arquivo da declaração. */
public class CalculoImposto {

	private Valor impostoDevido = new Valor();
	private Valor impostoRestituir = new Valor();
	private Valor saldoPagar = new Valor();
	private Valor aliquotaEfetiva = new Valor();

	public Valor getImpostoDevido() {
		return this.impostoDevido;
	}

	public Valor getImpostoRestituir() {
		return this.impostoRestituir;
	}

	public Valor getSaldoPagar() {
		return this.saldoPagar;
	}

	public Valor getAliquotaEfetiva() {
		return this.aliquotaEfetiva;
	}
}
