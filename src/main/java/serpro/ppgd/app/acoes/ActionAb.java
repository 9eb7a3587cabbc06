package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.util.GuiUtil;

/** Base das ações do programa: actionPerformed executa executarAcao. */
public abstract class ActionAb extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public ActionAb() {
	}

	public ActionAb(String nomeAcao) {
		super(nomeAcao);
	}

	public abstract void executarAcao(ActionEvent e);

	public boolean isDesabilitadoVersaoBeta() {
		return false;
	}

	/** Falso nas ações que alteram a declaração: elas não rodam numa declaração transmitida. */
	protected boolean podeExecutarEmReadOnly() {
		return true;
	}

	/**
	 * Actions that change the declaration check read-only mode here, before executarAcao, so no
	 * subclass repeats the check. In read-only mode the warning replaces the action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!podeExecutarEmReadOnly() && ControladorGui.isDeclaracaoSomenteLeitura()) {
			GuiUtil.mostrarAviso(GuiUtil.getParent(), "Esta operação não pode ser executada numa declaração transmitida, aberta somente para leitura.");
			return;
		}
		executarAcao(e);
	}
}
