/*
 * Root of a declaration, the object IRPFFacade writes to and reads from JSON. It owns the
 * identifier, contributor, estate and departure data, the summary, both donation collections, and
 * the taxpayer's and dependants' income. Getters hand out the live parts. The two donation getters
 * first point their collection at the summary's imposto devido, because that field is transient in
 * the collection and is not restored from file.
 */
package serpro.ppgd.irpf;

import java.util.ArrayList;
import java.util.List;

import serpro.ppgd.irpf.doacaodeclaracao.ColecaoEstatutoCriancaAdolescente;
import serpro.ppgd.irpf.doacaodeclaracao.ColecaoEstatutoIdoso;
import serpro.ppgd.irpf.rendpf.ItemRendPFDependente;
import serpro.ppgd.irpf.rendpf.RendPF;

public class DeclaracaoIRPF {

	private IdentificadorDeclaracao identificadorDeclaracao = new IdentificadorDeclaracao();
	private Contribuinte contribuinte = new Contribuinte();
	private Espolio espolio = new Espolio();
	private Saida saida = new Saida();
	private Resumo resumo = new Resumo();
	private ColecaoEstatutoIdoso colecaoEstatutoIdoso = new ColecaoEstatutoIdoso();
	private ColecaoEstatutoCriancaAdolescente colecaoEstatutoCriancaAdolescente = new ColecaoEstatutoCriancaAdolescente();
	private RendPF rendPFTitular = new RendPF();
	/**
	 * The list is kept in loaded order, and ControladorGui builds one Carnê-Leão import entry per
	 * item in that order.
	 */
	private List<ItemRendPFDependente> rendPFDependente = new ArrayList<>();

	public IdentificadorDeclaracao getIdentificadorDeclaracao() {
		return this.identificadorDeclaracao;
	}

	public Contribuinte getContribuinte() {
		return this.contribuinte;
	}

	public Espolio getEspolio() {
		return this.espolio;
	}

	public Saida getSaida() {
		return this.saida;
	}

	public Resumo getResumo() {
		return this.resumo;
	}

	public ColecaoEstatutoIdoso getColecaoEstatutoIdoso() {
		// Linking on every call keeps the 3% limit based on the current tax, since
		// setImpostoDevido stores this same Valor object rather than a copy.
		this.colecaoEstatutoIdoso.setImpostoDevido(this.resumo.getCalculoImposto().getImpostoDevido());
		return this.colecaoEstatutoIdoso;
	}

	public ColecaoEstatutoCriancaAdolescente getColecaoEstatutoCriancaAdolescente() {
		this.colecaoEstatutoCriancaAdolescente.setImpostoDevido(this.resumo.getCalculoImposto().getImpostoDevido());
		return this.colecaoEstatutoCriancaAdolescente;
	}

	public RendPF getRendPFTitular() {
		return this.rendPFTitular;
	}

	public List<ItemRendPFDependente> getRendPFDependente() {
		return this.rendPFDependente;
	}
}
