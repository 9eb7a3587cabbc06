/*
 * One donation: fund type code, state, municipality, fund CNPJ and amount. The municipality is
 * returned as its formatted text, and each other field is handed out as the live object.
 */
package serpro.ppgd.irpf.doacaodeclaracao;

import serpro.ppgd.negocio.CNPJ;
import serpro.ppgd.negocio.Informacao;
import serpro.ppgd.negocio.Valor;

/** Doação a um fundo: nacional (N), estadual (E) ou municipal (M). */
public class EstatutoIdoso {

	private Informacao tipoFundo = new Informacao();
	private Informacao uf = new Informacao();
	private Informacao municipio = new Informacao();
	private CNPJ cnpjFundo = new CNPJ();
	private Valor valor = new Valor();

	public Informacao getTipoFundo() {
		return this.tipoFundo;
	}

	public Informacao getUf() {
		return this.uf;
	}

	/**
	 * Returns text rather than the Informacao, so the name can be read but not edited through this
	 * getter.
	 */
	public String getNomeMunicipio() {
		return this.municipio.formatado();
	}

	public CNPJ getCnpjFundo() {
		return this.cnpjFundo;
	}

	public Valor getValor() {
		return this.valor;
	}
}
