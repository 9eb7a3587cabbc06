/*
 * Holds donation items and the imposto devido that limits their deduction. It answers the checks
 * made on the items: whether all are empty, whether a fund repeats, and whether any item has
 * incomplete data.
 */
package serpro.ppgd.irpf.doacaodeclaracao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import serpro.ppgd.negocio.Valor;

public class ColecaoEstatutoIdoso {

	private List<EstatutoIdoso> itens = new ArrayList<>();

	/**
	 * Marked transient, so Gson neither writes nor reads it; DeclaracaoIRPF sets it before handing
	 * the collection out.
	 */
	private transient Valor impostoDevido = new Valor();

	public List<EstatutoIdoso> itens() {
		return this.itens;
	}

	public boolean todasDoacoesZeradas() {
		// True on an empty list, since allMatch over no items is true.
		return this.itens.stream().allMatch(d -> d.getValor().isVazio());
	}

	public void setImpostoDevido(Valor impostoDevido) {
		this.impostoDevido = impostoDevido;
	}

	public Valor getTotalDeducaoIncentivoBruto() {
		Valor total = new Valor();
		// Sums the amount of every item starting from zero, so an empty list gives 0.
		total.setConteudo(itens().stream().map(d -> d.getValor().getValor()).reduce(BigDecimal.ZERO, BigDecimal::add));
		return total;
	}

	/** O total bruto limitado a 3% do imposto devido. */
	public Valor getTotalDeducaoIncentivoLiquido() {
		Valor liquido = new Valor();
		// Example: donations totalling 500 with imposto devido 10000 give min(500, 300) = 300.
		liquido.setConteudo(getTotalDeducaoIncentivoBruto().getValor().min(this.impostoDevido.getValor().multiply(new BigDecimal("0.03"))));
		return liquido;
	}

	public boolean existeMaisDeUmaDoacaoParaMesmoFundo() {
		Set<String> fundos = new HashSet<>();
		// Blank CNPJs are skipped, and the first repeat of a non-empty CNPJ makes add return false
		// and ends the search.
		return itens().stream().map(d -> d.getCnpjFundo().naoFormatado()).anyMatch(c -> !c.isEmpty() && !fundos.add(c));
	}

	/** Sem tipo, CNPJ ou valor; estadual ou municipal sem UF; municipal sem município. */
	public boolean existeDoacaoComDadosIncompletos() {
		return itens().stream().anyMatch(d -> {
			String tipo = d.getTipoFundo().naoFormatado();
			// matches needs the whole string, so only a type of exactly E or M requires a UF.
			return tipo.isEmpty() || d.getCnpjFundo().isVazio() || d.getValor().isVazio() || (tipo.matches("[EM]") && d.getUf().isVazio())
					|| ("M".equals(tipo) && d.getNomeMunicipio().isEmpty());
		});
	}
}
