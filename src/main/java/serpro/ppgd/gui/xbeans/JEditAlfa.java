/*
 * Wraps a JTextField in a component bound to one Informacao. The field starts with the formatted
 * content. Every insertion, removal or attribute change in its document writes the whole field
 * text back through setConteudo. The no-argument constructor binds the editor to a fresh, empty
 * Informacao.
 */
package serpro.ppgd.gui.xbeans;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import serpro.ppgd.negocio.Informacao;

/** Editor de texto ligado a uma Informacao: o que se digita vai para ela. */
public class JEditAlfa extends JComponent {

	private static final long serialVersionUID = 1L;

	private final JTextField campo = new JTextField();

	private final Informacao informacao;

	public JEditAlfa() {
		this(new Informacao());
	}

	public JEditAlfa(Informacao informacao) {
		this.informacao = informacao;
		setLayout(new BorderLayout());
		add(this.campo);
		// The text is set before the listener is added, so loading the initial text does not write
		// back into the Informacao.
		this.campo.setText(informacao.formatado());
		this.campo.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				informacao.setConteudo(campo.getText());
			}
		});
		// Hands the field's setEnabled to the Informacao as its enabled observer, so the
		// Informacao can switch the editor on and off.
		informacao.setObservadorHabilitado(this.campo::setEnabled);
	}

	public JComponent getComponenteEditor() {
		return this.campo;
	}

	public Informacao getInformacao() {
		return this.informacao;
	}
}
