package serpro.ppgd.irpf.rendpf;

import serpro.ppgd.negocio.Valor;

/** Rendimentos recebidos de pessoas físicas num mês (1 a 12), como vêm do Carnê-Leão. */
public class MesRendPF {

	/**
	 * Runs from 1 to 12. The import stores the month at index mes - 1, so a value outside that
	 * range throws.
	 */
	private int mes;
	/**
	 * Fields start as empty Valor. Gson overwrites only those present in the JSON.
	 */
	private Valor trabalhoNaoAssalariado = new Valor();
	private Valor alugueis = new Valor();
	private Valor outros = new Valor();
	private Valor exterior = new Valor();
	private Valor previdenciaOficial = new Valor();
	private Valor dependentes = new Valor();
	private Valor pensaoAlimenticia = new Valor();
	private Valor livroCaixa = new Valor();
	private Valor impostoPago = new Valor();

	public int getMes() {
		return this.mes;
	}
}
