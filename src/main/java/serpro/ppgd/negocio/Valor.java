/*
 * A money field kept as Brazilian-format text. It converts to a BigDecimal with two decimals for
 * formatting, comparison and splitting into integer and cent parts.
 */
package serpro.ppgd.negocio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Valor monetário escrito como "1.234,56"; zero conta como vazio. */
public class Valor extends Informacao {

	public BigDecimal getValor() {
		// Dots are thousand separators and the comma is the decimal mark, so "1.234,5" becomes
		// "1234.5" and then 1234.50. Text in any other shape throws NumberFormatException.
		String s = this.conteudo.replace(".", "").replace(',', '.');
		return (s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s)).setScale(2, RoundingMode.HALF_UP);
	}

	public void setConteudo(BigDecimal valor) {
		// Stored with a comma and no grouping, so 1234.567 becomes "1234,57".
		setConteudo(valor.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ','));
	}

	@Override
	public boolean isVazio() {
		// Zero counts as empty, so "0,00" is as empty as "".
		return getValor().signum() == 0;
	}

	@Override
	public String formatado() {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(getValor());
	}

	@Override
	public String naoFormatado() {
		// The formatted text without grouping dots, so 1234.5 gives "1234,50".
		return formatado().replace(".", "");
	}

	public String getParteInteira() {
		return getValor().toBigInteger().toString();
	}

	public String getParteDecimal() {
		// The cents as two digits with the sign dropped, so -3.05 gives "05".
		return String.format("%02d", getValor().remainder(BigDecimal.ONE).abs().movePointRight(2).intValue());
	}

	/** Compara com outro valor pelo operador "&gt;", "&lt;" ou "=". */
	public boolean comparacao(String operador, Valor outro) {
		int c = getValor().compareTo(outro.getValor());
		// Any operator other than ">" or "<" is treated as equality.
		return ">".equals(operador) ? c > 0 : "<".equals(operador) ? c < 0 : c == 0;
	}
}
