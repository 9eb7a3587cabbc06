/*
 * Shows an accessibility text in a scrolling, read-only, word-wrapped area with a fixed preferred
 * size.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import serpro.ppgd.infraestrutura.util.FontesUtil;

/** Mostra o texto de acessibilidade de uma ficha, somente para leitura. */
public class PainelAjudaAcessibilidade extends JPanel {

	private static final long serialVersionUID = 1L;

	public PainelAjudaAcessibilidade(String texto) {
		super(new BorderLayout());
		JTextArea area = new JTextArea(texto);
		area.setFont(FontesUtil.FONTE_NORMAL);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// Moves the caret to the start so the scroll pane opens at the top of the text.
		area.setCaretPosition(0);
		JScrollPane rolagem = new JScrollPane(area);
		// The preferred size is set on the scroll pane, not on the text area, so long texts scroll
		// within 520 by 320 pixels.
		rolagem.setPreferredSize(new Dimension(520, 320));
		add(rolagem);
	}
}
