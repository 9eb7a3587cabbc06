package serpro.ppgd.irpf.exception;

/** Resposta de erro do barramento, com o seu código. */
public class BarramentoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The code from the error response, kept apart from the message text.
	 */
	private final String codigoRetorno;

	public BarramentoException(String codigoRetorno, String mensagem) {
		super(mensagem);
		this.codigoRetorno = codigoRetorno;
	}

	public String getCodigoRetorno() {
		return this.codigoRetorno;
	}
}
