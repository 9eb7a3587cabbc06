/*
 * Shows the summary of an open declaration: CPF, name, tax due, either the refund or the balance
 * to pay, and the effective rate, with a button for the bank data. Whether this is a refund case
 * is decided once, at construction. That choice also picks which bank dialog editarDadosBancarios
 * opens. That method edits the declaration's own bank Informacao objects, then either saves the
 * open declaration or puts the earlier contents back.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import serpro.ppgd.infraestrutura.util.FontesUtil;
import serpro.ppgd.irpf.CalculoImposto;
import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.PainelDemonstrativoIf;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.negocio.Informacao;

/** Ficha do resumo da declaração aberta, com acesso às informações bancárias. */
public class PainelResumoDeclaracao extends JPanel implements PainelDemonstrativoIf {

	private static final long serialVersionUID = 1L;

	public PainelResumoDeclaracao(DeclaracaoIRPF dec) {
		CalculoImposto calculo = dec.getResumo().getCalculoImposto();
		// A non-empty refund value means a refund case; otherwise the panel shows the balance to
		// pay and opens the automatic debit data.
		boolean restituicao = !calculo.getImpostoRestituir().isVazio();
		JLabel lblTitulo = new JLabel(getTituloPainel());
		lblTitulo.setFont(FontesUtil.FONTE_NORMAL.deriveFont(16f));
		lblTitulo.setForeground(new Color(0, 74, 106));
		JLabel[] linhas = { new JLabel("CPF: " + dec.getIdentificadorDeclaracao().getCpf().formatado()), new JLabel("Nome: " + dec.getIdentificadorDeclaracao().getNome().formatado()),
				new JLabel("Imposto devido: R$ " + calculo.getImpostoDevido().formatado()),
				new JLabel(restituicao ? "Imposto a restituir: R$ " + calculo.getImpostoRestituir().formatado() : "Saldo de imposto a pagar: R$ " + calculo.getSaldoPagar().formatado()),
				new JLabel("Alíquota efetiva: " + calculo.getAliquotaEfetiva().formatado() + "%") };
		JButton btnDadosBancarios = new JButton("Informações Bancárias");
		btnDadosBancarios.setMnemonic('B');
		btnDadosBancarios.addActionListener(e -> editarDadosBancarios(dec, restituicao));
		setBackground(new Color(241, 245, 249));
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		GroupLayout.ParallelGroup horizontal = layout.createParallelGroup().addComponent(lblTitulo).addComponent(btnDadosBancarios);
		GroupLayout.SequentialGroup vertical = layout.createSequentialGroup().addComponent(lblTitulo);
		for (JLabel linha : linhas) {
			linha.setFont(FontesUtil.FONTE_NORMAL);
			horizontal.addComponent(linha);
			vertical.addComponent(linha);
		}
		layout.setHorizontalGroup(horizontal);
		layout.setVerticalGroup(vertical.addGap(16).addComponent(btnDadosBancarios));
	}

	/** Ok grava os dados digitados; Cancelar devolve os anteriores. */
	private void editarDadosBancarios(DeclaracaoIRPF dec, boolean restituicao) {
		Informacao[] dados = dec.getResumo().getDadosBancarios();
		// The snapshot is taken before the dialog opens and follows the order of dados, so
		// cancelling can restore by index.
		String[] anteriores = Arrays.stream(dados).map(Informacao::getConteudo).toArray(String[]::new);
		int opcao;
		if (restituicao) {
			PainelDadosRestituicao painel = new PainelDadosRestituicao(dec);
			// The modal dialog blocks here until it closes, so opcao is read only after the user
			// has finished.
			GuiUtil.exibeDialog(painel, true, "Informações Bancárias", false);
			opcao = painel.opcao;
		} else {
			PainelDadosDebitoAutomatico painel = new PainelDadosDebitoAutomatico(dec);
			GuiUtil.exibeDialog(painel, true, "Débito Automático", false);
			opcao = painel.opcao;
		}
		// 1 is the Ok result and saves the open declaration; any other value restores the
		// snapshot.
		if (opcao == 1) {
			ControladorGui.salvarDemonstrativoAberto();
		} else {
			for (int i = 0; i < dados.length; i++) {
				dados[i].setConteudo(anteriores[i]);
			}
		}
	}

	public String getTituloPainel() {
		return "Resumo da Declaração";
	}
}
