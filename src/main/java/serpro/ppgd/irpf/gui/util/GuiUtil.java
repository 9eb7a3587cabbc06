/*
 * Shared Swing helpers for showing a panel in a dialog and closing the window that holds a panel.
 * They also show message boxes whose text comes from message keys, and pick the parent window,
 * falling back to the application's main window.
 */
package serpro.ppgd.irpf.gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import serpro.ppgd.irpf.exception.AplicacaoException;
import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.util.MensagemUtil;

public class GuiUtil {

	public static void exibeDialog(JComponent painel, boolean modal, String titulo, boolean redimensionavel) {
		exibeDialog(getParent(), painel, modal, titulo, redimensionavel, null, null);
	}

	/** Mostra o painel num diálogo sobre pai; ouvinte e tamanho podem ser null. */
	public static void exibeDialog(Window pai, JComponent painel, boolean modal, String titulo, boolean redimensionavel, WindowListener ouvinte, Dimension tamanho) {
		JDialog dialogo = new JDialog(pai, titulo, modal ? JDialog.DEFAULT_MODALITY_TYPE : JDialog.ModalityType.MODELESS);
		dialogo.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialogo.getContentPane().add(painel);
		if (ouvinte != null) {
			dialogo.addWindowListener(ouvinte);
		}
		// pack first gives a fitting size; a non-null tamanho then replaces it, and centering uses
		// the final size.
		dialogo.pack();
		if (tamanho != null) {
			dialogo.setSize(tamanho);
		}
		dialogo.setResizable(redimensionavel);
		dialogo.setLocationRelativeTo(pai);
		dialogo.setVisible(true);
		// A modal setVisible returns only after the dialog closes; a modeless one returns at once
		// and the dialog stays open.
		if (modal) {
			dialogo.dispose();
		}
	}

	public static void fecharDialog(JComponent painel) {
		Window janela = SwingUtilities.getWindowAncestor(painel);
		// Nothing happens for a panel that is not placed in any window.
		if (janela != null) {
			janela.dispose();
		}
	}

	private static String mensagem(String chave, String[] parametros) {
		// The placeholders {0}, {1} and so on in the keyed text are filled from parametros in
		// order; the cast hands the array over as the argument list.
		return MessageFormat.format(MensagemUtil.getMensagem(chave), (Object[]) parametros);
	}

	public static void mostrarInfo(String chave, String[] parametros) {
		JOptionPane.showMessageDialog(getParent(), mensagem(chave, parametros), "Informação", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void mostrarAviso(Component pai, String mensagem) {
		JOptionPane.showMessageDialog(pai, mensagem, "Aviso", JOptionPane.WARNING_MESSAGE);
	}

	public static void mostrarAviso(String chave, String[] parametros) {
		mostrarAviso(getParent(), mensagem(chave, parametros));
	}

	public static void mostrarAviso(String chave) {
		mostrarAviso(chave, new String[0]);
	}

	public static void mostrarErro(AplicacaoException e) {
		mostrarErro(getParent(), e.getMessage());
	}

	public static void mostrarErro(Component pai, String mensagem) {
		JOptionPane.showMessageDialog(pai, mensagem, "Erro", JOptionPane.ERROR_MESSAGE);
	}

	public static boolean mostrarConfirma(Window pai, String mensagem) {
		// Only Yes returns true; No or closing the box returns false.
		return JOptionPane.showConfirmDialog(pai, mensagem, "Confirmação", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static Window getParent() {
		return ControladorGui.getJanelaPrincipal();
	}

	public static Window getParent(Component componente) {
		Window janela = SwingUtilities.getWindowAncestor(componente);
		// A component not yet placed in a window falls back to the main window.
		return janela != null ? janela : getParent();
	}

	public static ImageIcon getImage(String recurso) {
		// The path resolves relative to GuiUtil's package unless it starts with "/".
		return new ImageIcon(GuiUtil.class.getResource(recurso));
	}
}
