/*
 * Prints the DARF for ECA donations made in the declaration. The action first saves the open
 * declaration. During the filing period it shows the print dialog and may then close the
 * declaration. Outside that period it only shows a notice with the reception end date.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;

import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.dialogs.PainelImprimirDarfECA;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.tabelas.TabelaDatasIRPF;
import serpro.ppgd.irpf.util.ConstantesGlobaisIRPF;
import serpro.ppgd.negocio.util.FabricaUtilitarios;

public class ImprimirDarfECAAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are passed on, to the print panel and to the dialog title. They are protected,
	 * so a subclass can change them.
	 */
	protected boolean salvarImagem;
	protected String titulo;

	public ImprimirDarfECAAction() {
		this.salvarImagem = false;
		this.titulo = "Impressão do Darf - Doações Diretamente na Declaração - ECA";
	}

	public void executarAcao(ActionEvent e) {
		try {
			// Boolean.valueOf gives false for a missing value or any text other than "true", so by
			// default the declaration stays open.
			boolean fecharDeclaracao = Boolean
					.valueOf(FabricaUtilitarios.getProperties().getProperty("aplicacao.impressao.fechar.declaracao"));
			// The save runs before the filing-period check, so it happens even when only the
			// notice is shown.
			ControladorGui.salvarDemonstrativoAberto();
			if (ConstantesGlobaisIRPF.EM_FASE_ENTREGA) {
				PainelImprimirDarfECA painelImprimirDarfECA = new PainelImprimirDarfECA(salvarImagem);
				GuiUtil.exibeDialog(painelImprimirDarfECA, true, titulo, false);

				// The declaration is closed only when the user did not cancel and the property
				// asks for it.
				if (!painelImprimirDarfECA.isCancelou() && fecharDeclaracao) {
					ControladorGui.fecharDemonstrativo();
				}
			} else {
				GuiUtil.mostrarInfo("doacao_eca_fora_prazo_entrega",
						new String[] { TabelaDatasIRPF.ConstantesDatas.dataFimRecepcao.getDataFormatada() });
			}
		} catch (Exception pE) {
			// Exceptions from the save, the dialog or the close all go to the central handler.
			ControladorGui.tratarException(pE);
		}
	}

	public boolean isDesabilitadoVersaoBeta() {
		return true;
	}

}
