/*
 * Starts the web import of Carnê-Leão data, either for the holder or for a given dependent. The
 * work is delegated to a ProcessoImportacaoCarneLeaoWeb built at construction, which receives this
 * action as a back reference.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;

import serpro.ppgd.irpf.rendpf.ItemRendPFDependente;
import serpro.ppgd.irpf.txt.importacao.carneleao.ProcessoImportacaoCarneLeaoWeb;

public class ImportarCarneLeaoAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	ProcessoImportacaoCarneLeaoWeb processoImportacaoCarneLeao;

	public ImportarCarneLeaoAction() {
		this.processoImportacaoCarneLeao = new ProcessoImportacaoCarneLeaoWeb(this);
	}

	public ImportarCarneLeaoAction(ItemRendPFDependente aDependente) {
		this.processoImportacaoCarneLeao = new ProcessoImportacaoCarneLeaoWeb(aDependente, this);
	}

	@Override
	public void executarAcao(ActionEvent e) {

		processoImportacaoCarneLeao.validarUsuarioLogado();
	}

	@Override
	protected boolean podeExecutarEmReadOnly() {
		return false;
	}

	public void finalizou() {

	}
}
