/*
 * Waiting panel shown while the user logs in through the browser, with a spinning busy label and a
 * Cancelar button.
 */
package serpro.ppgd.irpf.gui.nuvem;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXBusyLabel;

import serpro.ppgd.infraestrutura.util.FontesUtil;

/** Espera pelo login gov.br no navegador; Cancelar executa a ação dada. */
public class PainelProcessaLogin extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;

	private Runnable acaoCancelar;

	public PainelProcessaLogin() {
		JXBusyLabel lblOcupado = new JXBusyLabel();
		lblOcupado.setBusy(true);
		JLabel lblMensagem = new JLabel("<html>Conclua o login com a conta gov.br no navegador.<br>O programa aguarda o seu retorno.</html>");
		lblMensagem.setFont(FontesUtil.FONTE_NORMAL);
		lblMensagem.setForeground(new Color(0, 74, 106));
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.setMnemonic('C');
		btnCancelar.addActionListener(e -> {
			// Without an action, Cancelar does nothing; the panel never closes its own window, so
			// the action has to.
			if (this.acaoCancelar != null) {
				this.acaoCancelar.run();
			}
		});
		setBackground(new Color(241, 245, 249));
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// The busy label and the message share one row, with Cancelar below them, aligned right.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(layout.createSequentialGroup().addComponent(lblOcupado).addComponent(lblMensagem)).addComponent(btnCancelar));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(lblOcupado).addComponent(lblMensagem)).addComponent(btnCancelar));
	}

	/**
	 * May be set at any time; the button reads the field when it is clicked.
	 */
	public void setAcaoCancelar(Runnable acaoCancelar) {
		this.acaoCancelar = acaoCancelar;
	}
}
