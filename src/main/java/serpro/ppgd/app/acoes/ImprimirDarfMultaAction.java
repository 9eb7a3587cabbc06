/*
 * Prints the DARF for the late-filing fine, which this action offers only after the filing period.
 * While EM_FASE_ENTREGA is true it shows a warning naming the exercise year and returns. Otherwise
 * it shows the print panel and may close the declaration afterwards.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;

import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.dialogs.PainelImprimirDARFMaed;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.util.ConstantesGlobaisIRPF;
import serpro.ppgd.negocio.ConstantesGlobais;
import serpro.ppgd.negocio.util.FabricaUtilitarios;

public class ImprimirDarfMultaAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	public void executarAcao(ActionEvent e) {
		// The check runs before any dialog, so during the filing period nothing else happens.
		if (ConstantesGlobaisIRPF.EM_FASE_ENTREGA) {
			GuiUtil.mostrarAviso(GuiUtil.getParent(),
					"Esta funcionalidade estará disponível em versão futura do programa IRPF "
							+ ConstantesGlobais.EXERCICIO + ", \na ser disponibilizada após o fim do prazo"
							+ " de entrega da declaração do imposto de renda de " + ConstantesGlobais.EXERCICIO + ".");
			return;
		}
		try {
			// A missing or non-"true" property leaves the declaration open after printing.
			boolean fecharDeclaracao = Boolean
					.valueOf(FabricaUtilitarios.getProperties().getProperty("aplicacao.impressao.fechar.declaracao"));
			// Unlike the donation DARF actions, this one does not save the open declaration before
			// the dialog.
			PainelImprimirDARFMaed painelImprimirDARFMaed = new PainelImprimirDARFMaed();
			GuiUtil.exibeDialog(painelImprimirDARFMaed, true, "Impressão de Darf de Multa por Atraso na Entrega",
					false);

			if (!painelImprimirDARFMaed.isCancelou() && fecharDeclaracao) {
				ControladorGui.fecharDemonstrativo();
			}
		} catch (Exception pE) {
			// Any exception from the dialog or the close goes to the central handler instead of
			// escaping the action.
			ControladorGui.tratarException(pE);
		}
	}

	public boolean isDesabilitadoVersaoBeta() {
		return true;
	}

}
