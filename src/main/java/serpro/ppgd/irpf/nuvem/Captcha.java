package serpro.ppgd.irpf.nuvem;

/** Captcha emitido pelo barramento; a imagem e o áudio são pedidos pelo token. */
public class Captcha {

	/**
	 * Filled by Gson from the service response. It is the key for the image and audio requests.
	 */
	private String token;

	public String getToken() {
		return this.token;
	}
}
