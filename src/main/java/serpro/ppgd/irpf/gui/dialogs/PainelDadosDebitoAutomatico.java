/*
 * Builds the panel that collects the bank account for automatic debit of the tax. It shows the
 * taxpayer's CPF and name above a SubPainelDadosBancarios, explanatory HTML labels and a centred
 * row of Ok, Cancelar and Ajuda buttons. The constructor needs initComponents to run first,
 * because that method creates every component; it then hands the declaration to the sub-panel and
 * fills the labels. Both buttons hide the enclosing JDialog, and only Ok records the choice in
 * opcao.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.irpf.gui.resumo.SubPainelDadosBancarios;
import serpro.ppgd.irpf.tabelas.TabelaDatasIRPF;

public class PainelDadosDebitoAutomatico extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String HELP_ID = "Fichas da Declaração/Resumo da Declaração/Informações Bancárias";

	/**
	 * Starts at -1, and within this class only the Ok handler sets it to 1; Cancelar leaves it
	 * alone, so -1 after hiding means Ok was not pressed.
	 */
	protected int opcao = -1;

	private JButton btnAjuda;
	private JButton btnCancelar;
	private JButton btnOk;
	private Box.Filler filler1;
	private Box.Filler filler2;
	private JLabel jLabel1;
	private JLabel jLabel4;
	private JLabel jLabel8;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel lblCPFContribuinte;
	private JLabel lblNomeContribuinte;
	private SubPainelDadosBancarios subPainelDadosBancarios;

	public PainelDadosDebitoAutomatico(DeclaracaoIRPF dec) {

		this.initComponents();

		// Must follow initComponents, since the sub-panel it configures is created there; the
		// declaration is not kept in a field, so only the sub-panel and the two labels below use
		// it.
		this.configurarSubPainelDadosBancarios(dec);

		// The same help ID goes on the panel and on the Ajuda button; the button gets no action
		// listener of its own in this class.
		PlataformaPPGD.getPlataforma().setHelpID(this, HELP_ID);
		PlataformaPPGD.getPlataforma().setHelpID(this.btnAjuda, HELP_ID);

		// Overwrites the texts set in initComponents with bold HTML captions followed by the
		// declaration's formatted CPF and name.
		lblCPFContribuinte.setText(new StringBuilder("<html><b>CPF:</b> ").append(dec.getIdentificadorDeclaracao().getCpf().formatado()).append("</html>").toString());
		lblNomeContribuinte.setText(new StringBuilder("<html><b>Nome:</b> ").append(dec.getIdentificadorDeclaracao().getNome().formatado()).append("</html>").toString());

	}

	private void configurarSubPainelDadosBancarios(DeclaracaoIRPF dec) {
		// Runs screen flags, then declaration, then component setup; PainelDadosRestituicao passes
		// (false, false) here, the only difference in how the two panels configure the sub-panel.
		this.subPainelDadosBancarios.configurarTela(true, false);
		this.subPainelDadosBancarios.setDeclaracao(dec);
		this.subPainelDadosBancarios.configurarComponentes();
	}

	private void initComponents() {
		this.jPanel2 = new JPanel();
		// Zero minimum and preferred size with unbounded maximum width make this horizontal glue;
		// with filler2 on the other side of jPanel1 in the LINE_AXIS BoxLayout, spare width is
		// split between them and the buttons stay centred.
		this.filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(Short.MAX_VALUE, 0));
		this.jPanel1 = new JPanel();
		this.btnOk = new JButton();
		this.btnCancelar = new JButton();
		this.btnAjuda = new JButton();
		this.filler2 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(Short.MAX_VALUE, 0));

		this.lblCPFContribuinte = new JLabel();
		this.lblNomeContribuinte = new JLabel();

		this.jLabel1 = new JLabel();
		this.jLabel4 = new JLabel();
		this.jLabel8 = new JLabel();

		this.subPainelDadosBancarios = new SubPainelDadosBancarios();

		this.setBackground(new Color(241, 245, 249));

		this.jPanel2.setBackground(new Color(241, 245, 249));
		this.jPanel2.setOpaque(false);
		this.jPanel2.setLayout(new BoxLayout(this.jPanel2, BoxLayout.LINE_AXIS));
		this.jPanel2.add(this.filler1);

		this.jPanel1.setOpaque(false);

		this.btnOk.setMnemonic('o');
		this.btnOk.setText("Ok");
		this.btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				PainelDadosDebitoAutomatico.this.btnOkActionPerformed(evt);
			}
		});

		this.btnCancelar.setMnemonic('c');
		this.btnCancelar.setText("Cancelar");
		this.btnCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				PainelDadosDebitoAutomatico.this.btnCancelarActionPerformed(evt);
			}
		});

		this.btnAjuda.setMnemonic('a');
		this.btnAjuda.setText("Ajuda");

		final GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
		this.jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.add(this.btnOk, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(this.btnCancelar)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(this.btnAjuda)
						.addContainerGap()));
		// linkSize gives the three buttons one width, the largest of their preferred widths, so
		// Ok's 82-pixel request and the text widths of the others end up equal.
		jPanel1Layout.linkSize(new Component[] {this.btnAjuda, this.btnCancelar, this.btnOk}, GroupLayout.HORIZONTAL);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
								.add(this.btnOk)
								.add(this.btnCancelar)
								.add(this.btnAjuda))
								.addContainerGap()));
		jPanel1Layout.linkSize(new Component[] {this.btnAjuda, this.btnCancelar, this.btnOk}, GroupLayout.VERTICAL);

		this.jPanel2.add(this.jPanel1);
		this.jPanel2.add(this.filler2);

		this.lblCPFContribuinte.setText("CPF: 999.999.999.-99");

		this.lblNomeContribuinte.setText("Nome: Contribuinte de Testes Com Sobrenomes Grande Demais Da Conta");

		// The debit deadline is read from TabelaDatasIRPF once, when the panel is built, and baked
		// into the label text.
		this.jLabel1.setText(new StringBuilder("<HTML>Você optou pelo débito automático do valor de imposto.<br>Esse débito poderá ocorrer a partir da primeira quota, desde que a declaração seja transmitida até o dia ").append(TabelaDatasIRPF.ConstantesDatas.dataLimiteDebitoAutomatico.getDataFormatada()).append(".<br><br>Informe o código do banco (3 algarismos)</HTML>").toString());
		this.jLabel1.setVerticalAlignment(SwingConstants.BOTTOM);

		this.jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
		this.jLabel4.setText("<HTML>Informe o código da agência da conta onde será efetuado o débito automático, SEM o dígito verificador, caso este exista.<br><br><b>Exemplo:</b><br>1234-5, sendo 1234 o código da agência e 5 o dígito verificador.<br>Neste caso, informe, no campo da agência 1234 e não inclua o dígito verificador.</HTML>");

		this.jLabel8.setHorizontalAlignment(SwingConstants.LEFT);
		this.jLabel8.setText("<HTML>Para autorizar o débito automático na conta bancária, informe o nº da conta para débito, inclusive o DV, se houver.<br><br><b>Exemplo:</b><br>5678-9, sendo 5678 o número da conta e 9 o dígito verificador. Neste caso, informe o campo 5678 e, no campo DV, 9.</HTML>");
		this.jLabel8.setVerticalAlignment(SwingConstants.TOP);

		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the header labels, jLabel1 and the 612-pixel button strip share the left
		// column; the sub-panel is indented 67 pixels and the agency and account hints 89 pixels
		// at a fixed 497 width, and trailing gaps absorb extra width.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.add(12, 12, 12)
										.add(this.jPanel2, GroupLayout.PREFERRED_SIZE, 612, GroupLayout.PREFERRED_SIZE)
										.add(0, 0, Short.MAX_VALUE))
										.add(layout.createSequentialGroup()
												.add(this.lblCPFContribuinte)
												.add(18, 18, 18)
												.add(this.lblNomeContribuinte, GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE))
												.add(this.jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
												.add(layout.createSequentialGroup()
														.add(layout.createParallelGroup(GroupLayout.LEADING)
																.add(layout.createSequentialGroup()
																		.add(89, 89, 89)
																		.add(layout.createParallelGroup(GroupLayout.LEADING)
																				.add(this.jLabel4, GroupLayout.PREFERRED_SIZE, 497, GroupLayout.PREFERRED_SIZE)
																				.add(this.jLabel8, GroupLayout.PREFERRED_SIZE, 497, GroupLayout.PREFERRED_SIZE)))
																				.add(layout.createSequentialGroup()
																						.add(67, 67, 67)
																						.add(this.subPainelDadosBancarios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
																						.add(0, 0, Short.MAX_VALUE)));
		// Vertically: CPF and name on one baseline, then jLabel1, the sub-panel, hints fixed at
		// 124 and 106 pixels high and the 46-pixel button strip; the final container gap grows, so
		// extra height collects at the bottom.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(this.lblCPFContribuinte)
								.add(this.lblNomeContribuinte))
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(this.jLabel1)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(this.subPainelDadosBancarios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(7, 7, 7)
								.add(this.jLabel4, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(this.jLabel8, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.UNRELATED)
								.add(this.jPanel2, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	/**
	 * The root must be a JDialog for the cast to succeed; opcao is not changed.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {
		((JDialog) SwingUtilities.getRoot(this)).setVisible(false);
	}

	/**
	 * opcao is set before hiding, so it already holds 1 when the dialog stops being visible.
	 */
	private void btnOkActionPerformed(ActionEvent evt) {
		this.opcao = 1;
		((JDialog) SwingUtilities.getRoot(this)).setVisible(false);
	}

	// Calcula o tamanho preferido de um rótulo HTML fixando a largura ou a altura
	public Dimension getPreferredSize(JLabel label, boolean width, int prefSize) {
		// The label text must start with html so Swing has stored a View under this client
		// property; plain text leaves it null. Fixing one axis and reading the preferred spans on
		// axis 0 (X) and 1 (Y) gives the wrapped size: width true with prefSize 497 lays the view
		// out 497 wide, and a Y span of 123.4 becomes 124 after ceil. This overloads, not
		// overrides, getPreferredSize().
		final View view = (View) label.getClientProperty("html");
		view.setSize(width ? prefSize : 0, width ? 0 : prefSize);
		final float w = view.getPreferredSpan(0);
		final float h = view.getPreferredSpan(1);
		return new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
	}
}
