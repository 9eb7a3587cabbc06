package serpro.ppgd.irpf.rendpf;

import serpro.ppgd.negocio.CPF;

/** Rendimentos recebidos de pessoas físicas por um dependente. */
public class ItemRendPFDependente extends RendPF {

	/**
	 * Never null. It starts empty, so naoFormatado() gives "" until it is filled.
	 */
	private CPF cpf = new CPF();

	public CPF getCpf() {
		return this.cpf;
	}
}
