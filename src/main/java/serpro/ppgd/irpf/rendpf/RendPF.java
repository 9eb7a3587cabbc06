package serpro.ppgd.irpf.rendpf;

/** Os doze meses de rendimentos recebidos de pessoas físicas. */
public class RendPF {

	/**
	 * Index is month minus 1. A slot stays null until that month is filled.
	 */
	private MesRendPF[] meses = new MesRendPF[12];

	public MesRendPF[] getMeses() {
		return this.meses;
	}
}
