/*
 * Builds the panel that collects the bank account for crediting the refund. It shows CPF, name,
 * refund amount and effective rate above a SubPainelDadosBancarios and two HTML hints, with Ok,
 * Cancelar and Ajuda buttons below. The declaration constructor calls initComponents, configures
 * the sub-panel, registers help, fills the four labels and finally limits forward focus traversal
 * on the buttons to TAB. The no-argument constructor does only the first step. Ok sets opcao to 1,
 * and both buttons hide the enclosing JDialog, so afterwards opcao tells whether Ok was pressed.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.irpf.gui.resumo.SubPainelDadosBancarios;

public class PainelDadosRestituicao extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String HELP_ID = "Fichas da Declaração/Resumo da Declaração/Informações Bancárias";

	/**
	 * Starts at -1, and within this class only the Ok handler sets it to 1; Cancelar does not
	 * touch it.
	 */
	protected int opcao = -1;

	private JButton btnAjuda;
	private JButton btnCancelar;
	private JButton btnOk;
	private JLabel jLabel3;
	private JLabel jLabel7;
	private JPanel jPanel2;
	private JLabel lblAliquotaEfetiva;
	private JLabel lblCPFContribuinte;
	private JLabel lblCodigoBanco;
	private JLabel lblImpostoRestituir;
	private JLabel lblNomeContribuinte;
	private SubPainelDadosBancarios subPainelDadosBancarios;

	public PainelDadosRestituicao(DeclaracaoIRPF dec) {
		// Must come first, since every label, button and the sub-panel used below are created
		// there.
		this.initComponents();

		this.configurarSubPainelDadosBancarios(dec);

		PlataformaPPGD.getPlataforma().setHelpID(this, HELP_ID);
		PlataformaPPGD.getPlataforma().setHelpID(this.btnAjuda, HELP_ID);

		// Each label gets a bold HTML caption and the formatted value from the declaration's tax
		// calculation; the amount is prefixed with R$ and the rate gets a trailing %.
		lblImpostoRestituir.setText(new StringBuilder("<html><b>Imposto a Restituir:</b>  R$ ").append(dec.getResumo().getCalculoImposto().getImpostoRestituir().formatado()).append("</html>").toString());
		lblAliquotaEfetiva.setText(new StringBuilder("<html><b>Alíquota Efetiva:</b>  ").append(dec.getResumo().getCalculoImposto().getAliquotaEfetiva().formatado()).append("%</html>").toString());
		lblCPFContribuinte.setText(new StringBuilder("<html><b>CPF:</b> ").append(dec.getIdentificadorDeclaracao().getCpf().formatado()).append("</html>").toString());
		lblNomeContribuinte.setText(new StringBuilder("<html><b>Nome:</b> ").append(dec.getIdentificadorDeclaracao().getNome().formatado()).append("</html>").toString());

		// Runs last, after the buttons exist; the no-argument constructor skips it, so there the
		// buttons keep whatever traversal keys they inherit.
		this.inibirEnterNavegacaoFocoBotoes();
	}

	private void configurarSubPainelDadosBancarios(DeclaracaoIRPF dec) {
		// Passes (false, false) where PainelDadosDebitoAutomatico passes (true, false); the order
		// of screen flags, then declaration, then component setup is the same.
		this.subPainelDadosBancarios.configurarTela(false, false);
		this.subPainelDadosBancarios.setDeclaracao(dec);
		this.subPainelDadosBancarios.configurarComponentes();
	}

	/**
	 * Builds components only: labels keep their initial texts, the sub-panel receives no
	 * declaration, no help ID is registered and traversal keys are untouched.
	 */
	public PainelDadosRestituicao() {
		this.initComponents();
	}

	// Nos botões, apenas TAB avança o foco
	private void inibirEnterNavegacaoFocoBotoes() {
		// A set holding just TAB without modifiers; setFocusTraversalKeys replaces rather than
		// extends each button's forward keys, so any other forward key, including one inherited
		// from a container or the focus manager, no longer moves focus away from these buttons.
		final Set<AWTKeyStroke> set = new HashSet<AWTKeyStroke>();
		set.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));

		btnOk.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
		btnCancelar.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
		btnAjuda.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
	}

	private void initComponents() {
		this.lblCPFContribuinte = new JLabel();
		this.lblNomeContribuinte = new JLabel();
		this.lblImpostoRestituir = new JLabel();

		this.lblAliquotaEfetiva = new JLabel();

		this.lblCodigoBanco = new JLabel();
		this.jLabel3 = new JLabel();
		this.jLabel7 = new JLabel();
		this.jPanel2 = new JPanel();

		this.btnOk = new JButton();
		this.btnCancelar = new JButton();
		this.btnAjuda = new JButton();
		this.subPainelDadosBancarios = new SubPainelDadosBancarios();

		this.setBackground(new Color(241, 245, 249));
		this.setName("");
		// Fixes the preferred size at 705 by 680 pixels, so a window packed around this panel gets
		// that size whatever the layout computes.
		this.setPreferredSize(new Dimension (705, 680));

		this.lblCPFContribuinte.setText("CPF: 999.999.999-99");

		this.lblNomeContribuinte.setText("Nome: Contribuinte de Testes Com Sobrenomes Grande Demais da Comta");

		this.lblImpostoRestituir.setHorizontalAlignment(SwingConstants.LEFT);
		this.lblImpostoRestituir.setText("Imposto a Restituir:  R$ 99.999.999.999,99");

		this.lblAliquotaEfetiva.setHorizontalAlignment(SwingConstants.LEFT);
		this.lblAliquotaEfetiva.setText("Alíquota Efetiva:  100,00 %");

		this.lblCodigoBanco.setText("<HTML>Informe o código do banco (3 algarismos)</HTML>");
		this.lblCodigoBanco.setVerticalAlignment(SwingConstants.BOTTOM);

		this.jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
		this.jLabel3.setText("<HTML><P>Informe o código da agência onde deseja receber sua restituição, SEM o dígito verificador, caso este exista.</P><P><br><b>Exemplo:</b><br>1234-5, sendo 1234 o código da agência e 5 o dígito verificador.</P><P>Neste caso, informe, no campo da agência 1234 e não inclua o dígito verificador.</P></HTML>");

		this.jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
		this.jLabel7.setText("<HTML>Para autorizar o crédito automático na conta bancária, informe o nº da conta para crédito, inclusive o DV, se houver<BR> <br><b>Exemplo:</b><br>5678-9, sendo 5678 o número da conta e 9 o dígito verificador. Neste caso, informe no campo Nº da conta  5678 e, no campo DV, 9.</HTML>");

		this.jPanel2.setBackground(new Color(241, 245, 249));

		this.btnOk.setMnemonic('o');
		this.btnOk.setText("Ok");
		this.btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				PainelDadosRestituicao.this.btnOkActionPerformed(evt);
			}
		});

		this.btnCancelar.setMnemonic('c');
		this.btnCancelar.setText("Cancelar");
		this.btnCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				PainelDadosRestituicao.this.btnCancelarActionPerformed(evt);
			}
		});

		this.btnAjuda.setMnemonic('a');
		this.btnAjuda.setText("Ajuda");

		final GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
		this.jPanel2.setLayout(jPanel2Layout);
		// A fixed 34-pixel lead, buttons preferring 86, 88 and 80 pixels with related gaps, then a
		// trailing gap of at least 31 that can grow; unlike PainelDadosDebitoAutomatico, the
		// button sizes are not linked.
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.add(34, 34, 34)
						.add(this.btnOk, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(this.btnAjuda, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(31, Short.MAX_VALUE)));
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
								.add(this.btnOk)
								.add(this.btnCancelar)
								.add(this.btnAjuda))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the header labels and lblCodigoBanco follow a container gap; the sub-panel
		// is indented 77 pixels and the two hints 88 pixels at a fixed 486 width, followed by a
		// gap preferring 78 that can grow; the button strip starts a fixed 189 pixels from the
		// left edge.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.addContainerGap()
										.add(layout.createParallelGroup(GroupLayout.LEADING)
												.add(layout.createSequentialGroup()
														.add(layout.createParallelGroup(GroupLayout.LEADING)
																.add(layout.createSequentialGroup()
																		.add(this.lblCPFContribuinte)
																		.add(18, 18, 18)
																		.add(this.lblNomeContribuinte))
																		.add(layout.createSequentialGroup()
																				.add(this.lblImpostoRestituir)
																				.add(27, 27, 27)
																				.add(this.lblAliquotaEfetiva)))
																				.add(0, 0, Short.MAX_VALUE))
																				.add(this.lblCodigoBanco)))
																				.add(layout.createSequentialGroup()
																						.add(layout.createParallelGroup(GroupLayout.LEADING)
																								.add(layout.createSequentialGroup()
																										.add(77, 77, 77)
																										.add(this.subPainelDadosBancarios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																										.add(layout.createSequentialGroup()
																												.add(88, 88, 88)
																												.add(layout.createParallelGroup(GroupLayout.LEADING)
																														.add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 486, GroupLayout.PREFERRED_SIZE)
																														.add(this.jLabel7, GroupLayout.PREFERRED_SIZE, 486, GroupLayout.PREFERRED_SIZE))))
																														.addPreferredGap(LayoutStyle.RELATED, 78, Short.MAX_VALUE)))
																														.addContainerGap())
																														.add(layout.createSequentialGroup()
																																.add(189, 189, 189)
																																.add(this.jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																																.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// The sub-panel is fixed at 291 pixels high and a 5-pixel margin ends the column. jLabel3
		// and jLabel7 share one band: jLabel3 (125 high) is followed by a gap preferring 124, and
		// a gap starting at 0 pushes jLabel7 (123 high) to the band's bottom. At preferred size
		// the band is max(125+124, 123) = 249 high, so jLabel3 fills 0 to 125 and jLabel7 126 to
		// 249, one below the other in the same column.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(this.lblCPFContribuinte)
								.add(this.lblNomeContribuinte))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
										.add(this.lblImpostoRestituir, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
										.add(this.lblAliquotaEfetiva, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(this.lblCodigoBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(this.subPainelDadosBancarios, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(layout.createParallelGroup(GroupLayout.LEADING)
												.add(layout.createSequentialGroup()
														.add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.RELATED, 124, Short.MAX_VALUE))
														.add(layout.createSequentialGroup()
																.add(0, 0, Short.MAX_VALUE)
																.add(this.jLabel7, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)))
																.addPreferredGap(LayoutStyle.RELATED)
																.add(this.jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																.add(5, 5, 5)));

		this.getAccessibleContext().setAccessibleName("");
	}

	/**
	 * opcao is set before hiding, so it already holds 1 once the dialog is invisible; the root
	 * must be a JDialog for the cast to succeed.
	 */
	private void btnOkActionPerformed(ActionEvent evt) {
		this.opcao = 1;
		((JDialog) SwingUtilities.getRoot(this)).setVisible(false);
	}

	/**
	 * Leaves opcao unchanged, so it stays -1 unless Ok was pressed before.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {
		((JDialog) SwingUtilities.getRoot(this)).setVisible(false);
	}

	// Calcula o tamanho preferido de um rótulo HTML fixando a largura ou a altura
	public Dimension getPreferredSize(JLabel label, boolean width, int prefSize) {
		// Needs a label whose text starts with html, so Swing has stored a View under this client
		// property. Width true with prefSize 486 sizes the view 486 by 0, and the spans on axis 0
		// and 1 give the wrapped size; a Y span of 122.3 becomes 123 after ceil. This overloads,
		// not overrides, getPreferredSize().
		final View view = (View) label.getClientProperty("html");
		view.setSize(width ? prefSize : 0, width ? 0 : prefSize);
		final float w = view.getPreferredSpan(0);
		final float h = view.getPreferredSpan(1);
		return new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
	}
}
