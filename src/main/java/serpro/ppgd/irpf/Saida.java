/*
 * Holds the date of the non-resident condition, created empty and returned by reference.
 */
package serpro.ppgd.irpf;

import serpro.ppgd.negocio.Data;

public class Saida {

	private Data dtCondicaoNaoResidente = new Data();

	public Data getDtCondicaoNaoResidente() {
		return this.dtCondicaoNaoResidente;
	}
}
