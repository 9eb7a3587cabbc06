/*
 * Shows an accessibility help dialog for the screen now on display, using the help text stored
 * under that screen's title.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;

import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.PainelDemonstrativoIf;
import serpro.ppgd.irpf.gui.dialogs.PainelAjudaAcessibilidade;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.util.LeitorArquivoAjuda;

public class AjudaAcessibilidadeAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	public void executarAcao(ActionEvent e) {
		Object painel = ControladorGui.getPainelAtualmenteExibido();
		// Only panels implementing PainelDemonstrativoIf have a title to look up. For any other
		// current panel the action does nothing.
		if (painel instanceof PainelDemonstrativoIf) {
			String nomeTela = ((PainelDemonstrativoIf) painel).getTituloPainel();
			String texto = LeitorArquivoAjuda.getInstance().getTexto(nomeTela);
			// The literal string "null" is treated as "no entry" and is replaced by a fixed
			// notice.
			if (texto.equals("null")) {
				texto = "Não existem informações sobre acessibilidade nesta ficha.";
			}
			GuiUtil.exibeDialog(new PainelAjudaAcessibilidade(texto), true, ("Ajuda da ficha " + nomeTela), true);
		}
	}

	public boolean isDesabilitadoVersaoBeta() {
		return true;
	}

}
