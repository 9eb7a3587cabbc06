/*
 * Holds the estate's cut-off date for calculations, created empty and returned by reference.
 */
package serpro.ppgd.irpf;

import serpro.ppgd.negocio.Data;

public class Espolio {

	private Data dataLimiteParaCalculos = new Data();

	public Data obterDataLimiteParaCalculos() {
		return this.dataLimiteParaCalculos;
	}
}
