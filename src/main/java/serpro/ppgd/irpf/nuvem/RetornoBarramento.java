package serpro.ppgd.irpf.nuvem;

/** Resposta do barramento: código ("00" é sucesso), conteúdo e mensagem. */
public class RetornoBarramento {

	/**
	 * Also the shape of error bodies, which chamar turns into BarramentoException.
	 */
	private String codigoRetorno;
	private String conteudo;
	private String mensagem;

	public String getCodigoRetorno() {
		return this.codigoRetorno;
	}

	public String getConteudo() {
		return this.conteudo;
	}

	public String getMensagem() {
		return this.mensagem;
	}
}
