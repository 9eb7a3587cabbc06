/*
 * Fixed calendar dates for this filing year, held as LocalDate constants and as day/month/year
 * strings.
 */
package serpro.ppgd.irpf.tabelas;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class TabelaDatasIRPF {

	public enum ConstantesDatas {
		dataFimRecepcao(LocalDate.of(2026, 5, 29)), dataLimiteDebitoAutomatico(LocalDate.of(2026, 5, 8));

		private final LocalDate data;

		ConstantesDatas(LocalDate data) {
			this.data = data;
		}

		public LocalDate getData() {
			return this.data;
		}

		public String getDataFormatada() {
			// A new formatter is built on each call, giving two-digit day and month and a
			// four-digit year.
			return this.data.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		}
	}

	/** Vencimentos das oito quotas, dd/MM/yyyy. */
	public static String[] obterVencimentosQuotas() {
		// Returns a new array on each call, so a caller can change it without affecting others.
		// The first entry matches dataFimRecepcao's formatted value.
		return new String[] { "29/05/2026", "30/06/2026", "31/07/2026", "31/08/2026", "30/09/2026", "30/10/2026", "30/11/2026", "30/12/2026" };
	}
}
