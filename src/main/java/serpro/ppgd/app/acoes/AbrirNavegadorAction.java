/*
 * Opens the system browser at a URL looked up from the IRPF link table using the code given at
 * construction. With a null code the action does nothing.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;
import java.net.URI;

import serpro.ppgd.irpf.gui.NavegadorHtml;
import serpro.ppgd.irpf.tabelas.CadastroTabelasIRPF;
import serpro.ppgd.irpf.tabelas.CodigoTabelaLinks;

public class AbrirNavegadorAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	private CodigoTabelaLinks codigoLink;

	public AbrirNavegadorAction(CodigoTabelaLinks codigoLink) {
		this.codigoLink = codigoLink;
	}

	public void executarAcao(ActionEvent e) {
		if (codigoLink != null) {
			String url = CadastroTabelasIRPF.recuperarURLLink(codigoLink);
			try {
				NavegadorHtml.executarNavegadorComMsgErro(URI.create(url));
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

}
