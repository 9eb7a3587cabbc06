package serpro.ppgd.irpf.tabelas;

/** Os links do menu Ajuda; os endereços estão em /tabelas/links.properties. */
public enum CodigoTabelaLinks {
	/**
	 * Each constant's name is the key of its address in links.properties. Renaming a constant
	 * needs the key renamed too.
	 */
	SITE_RECEITA("Página da Receita Federal"), PERGUNTAS_RESPOSTAS("Perguntas e Respostas do IRPF"), MEU_IMPOSTO_RENDA("Meu Imposto de Renda");

	private final String titulo;

	CodigoTabelaLinks(String titulo) {
		this.titulo = titulo;
	}

	public String getTitulo() {
		return this.titulo;
	}
}
