/*
 * Re-enables the evaluation prompt by clearing the stored do-not-show preference and updating the
 * evaluation menu to match.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;

import serpro.ppgd.irpf.gui.ControladorGui;

@SuppressWarnings("serial")
public class HabilitarAvaliacaoAction extends ActionAb {

	public void executarAcao(ActionEvent e) {
		naoExibirAvaliacaoMarcado(false);
	}

	public void naoExibirAvaliacaoMarcado(boolean marcado) {
		ControladorGui.getIRPFPreferences().putBoolean(ControladorGui.NAO_EXIBIR_AVALIACAO, marcado);
		// The menu receives the inverse of the stored flag, so the two stay opposite.
		ControladorGui.atualizarMenuAvaliacao(!marcado);
	}
}
