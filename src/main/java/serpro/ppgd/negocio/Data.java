/*
 * A date field stored as day/month/year text and converted to and from java.util.Date with strict
 * parsing.
 */
package serpro.ppgd.negocio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Data no formato dd/MM/yyyy. */
public class Data extends Informacao {

	private static SimpleDateFormat formato() {
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		// Non-lenient parsing rejects impossible dates such as 31/02 instead of rolling them into
		// the next month.
		f.setLenient(false);
		return f;
	}

	public void setConteudo(Date data) {
		// A null date clears the field.
		setConteudo(data == null ? "" : formato().format(data));
	}

	public void setConteudo(Data data) {
		setConteudo(data.getConteudo());
	}

	/** null quando vazia ou inválida. */
	public Date asDate() {
		try {
			// Empty or malformed content throws ParseException here, which becomes null.
			return formato().parse(this.conteudo);
		} catch (ParseException e) {
			return null;
		}
	}
}
