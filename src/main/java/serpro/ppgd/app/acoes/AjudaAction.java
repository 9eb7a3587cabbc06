/*
 * Opens the PDF help at a topic id, which defaults to the index topic, and records in a static
 * flag that help was used.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class AjudaAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	private String helpId;

	/**
	 * This flag is shared by all instances and never reset. Once any help action runs, it stays
	 * true for the rest of the run.
	 */
	private static boolean usouAjuda = false;

	public AjudaAction() {
		this("Índice");
	}

	public AjudaAction(String helpId) {
		this.helpId = helpId;
	}

	public void executarAcao(ActionEvent e) {
		PlataformaPPGD.getPlataforma().getPDFHelpUtil().acionaAjuda(this.helpId);

		AjudaAction.usouAjuda = true;
	}

	@Override
	public boolean isDesabilitadoVersaoBeta() {
		return true;
	}

	public static boolean isUsouAjuda() {
		return AjudaAction.usouAjuda;
	}

}
