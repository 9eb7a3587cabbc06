package serpro.ppgd.irpf.exception;

import serpro.ppgd.irpf.util.MensagemUtil;

public class AplicacaoException extends Exception {

	private static final long serialVersionUID = 1L;

	/** chave: uma chave do arquivo de mensagens. */
	public AplicacaoException(String chave) {
		super(MensagemUtil.getMensagem(chave));
	}

	/** Com chave falso, a mensagem fica como foi dada. */
	public AplicacaoException(String mensagem, boolean chave) {
		super(chave ? MensagemUtil.getMensagem(mensagem) : mensagem);
	}

	/**
	 * The message is used as given and never looked up as a key.
	 */
	public AplicacaoException(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public AplicacaoException(String mensagem, Throwable causa, boolean chave) {
		super(chave ? MensagemUtil.getMensagem(mensagem) : mensagem, causa);
	}
}
