package serpro.ppgd.irpf;

import java.util.Locale;

import javax.swing.SwingUtilities;

import serpro.ppgd.irpf.gui.ControladorGui;

/** Início do programa: cria e mostra a janela principal. */
public class IRPF {

	public static void main(String[] args) {
		// Set before any Swing component is created, so all of them use pt-BR.
		Locale.setDefault(new Locale("pt", "BR"));
		SwingUtilities.invokeLater(() -> ControladorGui.criarJanelaPrincipal().setVisible(true));
	}
}
