/*
 * Prints the DARF for donations to elderly-person funds made in the declaration. The action saves
 * the open declaration, then checks the filing period. Inside the period it shows the print panel
 * and may close the declaration afterwards. Outside the period it shows a notice with the
 * reception end date.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;

import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.dialogs.PainelImprimirDarfEstatutoIdoso;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.tabelas.TabelaDatasIRPF;
import serpro.ppgd.irpf.util.ConstantesGlobaisIRPF;
import serpro.ppgd.negocio.util.FabricaUtilitarios;

public class ImprimirDarfEstatutoIdosoAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	protected boolean salvarImagem;
	protected String titulo;

	public ImprimirDarfEstatutoIdosoAction() {
		this.salvarImagem = false;
		this.titulo = "Impressão do Darf - Doações Diretamente na Declaração - Idoso";
	}

	public void executarAcao(ActionEvent e) {
		try {
			// A property that is absent or not "true" parses as false, so the declaration is left
			// open after printing.
			boolean fecharDeclaracao = Boolean
					.valueOf(FabricaUtilitarios.getProperties().getProperty("aplicacao.impressao.fechar.declaracao"));
			ControladorGui.salvarDemonstrativoAberto();
			if (ConstantesGlobaisIRPF.EM_FASE_ENTREGA) {
				// salvarImagem is handed to the panel as is. It is false unless a subclass sets
				// it.
				PainelImprimirDarfEstatutoIdoso painelImprimirDarfIdoso = new PainelImprimirDarfEstatutoIdoso(
						salvarImagem);
				GuiUtil.exibeDialog(painelImprimirDarfIdoso, true, titulo, false);

				// Closing requires both a completed dialog and the property set to true.
				if (!painelImprimirDarfIdoso.isCancelou() && fecharDeclaracao) {
					ControladorGui.fecharDemonstrativo();
				}
			} else {
				// The message key is filled with the formatted end date of reception.
				GuiUtil.mostrarInfo("doacao_idoso_fora_prazo_entrega",
						new String[] { TabelaDatasIRPF.ConstantesDatas.dataFimRecepcao.getDataFormatada() });
			}
		} catch (Exception pE) {
			ControladorGui.tratarException(pE);
		}
	}

	public boolean isDesabilitadoVersaoBeta() {
		return true;
	}

}
