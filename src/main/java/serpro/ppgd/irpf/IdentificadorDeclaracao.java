/*
 * Identifies a declaration in lists and file names: CPF, name, receipt number, transmission date,
 * whether it is the complete model, and its type as a string. Transmitted status is derived from
 * the receipt being non-empty. The type checks compare exact uppercase strings, so any other
 * value, including the default AJUSTE, makes both isEspolio and isSaida false.
 */
package serpro.ppgd.irpf;

import serpro.ppgd.negocio.CPF;
import serpro.ppgd.negocio.Data;
import serpro.ppgd.negocio.Informacao;

public class IdentificadorDeclaracao {

	private CPF cpf = new CPF();
	private Informacao nome = new Informacao();
	/** Vazio enquanto a declaração está em preenchimento. */
	private Informacao numReciboTransmitido = new Informacao();
	private Data dataTransmissao = new Data();
	/** Modelo completo, com deduções legais. */
	private boolean completa;
	/** AJUSTE, ESPOLIO ou SAIDA. */
	private String tipo = "AJUSTE";

	public CPF getCpf() {
		return this.cpf;
	}

	public Informacao getNome() {
		return this.nome;
	}

	public Informacao getNumReciboTransmitido() {
		return this.numReciboTransmitido;
	}

	public Data getDataTransmissao() {
		return this.dataTransmissao;
	}

	public boolean isCompleta() {
		return this.completa;
	}

	public boolean isEspolio() {
		return "ESPOLIO".equals(this.tipo);
	}

	public boolean isSaida() {
		return "SAIDA".equals(this.tipo);
	}

	public boolean isTransmitida() {
		return !this.numReciboTransmitido.isVazio();
	}
}
