/*
 * End-to-end GUI tests that drive the real main window through its menus, actions and dialogs.
 * They check the messages shown, the saved declaration JSON, the browser log and the text of the
 * generated PDFs. The statically imported AuxiliarGui helpers do the clicking, waiting and
 * lookups, and iniciar runs before every test. JUnit runs the five @Order tests first, in order,
 * and the unordered ones after them. Test 3 logs in, test 4 works with or without that login, and
 * test 5 expects a user to be logged in already.
 */
package serpro.ppgd.irpf;

import static org.junit.jupiter.api.Assertions.*;
import static serpro.ppgd.irpf.AuxiliarGui.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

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
import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.dialogs.PainelImprimirDarfECA;
import serpro.ppgd.irpf.gui.dialogs.PainelImprimirDarfEstatutoIdoso;
import serpro.ppgd.irpf.gui.nuvem.PainelCaptchaAb;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.nuvem.BarramentoIRPFService;
import serpro.ppgd.irpf.nuvem.Captcha;

/** Cada ação e diálogo, pela janela principal do programa. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AcoesTest {

	/**
	 * The path comes from the NAVEGADOR_LOG environment variable, naming a file the tests read to
	 * see which addresses went to the browser. If the variable is unset, Paths.get throws
	 * NullPointerException and the class fails to load.
	 */
	private static final Path NAVEGADOR = Paths.get(System.getenv("NAVEGADOR_LOG"));

	@BeforeEach
	void preparar() throws Exception {
		iniciar();
	}

	/**
	 * A missing file or any read error counts as not received, so a condition waiting on it simply
	 * stays false.
	 */
	private static boolean navegadorRecebeu(String endereco) {
		try {
			return Files.exists(NAVEGADOR) && Files.readString(NAVEGADOR).contains(endereco);
		} catch (Exception e) {
			return false;
		}
	}

	private static void selecionar(JTable tabela, String cpf) throws Exception {
		// Runs on the Swing event thread and waits for it to finish. Each row whose first column
		// equals the formatted CPF gets selected, the last match wins, and with no match the
		// selection is unchanged.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < tabela.getRowCount(); i++) {
				if (tabela.getValueAt(i, 0).equals(cpf)) {
					tabela.setRowSelectionInterval(i, i);
				}
			}
		});
	}

	/**
	 * Reads the panel's private captcha field by reflection and returns null while no captcha has
	 * loaded. A missing field fails the test with IllegalStateException.
	 */
	private static String token(PainelCaptchaAb painel) {
		try {
			java.lang.reflect.Field campo = PainelCaptchaAb.class.getDeclaredField("captcha");
			campo.setAccessible(true);
			Captcha c = (Captcha) campo.get(painel);
			return c == null ? null : c.getToken();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	@Order(1)
	void avaliacaoPedeCaptchaSemLogin() throws Exception {
		// Without a login, the evaluation dialog shows a captcha, and the first answer given is
		// wrong.
		depois(() -> item("Avaliar o IRPF 2026").doClick());
		JDialog d = dialogo("Avaliação do IRPF");
		PainelCaptchaAb painel = achar(d, PainelCaptchaAb.class).get(0);
		// Waits for the captcha to load so that its token can be compared after the failure.
		esperar(() -> token(painel) != null);
		String primeiro = token(painel);
		JTextField resposta = achar(d, JTextField.class).get(0);
		depois(() -> resposta.setText("ERRADO"));
		clicar(d, "Avaliar o IRPF");
		// A wrong answer must produce an error and then a new captcha with an empty answer field.
		assertTrue(mensagem("Erro").contains("não conferem"));
		esperar(() -> !primeiro.equals(token(painel)) && resposta.getText().isEmpty());
		// servidor.getTextoCaptcha gives the expected text for the current token.
		depois(() -> resposta.setText(servidor.getTextoCaptcha(token(painel))));
		clicar(d, "Avaliar o IRPF");
		// Success closes the dialog and sends the browser to the evaluation page.
		esperar(() -> !d.isShowing() && navegadorRecebeu("/avaliacao/pagina"));
	}

	@Test
	@Order(2)
	void avisoDesabilitaMenuEHabilitarReexibe() throws Exception {
		depois(() -> item("Avaliar o IRPF 2026").doClick());
		JDialog d = dialogo("Avaliação do IRPF");
		// Choosing not to show the notice again must hide the menu item and store the preference,
		// and HabilitarAvaliacaoAction then brings the item back.
		clicar(d, "Não exibir mais este aviso");
		esperar(() -> !item("Avaliar o IRPF 2026").isVisible());
		assertTrue(ControladorGui.getIRPFPreferences().getBoolean(ControladorGui.NAO_EXIBIR_AVALIACAO, false));
		depois(d::dispose);
		depois(() -> new HabilitarAvaliacaoAction().actionPerformed(null));
		esperar(() -> item("Avaliar o IRPF 2026").isVisible());
	}

	@Test
	@Order(3)
	void loginGovMostraUsuarioNaJanela() throws Exception {
		depois(() -> new LoginGovAction().actionPerformed(null));
		// Confirming starts the gov.br login. The logged-in CPF must then appear in the notice,
		// and with the user's name in the main window.
		clicar(dialogo("Confirmação"), "Sim");
		assertTrue(mensagem("Aviso").contains("111.111.111-11"));
		assertTrue(texto(ControladorGui.getJanelaPrincipal()).contains("111.111.111-11 - Contribuinte de Testes"));
	}

	@Test
	@Order(4)
	void carneLeaoTrazOsMesesParaADeclaracao() throws Exception {
		// Seeds Carnê-Leão data for CPF 11111111111 and base year 2025 with a single month, March,
		// using the file name pattern cpf-year.json.
		Files.writeString(CARNE_LEAO.resolve("11111111111-2025.json"), "[{\"mes\":3,\"trabalhoNaoAssalariado\":\"1.500,00\",\"impostoPago\":\"120,00\"}]");
		abrir("11111111111", "");
		depois(() -> new ImportarCarneLeaoAction().actionPerformed(null));
		// Test 3 normally leaves a user logged in, but if none is, the login confirmation and its
		// notice are handled here first.
		if (BarramentoIRPFService.getUsuarioLogado() == null) {
			clicar(dialogo("Confirmação"), "Sim");
			mensagem("Aviso");
		}
		// One month is reported, and the saved declaration file must contain its amount.
		assertTrue(mensagem("Informação").contains("1 mês(es)"));
		assertTrue(Files.readString(DADOS.resolve("11111111111.json")).contains("1.500,00"));
		// Seeds May for the dependent 444.444.444-44, who must be the first entry of the
		// dependents submenu.
		Files.writeString(CARNE_LEAO.resolve("44444444444-2025.json"), "[{\"mes\":5,\"alugueis\":\"900,00\"}]");
		JMenu dependentes = (JMenu) item("Importar Carnê-Leão de Dependente");
		assertEquals("444.444.444-44", dependentes.getItem(0).getText());
		depois(dependentes.getItem(0)::doClick);
		assertTrue(mensagem("Informação").contains("444.444.444-44"));
		DeclaracaoIRPF salva = IRPFFacade.getInstancia().recuperarDeclaracaoIRPF("11111111111", "");
		// May lands at index 4 of the first dependent and March at index 2 of the holder, while
		// the second dependent receives nothing.
		assertEquals(5, salva.getRendPFDependente().get(0).getMeses()[4].getMes());
		assertNotNull(salva.getRendPFTitular().getMeses()[2]);
		assertTrue(Arrays.stream(salva.getRendPFDependente().get(1).getMeses()).allMatch(Objects::isNull));
		// For 33333333333 the bus has no records, so an error appears and the saved file stays
		// equal to ECA_EXCEDIDO.
		abrir("33333333333", "");
		depois(() -> new ImportarCarneLeaoAction().actionPerformed(null));
		assertTrue(mensagem("Erro").contains("Não há registros"));
		assertEquals(ECA_EXCEDIDO, Files.readString(DADOS.resolve("33333333333.json")));
		// For 22222222222 the import is refused with a notice that mentions transmission.
		abrir("22222222222", "1234567890");
		depois(() -> new ImportarCarneLeaoAction().actionPerformed(null));
		assertTrue(mensagem("Aviso").contains("transmitida"));
	}

	@Test
	@Order(5)
	void avaliacaoComUsuarioLogadoNaoPedeCaptcha() throws Exception {
		// Deletes the browser log so that only this test's navigation counts.
		Files.deleteIfExists(NAVEGADOR);
		depois(() -> item("Avaliar o IRPF 2026").doClick());
		JDialog d = dialogo("Avaliação do IRPF");
		// With a user logged in, the captcha answer field is hidden and one click opens the
		// evaluation page.
		assertFalse(achar(d, JTextField.class).get(0).isShowing());
		clicar(d, "Avaliar o IRPF");
		esperar(() -> !d.isShowing() && navegadorRecebeu("/avaliacao/pagina"));
	}

	@Test
	void abrirListaAsDeclaracoesETransmitidaSoLeitura() throws Exception {
		depois(() -> item("Abrir...").doClick());
		JDialog d = dialogo("Abrir Declaração");
		List<JTable> tabelas = achar(d, JTable.class);
		// Two declarations are listed on the first tab and one on the second. The one picked from
		// the second tab, 222.222.222-22, must open read-only.
		assertEquals(2, tabelas.get(0).getRowCount());
		assertEquals(1, tabelas.get(1).getRowCount());
		depois(() -> achar(d, JTabbedPane.class).get(0).setSelectedIndex(1));
		selecionar(tabelas.get(1), "222.222.222-22");
		clicar(d, "OK");
		esperar(() -> ControladorGui.getPainelAtualmenteExibido() != null);
		// The summary must show the balance due, and the window title must mark the declaration as
		// read-only.
		assertTrue(texto(ControladorGui.getPainelAtualmenteExibido()).contains("Saldo de imposto a pagar: R$ 2.000,00"));
		assertTrue(ControladorGui.getJanelaPrincipal().getTitle().contains("somente leitura"));
		clicar(ControladorGui.getPainelAtualmenteExibido(), "Informações Bancárias");
		JDialog debito = dialogo("Débito Automático");
		// The read-only declaration's bank button opens Débito Automático with its first field
		// disabled.
		assertFalse(achar(debito, JTextField.class).get(0).isEnabled());
		clicar(debito, "Cancelar");
	}

	@Test
	void dadosBancariosOkGravaECancelarMantem() throws Exception {
		abrir("11111111111", "");
		// Cancel first and then Ok, each after typing bank 237. The saved file must hold 237 after
		// the Ok.
		for (String botao : new String[] { "Cancelar", "Ok" }) {
			clicar(ControladorGui.getPainelAtualmenteExibido(), "Informações Bancárias");
			JDialog d = dialogo("Informações Bancárias");
			JTextField banco = achar(d, JTextField.class).get(0);
			depois(() -> banco.setText("237"));
			clicar(d, botao);
			esperar(() -> !d.isShowing());
		}
		assertTrue(Files.readString(DADOS.resolve("11111111111.json")).contains("\"banco\": \"237\""));
		// Reopening and cancelling an edit to 341 must leave 237 in the loaded declaration.
		abrir("11111111111", "");
		clicar(ControladorGui.getPainelAtualmenteExibido(), "Informações Bancárias");
		JDialog d = dialogo("Informações Bancárias");
		depois(() -> achar(d, JTextField.class).get(0).setText("341"));
		clicar(d, "Cancelar");
		esperar(() -> !d.isShowing());
		assertEquals("237", ControladorGui.getDeclaracao().getResumo().getDadosBancarios()[0].getConteudo());
	}

	@Test
	void ajudaAbreNoIndiceENoTopicoDoBotao() throws Exception {
		depois(() -> new AjudaAction().actionPerformed(null));
		JDialog indice = dialogo("Ajuda do IRPF");
		// Waits 300 ms so the help page can settle before checking that it is still at the top.
		Thread.sleep(300);
		assertEquals(0, achar(indice, JViewport.class).get(0).getViewPosition().y);
		clicar(indice, "Fechar");
		esperar(() -> !indice.isShowing());
		abrir("11111111111", "");
		clicar(ControladorGui.getPainelAtualmenteExibido(), "Informações Bancárias");
		JDialog bancos = dialogo("Informações Bancárias");
		clicar(bancos, "Ajuda");
		JDialog topico = dialogo("Ajuda do IRPF");
		// The bank dialog's Ajuda button must open help scrolled far down to its topic, more than
		// 3000 pixels from the top.
		esperar(() -> achar(topico, JViewport.class).get(0).getViewPosition().y > 3000);
		clicar(topico, "Fechar");
		esperar(() -> !topico.isShowing());
		clicar(bancos, "Cancelar");
	}

	@Test
	void acessibilidadeMostraOTextoDaFicha() throws Exception {
		abrir("11111111111", "");
		// The accessibility help for the open Resumo da Declaração form must mention Informações
		// Bancárias.
		depois(() -> new AjudaAcessibilidadeAction().actionPerformed(null));
		JDialog d = dialogo("Ajuda da ficha Resumo da Declaração");
		assertTrue(texto(d).contains("Informações Bancárias"));
		depois(d::dispose);
	}

	@Test
	void atalhosMostraESalvaOPdf() throws Exception {
		depois(() -> new ExibirAtalhosPGDIRPFAction().actionPerformed(null));
		// salvarPdf returns the PDF's text, which must list the Ctrl+S shortcut.
		assertTrue(salvarPdf(dialogo("Atalhos do PGD IRPF 2026")).contains("Ctrl+S"));
	}

	@Test
	void linkDoMenuAbreNoNavegador() throws Exception {
		depois(() -> item("Página da Receita Federal").doClick());
		// The Help menu link must reach the browser log with the address configured for that link.
		esperar(() -> navegadorRecebeu("https://www.gov.br/receitafederal/pt-br"));
	}

	@Test
	void darfsDeDoacaoForaDoPrazoAvisamOFimDaEntrega() throws Exception {
		// Both donation Darf actions must answer with an information message that carries the
		// end-of-delivery date.
		depois(() -> new ImprimirDarfECAAction().actionPerformed(null));
		assertTrue(mensagem("Informação").contains("29/05/2026"));
		depois(() -> new ImprimirDarfEstatutoIdosoAction().actionPerformed(null));
		assertTrue(mensagem("Informação").contains("29/05/2026"));
	}

	@Test
	void darfIdosoUmPorFundoEDarfEcaComOsDadosDoFundo() throws Exception {
		depois(() -> GuiUtil.exibeDialog(new PainelImprimirDarfEstatutoIdoso(false), true, "Darf Idoso", false));
		JDialog d = dialogo("Darf Idoso");
		selecionar(achar(d, JTable.class).get(0), "111.111.111-11");
		// For 111.111.111-11 the Idoso dialog opens one PDF per fund, two here, and each is closed
		// in turn.
		clicar(d, "Ok");
		for (int i = 0; i < 2; i++) {
			JDialog pdf = dialogo("Estatuto do Idoso");
			clicar(pdf, "Fechar");
			esperar(() -> !pdf.isShowing());
		}
		depois(() -> GuiUtil.exibeDialog(new PainelImprimirDarfECA(false), true, "Darf ECA", false));
		JDialog eca = dialogo("Darf ECA");
		selecionar(achar(eca, JTable.class).get(0), "111.111.111-11");
		clicar(eca, "Ok");
		// The ECA Darf PDF must show the donation heading, the fund's name and formatted CNPJ, and
		// the amount.
		String texto = salvarPdf(dialogo("Estatuto da Criança e do Adolescente"));
		assertTrue(texto.contains("Doações a Fundos da Criança e do Adolescente"));
		assertTrue(texto.contains("Fundo do Distrito Federal - CNPJ 00.394.601/0001-26"));
		assertTrue(texto.contains("200,00"));
	}

	@Test
	void darfEcaAcimaDoLimiteEIdosoComFundoRepetidoNaoSaoGerados() throws Exception {
		depois(() -> GuiUtil.exibeDialog(new PainelImprimirDarfECA(false), true, "Darf ECA", false));
		JDialog d = dialogo("Darf ECA");
		selecionar(achar(d, JTable.class).get(0), "333.333.333-33");
		clicar(d, "Ok");
		// 333.333.333-33 exceeds the 3% limit for ECA donations, so no ECA Darf is generated.
		assertTrue(mensagem("Erro").contains("3% do imposto devido"));
		depois(() -> GuiUtil.exibeDialog(new PainelImprimirDarfEstatutoIdoso(false), true, "Darf Idoso", false));
		JDialog idoso = dialogo("Darf Idoso");
		selecionar(achar(idoso, JTable.class).get(0), "333.333.333-33");
		clicar(idoso, "Ok");
		// The same CPF has Idoso donations to the same fund, so no Idoso Darf is generated either.
		assertTrue(mensagem("Erro").contains("mesmo fundo"));
	}

	@Test
	void darfMultaDaTransmitidaComAtraso() throws Exception {
		depois(() -> new ImprimirDarfMultaAction().actionPerformed(null));
		JDialog d = dialogo("Multa por Atraso");
		depois(() -> achar(d, JTabbedPane.class).get(0).setSelectedIndex(1));
		// Selecting 222.222.222-22 on the second tab must produce a late-filing fine Darf of
		// 300,00.
		selecionar(achar(d, JTable.class).get(1), "222.222.222-22");
		clicar(d, "Ok");
		assertTrue(salvarPdf(dialogo("Darf - Multa por Atraso")).contains("300,00"));
	}

	@Test
	void informePlanoSaudeValidoViraRelatorioEInvalidoMostraALinha() throws Exception {
		depois(() -> new ImprimirInformeDePlanoDeSaudeAction().actionPerformed(null));
		// A valid health-plan XML must become a report containing the holder's name and the
		// amount.
		escolherArquivo(new File("src/test/resources/informes/informe_plano_saude.xml"));
		clicar(dialogo("Selecione a Opção Desejada"), "Ok");
		String texto = salvarPdf(dialogo("Informe de Plano de Saúde"));
		assertTrue(texto.contains("Contribuinte de Testes") && texto.contains("350,50"));
		Path invalido = Paths.get("target/informe_invalido.xml");
		// Inserts an unexpected x element after nomeTitular so that the file fails validation, and
		// the error dialog must then cite the line.
		Files.writeString(invalido, Files.readString(Paths.get("src/test/resources/informes/informe_plano_saude.xml")).replace("</nomeTitular>", "</nomeTitular><x/>"));
		depois(() -> new ImprimirInformeDePlanoDeSaudeAction().actionPerformed(null));
		escolherArquivo(invalido.toFile());
		JDialog erro = dialogo("Impressão de Informe de Plano de Saúde");
		assertTrue(texto(erro).contains("(Linha "));
		clicar(erro, "Fechar");
	}

	@Test
	void informeRendimentosValidoViraRelatorio() throws Exception {
		depois(() -> new ImprimirInformeDeRendimentosDePJAction().actionPerformed(null));
		// A valid income-report XML must become a report containing the holder's name and the
		// amount.
		escolherArquivo(new File("src/test/resources/informes/informe_rendimentos.xml"));
		clicar(dialogo("Selecione a Opção Desejada"), "Ok");
		String texto = salvarPdf(dialogo("Informe de Rendimentos de Pessoa Jurídica"));
		assertTrue(texto.contains("Contribuinte de Testes") && texto.contains("5.321,45"));
	}
}
