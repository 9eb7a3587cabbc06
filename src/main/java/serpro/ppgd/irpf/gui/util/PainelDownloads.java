/*
 * Waiting panel for file downloads: a title, a description of the current step, an indeterminate
 * progress bar and Cancelar. The panel attaches no action to Cancelar and never changes the
 * description itself; callers do both through the getters.
 */
package serpro.ppgd.irpf.gui.util;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import serpro.ppgd.infraestrutura.util.FontesUtil;

/** Painel de espera enquanto arquivos são obtidos, com a descrição do passo e Cancelar. */
public class PainelDownloads extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel lblDescricao = new JLabel();

	private final JButton btnCancelar = new JButton("Cancelar");

	/** descricao: o texto inicial; null mostra "Aguarde...". */
	public PainelDownloads(String titulo, String descricao) {
		JLabel lblTitulo = new JLabel(titulo);
		lblTitulo.setFont(FontesUtil.FONTE_NORMAL.deriveFont(14f));
		lblTitulo.setForeground(new Color(0, 74, 106));
		this.lblDescricao.setFont(FontesUtil.FONTE_NORMAL);
		this.lblDescricao.setText(descricao != null ? descricao : "Aguarde...");
		JProgressBar barra = new JProgressBar();
		barra.setIndeterminate(true);
		setBackground(new Color(241, 245, 249));
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(lblTitulo).addComponent(this.lblDescricao)
				.addComponent(barra, 300, 300, Short.MAX_VALUE).addComponent(this.btnCancelar));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(lblTitulo).addComponent(this.lblDescricao).addComponent(barra).addComponent(this.btnCancelar));
	}

	/**
	 * Lets the caller show the current step.
	 */
	public JLabel getLblDescricao() {
		return this.lblDescricao;
	}

	/**
	 * The caller attaches the cancel action here.
	 */
	public JButton getBtnCancelar() {
		return this.btnCancelar;
	}
}
