/*
 * Builds the content of a detail message dialog: a colored title, then the message with the file
 * name below it. A read-only, scrollable text holds the details, and a Fechar button closes the
 * window around the panel.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import serpro.ppgd.infraestrutura.util.FontesUtil;
import serpro.ppgd.irpf.gui.util.GuiUtil;

/** Uma mensagem com o arquivo a que se refere e os detalhes numa área rolável. */
public class PainelMensagemDetalhada extends JPanel {

	private static final long serialVersionUID = 1L;

	public PainelMensagemDetalhada(String titulo, String mensagem, String detalhes, String arquivo) {
		JLabel lblTitulo = new JLabel(titulo);
		lblTitulo.setFont(FontesUtil.FONTE_NORMAL.deriveFont(14f));
		lblTitulo.setForeground(new Color(0, 74, 106));
		// Both strings go into HTML unescaped, so markup in mensagem or arquivo is rendered rather
		// than shown as text.
		JLabel lblMensagem = new JLabel("<html>" + mensagem + "<br>Arquivo: " + arquivo + "</html>");
		lblMensagem.setFont(FontesUtil.FONTE_NORMAL);
		// 10 rows by 60 columns sets the preferred size; longer details scroll, and word wrapping
		// removes the need for a horizontal bar.
		JTextArea txtDetalhes = new JTextArea(detalhes, 10, 60);
		txtDetalhes.setEditable(false);
		txtDetalhes.setLineWrap(true);
		txtDetalhes.setWrapStyleWord(true);
		JScrollPane rolagem = new JScrollPane(txtDetalhes);
		JButton btnFechar = new JButton("Fechar");
		btnFechar.setMnemonic('F');
		btnFechar.addActionListener(e -> GuiUtil.fecharDialog(this));
		setBackground(new Color(241, 245, 249));
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// TRAILING pushes Fechar to the right edge, while the two labels override it to stay on
		// the left.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblTitulo, GroupLayout.Alignment.LEADING)
				.addComponent(lblMensagem, GroupLayout.Alignment.LEADING).addComponent(rolagem).addComponent(btnFechar));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(lblTitulo).addComponent(lblMensagem).addComponent(rolagem).addComponent(btnFechar));
	}
}
