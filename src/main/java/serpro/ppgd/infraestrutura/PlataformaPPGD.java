/*
 * Holds the process-wide singleton and its single PDFHelpUtil. It ties help topics to components,
 * so that acting on a component opens the help PDF at the matching topic.
 */
package serpro.ppgd.infraestrutura;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class PlataformaPPGD {

	private static final PlataformaPPGD plataforma = new PlataformaPPGD();

	private final PDFHelpUtil pdfHelpUtil = new PDFHelpUtil();

	public static PlataformaPPGD getPlataforma() {
		return plataforma;
	}

	public PDFHelpUtil getPDFHelpUtil() {
		return this.pdfHelpUtil;
	}

	/** Num botão, pressioná-lo abre o tópico; em outro componente, F1 com o foco nele. */
	public void setHelpID(Component componente, String helpId) {
		// Buttons are checked first, since AbstractButton is itself a JComponent; a component that
		// is neither gets nothing.
		if (componente instanceof AbstractButton) {
			((AbstractButton) componente).addActionListener(e -> this.pdfHelpUtil.acionaAjuda(helpId));
		} else if (componente instanceof JComponent) {
			JComponent c = (JComponent) componente;
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F1 fire when focus is on this component or
			// any descendant, so a panel can carry one topic for all its fields.
			c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "ajuda");
			c.getActionMap().put("ajuda", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					pdfHelpUtil.acionaAjuda(helpId);
				}
			});
		}
	}
}
