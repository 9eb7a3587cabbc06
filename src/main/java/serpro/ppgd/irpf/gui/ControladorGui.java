/*
 * Builds and drives the single main window through static state: the frame, menu items updated
 * later, the signed-in user label, and the open declaration with its summary panel.
 * criarJanelaPrincipal must run first, because the other methods use the frame and menus it
 * creates. Opening a declaration goes through a dialog that lists declarations in progress and
 * transmitted ones. It saves the current declaration, loads the chosen one from IRPFFacade, and
 * swaps the centre panel through exibirDeclaracao, which also rebuilds the dependants menu and the
 * title. A transmitted declaration counts as read-only and is never saved from here.
 */
package serpro.ppgd.irpf.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import serpro.ppgd.app.acoes.AbrirNavegadorAction;
import serpro.ppgd.app.acoes.AjudaAcessibilidadeAction;
import serpro.ppgd.app.acoes.AjudaAction;
import serpro.ppgd.app.acoes.ExibirAtalhosPGDIRPFAction;
import serpro.ppgd.app.acoes.HabilitarAvaliacaoAction;
import serpro.ppgd.app.acoes.ImportarCarneLeaoAction;
import serpro.ppgd.app.acoes.ImprimirDarfECAAction;
import serpro.ppgd.app.acoes.ImprimirDarfEstatutoIdosoAction;
import serpro.ppgd.app.acoes.ImprimirDarfMultaAction;
import serpro.ppgd.app.acoes.ImprimirInformeDePlanoDeSaudeAction;
import serpro.ppgd.app.acoes.ImprimirInformeDeRendimentosDePJAction;
import serpro.ppgd.app.acoes.LoginGovAction;
import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.irpf.IRPFFacade;
import serpro.ppgd.irpf.IdentificadorDeclaracao;
import serpro.ppgd.irpf.gui.dialogs.PainelAvisoAvaliacao;
import serpro.ppgd.irpf.gui.dialogs.PainelResumoDeclaracao;
import serpro.ppgd.irpf.gui.dialogs.SubpainelDeclaracoes;
import serpro.ppgd.irpf.gui.dialogs.SubpainelDeclaracoesPreenchimento;
import serpro.ppgd.irpf.gui.dialogs.SubpainelDeclaracoesTransmitidas;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.nuvem.BarramentoIRPFService;
import serpro.ppgd.irpf.nuvem.UsuarioLogado;
import serpro.ppgd.irpf.rendpf.ItemRendPFDependente;
import serpro.ppgd.irpf.tabelas.CodigoTabelaLinks;
import serpro.ppgd.irpf.util.CPFUtil;
import serpro.ppgd.negocio.ConstantesGlobais;

/** A janela principal, os seus menus e a declaração aberta nela. */
public class ControladorGui {

	/**
	 * Preference key: when true, the Avaliar menu item starts hidden.
	 */
	public static final String NAO_EXIBIR_AVALIACAO = "naoExibirAvaliacao";

	private static final String TITULO = "IRPF " + ConstantesGlobais.EXERCICIO + " - Declaração de Ajuste Anual";

	private static JFrame janelaPrincipal;
	/**
	 * Kept so atualizarMenuAvaliacao can show or hide the Avaliar item after the menu is built.
	 */
	private static JMenuItem itemAvaliacao;
	/**
	 * Rebuilt by exibirDeclaracao with one entry per dependant of the open declaration.
	 */
	private static JMenu menuDependentes;
	/**
	 * A single space keeps the label's height when nobody is signed in.
	 */
	private static final JLabel lblUsuario = new JLabel(" ");
	/**
	 * Null when no declaration is open; the read-only check and saving both test for that.
	 */
	private static DeclaracaoIRPF declaracao;
	/**
	 * Has the same lifetime as declaracao: it is recreated by each exibirDeclaracao and is null
	 * when nothing is open.
	 */
	private static PainelResumoDeclaracao painelExibido;

	public static JFrame getJanelaPrincipal() {
		return janelaPrincipal;
	}

	public static PainelResumoDeclaracao getPainelAtualmenteExibido() {
		return painelExibido;
	}

	/**
	 * Per-user preferences node for this package, read here for NAO_EXIBIR_AVALIACAO.
	 */
	public static Preferences getIRPFPreferences() {
		return Preferences.userNodeForPackage(ControladorGui.class);
	}

	public static void atualizarMenuAvaliacao(boolean visivel) {
		// Needs criarJanelaPrincipal to have set itemAvaliacao first.
		itemAvaliacao.setVisible(visivel);
	}

	public static DeclaracaoIRPF getDeclaracao() {
		return declaracao;
	}

	/** Uma declaração transmitida é aberta somente para leitura. */
	public static boolean isDeclaracaoSomenteLeitura() {
		return declaracao != null && declaracao.getIdentificadorDeclaracao().isTransmitida();
	}

	public static void salvarDemonstrativoAberto() {
		// Nothing is written when no declaration is open or when it is transmitted, so receipt
		// files are not rewritten from here.
		if (declaracao != null && !isDeclaracaoSomenteLeitura()) {
			IRPFFacade.getInstancia().salvarDeclaracao(declaracao);
		}
	}

	public static void fecharDemonstrativo() {
		// Closes without saving; the open declaration is simply dropped.
		exibirDeclaracao(null);
	}

	public static void exibirDeclaracao(DeclaracaoIRPF dec) {
		// Assigned first, because isDeclaracaoSomenteLeitura in the title line below reads it.
		declaracao = dec;
		painelExibido = dec == null ? null : new PainelResumoDeclaracao(dec);
		// Removes whatever sits in CENTER; criarJanelaPrincipal puts a placeholder there before
		// the first call, so there is always one to remove.
		janelaPrincipal.getContentPane().remove(((BorderLayout) janelaPrincipal.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER));
		// Adding without constraints puts the component in BorderLayout's CENTER, taking the place
		// of the removed one.
		janelaPrincipal.getContentPane().add(dec == null ? new JLabel("Nenhuma declaração aberta", SwingConstants.CENTER) : painelExibido);
		menuDependentes.removeAll();
		for (ItemRendPFDependente item : dec == null ? List.<ItemRendPFDependente>of() : dec.getRendPFDependente()) {
			// Each entry, labelled with the dependant's formatted CPF, gets its own import action
			// bound to that item.
			item(menuDependentes, item.getCpf().formatado(), null, new ImportarCarneLeaoAction(item));
		}
		// The menu is disabled rather than hidden when there are no dependants, including when
		// nothing is open.
		menuDependentes.setEnabled(menuDependentes.getItemCount() > 0);
		// Example: for a transmitted declaration the title becomes TITULO, a dash, the formatted
		// name and (somente leitura).
		janelaPrincipal.setTitle(TITULO + (dec == null ? "" : " - " + dec.getIdentificadorDeclaracao().getNome().formatado() + (isDeclaracaoSomenteLeitura() ? " (somente leitura)" : "")));
		// revalidate lays out the swapped centre component, and repaint clears what the old one
		// drew.
		janelaPrincipal.getContentPane().revalidate();
		janelaPrincipal.repaint();
	}

	public static void tratarException(Exception e) {
		e.printStackTrace();
		// Falls back to toString when the exception has no message, so the dialog is never blank.
		GuiUtil.mostrarErro(GuiUtil.getParent(), e.getMessage() != null ? e.getMessage() : e.toString());
	}

	public static void atualizarUsuarioLogado(UsuarioLogado usuario) {
		// Null resets the label to a single space.
		lblUsuario.setText(usuario == null ? " " : "Conectado com gov.br: " + CPFUtil.formatar(usuario.getCpf()) + " - " + usuario.getNome());
	}

	/** Lista as declarações em preenchimento e as transmitidas e abre a escolhida. */
	private static void abrirDeclaracao() {
		// The selected tab's index picks the matching subpanel, so the tab order and the array
		// order must stay aligned.
		SubpainelDeclaracoes[] subpaineis = { new SubpainelDeclaracoesPreenchimento(), new SubpainelDeclaracoesTransmitidas() };
		JTabbedPane abas = new JTabbedPane();
		abas.addTab("Em Preenchimento", subpaineis[0]);
		abas.addTab("Transmitidas", subpaineis[1]);
		if (JOptionPane.showConfirmDialog(janelaPrincipal, abas, "Abrir Declaração", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			SubpainelDeclaracoes.TabelaDeclaracoes tabela = subpaineis[abas.getSelectedIndex()].getTabela();
			// Pressing OK with no row selected does nothing.
			if (tabela.getSelectedRow() >= 0) {
				// The view row is converted to the model index, so sorting or filtering the table
				// does not pick the wrong declaration.
				IdentificadorDeclaracao id = tabela.getIdentificadorDeclaracao(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
				// The current declaration is saved before it is replaced; read-only ones are
				// skipped inside salvarDemonstrativoAberto.
				salvarDemonstrativoAberto();
				// An empty receipt loads the in-progress file, and a missing file yields null, so
				// the window shows no declaration.
				exibirDeclaracao(IRPFFacade.getInstancia().recuperarDeclaracaoIRPF(id.getCpf().naoFormatado(), id.getNumReciboTransmitido().naoFormatado()));
			}
		}
	}

	private static void abrirAvaliacao() {
		// The protocol is empty when nothing is open, and also for a declaration in progress,
		// whose receipt is empty.
		String protocolo = declaracao == null ? "" : declaracao.getIdentificadorDeclaracao().getNumReciboTransmitido().naoFormatado();
		// Tells the panel whether a gov.br user is signed in.
		PainelAvisoAvaliacao painel = new PainelAvisoAvaliacao(protocolo, BarramentoIRPFService.getUsuarioLogado() != null);
		GuiUtil.exibeDialog(janelaPrincipal, painel, true, "Avaliação do IRPF " + ConstantesGlobais.EXERCICIO, false, painel, null);
	}

	private static void item(JMenu menu, String texto, String atalho, ActionListener acao) {
		JMenuItem item = menu.add(new JMenuItem(texto));
		// Shortcut strings use KeyStroke syntax, such as ctrl A or shift F1; null leaves the item
		// without an accelerator.
		item.setAccelerator(atalho == null ? null : KeyStroke.getKeyStroke(atalho));
		item.addActionListener(acao);
	}

	public static JFrame criarJanelaPrincipal() {
		janelaPrincipal = new JFrame(TITULO);
		// EXIT_ON_CLOSE ends the JVM when the main window closes.
		janelaPrincipal.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		JMenuBar barra = new JMenuBar();
		JMenu menu = barra.add(new JMenu("Declaração"));
		item(menu, "Abrir...", "ctrl A", e -> abrirDeclaracao());
		item(menu, "Salvar", "ctrl S", e -> salvarDemonstrativoAberto());
		item(menu, "Fechar", "ctrl F", e -> fecharDemonstrativo());
		menu.addSeparator();
		item(menu, "Entrar com gov.br", null, new LoginGovAction());
		item(menu, "Importar Carnê-Leão", null, new ImportarCarneLeaoAction());
		// Kept so exibirDeclaracao can fill it for each declaration; it stays empty and disabled
		// until then.
		menuDependentes = (JMenu) menu.add(new JMenu("Importar Carnê-Leão de Dependente"));
		menu = barra.add(new JMenu("Imprimir"));
		item(menu, "Darf - Doações Diretamente na Declaração - ECA", null, new ImprimirDarfECAAction());
		item(menu, "Darf - Doações Diretamente na Declaração - Idoso", null, new ImprimirDarfEstatutoIdosoAction());
		item(menu, "Darf de Multa por Atraso na Entrega", null, new ImprimirDarfMultaAction());
		item(menu, "Informe de Plano de Saúde", null, new ImprimirInformeDePlanoDeSaudeAction());
		item(menu, "Informe de Rendimentos de Pessoa Jurídica", null, new ImprimirInformeDeRendimentosDePJAction());
		menu = barra.add(new JMenu("Ajuda"));
		item(menu, "Conteúdo da Ajuda", "F1", new AjudaAction());
		item(menu, "Ajuda de Acessibilidade da Ficha", "shift F1", new AjudaAcessibilidadeAction());
		item(menu, "Atalhos do Teclado", "ctrl K", new ExibirAtalhosPGDIRPFAction());
		menu.addSeparator();
		// Adds one item per CodigoTabelaLinks constant, in declaration order.
		for (CodigoTabelaLinks link : CodigoTabelaLinks.values()) {
			item(menu, link.getTitulo(), null, new AbrirNavegadorAction(link));
		}
		menu.addSeparator();
		item(menu, "Avaliar o IRPF " + ConstantesGlobais.EXERCICIO, null, e -> abrirAvaliacao());
		// The item just added is the last one in the menu; keeping it here lets the preference
		// show or hide it.
		itemAvaliacao = menu.getItem(menu.getItemCount() - 1);
		item(menu, "Habilitar Avaliação", null, new HabilitarAvaliacaoAction());
		// Shown unless the preference says otherwise; the default of false keeps it visible on the
		// first run.
		atualizarMenuAvaliacao(!getIRPFPreferences().getBoolean(NAO_EXIBIR_AVALIACAO, false));
		janelaPrincipal.setJMenuBar(barra);
		// Placeholder, so the first exibirDeclaracao has a CENTER component to remove.
		janelaPrincipal.add(new JLabel(), BorderLayout.CENTER);
		lblUsuario.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		janelaPrincipal.add(lblUsuario, BorderLayout.SOUTH);
		// Puts the window into the no-declaration state, setting the centre, the dependants menu
		// and the title.
		exibirDeclaracao(null);
		janelaPrincipal.setSize(900, 650);
		janelaPrincipal.setLocationRelativeTo(null);
		return janelaPrincipal;
	}
}
