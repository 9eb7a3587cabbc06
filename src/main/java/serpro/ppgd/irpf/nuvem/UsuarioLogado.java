package serpro.ppgd.irpf.nuvem;

/** Usuário autenticado pelo gov.br, com o token que o barramento deu. */
public class UsuarioLogado {

	private String cpf;
	private String nome;
	/**
	 * Sent as the Bearer token on authenticated calls.
	 */
	private String token;

	public String getCpf() {
		return this.cpf;
	}

	public String getNome() {
		return this.nome;
	}

	public String getToken() {
		return this.token;
	}
}
