/*
 * Builds the bank account editors for a declaration's refund or automatic debit data. Call
 * configurarTela and setDeclaracao first, because configurarComponentes reads both the read-only
 * flag and the declaration. It then creates one label and one JEditAlfa editor per bank
 * Informacao. It enables or disables those Informacao objects themselves, so the setting stays on
 * the declaration's fields.
 */
package serpro.ppgd.irpf.gui.resumo;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.infraestrutura.util.FontesUtil;
import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.negocio.Informacao;

/** Campos de banco, agência, conta e DV da declaração, editados diretamente nela. */
public class SubPainelDadosBancarios extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by position in getDadosBancarios, so at most four entries can be shown.
	 */
	private static final String[] ROTULOS = { "Banco", "Agência (sem DV)", "Nº da conta", "DV da conta" };

	private boolean somenteLeitura;

	private DeclaracaoIRPF declaracao;

	public SubPainelDadosBancarios() {
		setOpaque(false);
	}

	public void configurarTela(boolean debitoAutomatico, boolean somenteLeitura) {
		this.somenteLeitura = somenteLeitura;
		setBorder(BorderFactory.createTitledBorder(debitoAutomatico ? "Conta para débito automático" : "Conta para crédito da restituição"));
	}

	public void setDeclaracao(DeclaracaoIRPF declaracao) {
		this.declaracao = declaracao;
	}

	/** Cria os campos a partir da declaração; numa transmitida ficam desabilitados. */
	public void configurarComponentes() {
		// removeAll lets the method run again without leaving old fields behind.
		removeAll();
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		GroupLayout.ParallelGroup rotulos = layout.createParallelGroup();
		GroupLayout.ParallelGroup campos = layout.createParallelGroup();
		GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
		Informacao[] dados = this.declaracao.getResumo().getDadosBancarios();
		for (int i = 0; i < dados.length; i++) {
			JLabel rotulo = new JLabel(ROTULOS[i]);
			rotulo.setFont(FontesUtil.FONTE_NORMAL);
			rotulo.setForeground(new Color(0, 74, 106));
			JEditAlfa editor = new JEditAlfa(dados[i]);
			dados[i].setHabilitado(!this.somenteLeitura && !this.declaracao.getIdentificadorDeclaracao().isTransmitida());
			rotulos.addComponent(rotulo);
			// Fields take at least 60 pixels and never grow past 160.
			campos.addComponent(editor, 60, 160, 160);
			// The PREFERRED_SIZE limits keep each editor's height fixed.
			vertical.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(rotulo).addComponent(editor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		}
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(rotulos).addGroup(campos));
		layout.setVerticalGroup(vertical);
	}
}
