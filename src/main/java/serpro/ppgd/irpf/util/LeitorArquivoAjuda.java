package serpro.ppgd.irpf.util;

import java.util.Properties;

import serpro.ppgd.negocio.util.FabricaUtilitarios;

/** Textos de ajuda de acessibilidade, pelo título da ficha. */
public class LeitorArquivoAjuda {

	/**
	 * Created when the class loads, so the file is read only once.
	 */
	private static final LeitorArquivoAjuda instancia = new LeitorArquivoAjuda();

	private final Properties textos = FabricaUtilitarios.lerPropriedades("/ajuda/acessibilidade.properties");

	public static LeitorArquivoAjuda getInstance() {
		return instancia;
	}

	/** "null" quando a ficha não tem texto. */
	public String getTexto(String titulo) {
		// String.valueOf turns a missing key into the text "null".
		return String.valueOf(this.textos.getProperty(titulo));
	}
}
