/*
 * Test helper that starts the local bus server and the main IRPF window once per JVM, then
 * rewrites three declaration files on every call to iniciar so each test starts from the same
 * data. Tests open a declaration with abrir and trigger actions through depois or clicar, which
 * run later on the event thread so a modal dialog can open without blocking the test. The test
 * thread then polls with esperar, via dialogo, mensagem, escolherArquivo or salvarPdf, until the
 * expected window shows up. Components are found by achar, which searches the whole Swing tree
 * below a component.
 */
package serpro.ppgd.irpf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;

import barramento.ServidorBarramento;
import serpro.ppgd.irpf.gui.ControladorGui;

/** Sobe o substituto do barramento e a janela principal, e opera os diálogos como o usuário. */
class AuxiliarGui {

	/**
	 * Read once, when the class is initialised, so the system property must be set before any test
	 * touches this class.
	 */
	static final Path DADOS = Paths.get(System.getProperty("aplicacao.pasta.declaracoes"));
	/**
	 * Relative to the working directory; iniciar creates it and passes it to the server as its
	 * folder.
	 */
	static final Path CARNE_LEAO = Paths.get("target/carneleao-teste");
	/**
	 * Stays null until the first iniciar, and serves as the guard that starts the server and
	 * window only once.
	 */
	static ServidorBarramento servidor;

	/**
	 * Uses the same CPF and name that iniciar gives the server as the logged-in user. Includes two
	 * elderly-fund donations (one national, one municipal with uf and municipio), one ECA donation
	 * and two dependent CPFs.
	 */
	static final String PREENCHIMENTO = """
			{"identificadorDeclaracao":{"cpf":"11111111111","nome":"Contribuinte de Testes","completa":true},
			"resumo":{"calculoImposto":{"impostoDevido":"10.000,00","impostoRestituir":"1.250,00","aliquotaEfetiva":"7,50"},"banco":"001"},
			"colecaoEstatutoIdoso":{"itens":[{"tipoFundo":"N","cnpjFundo":"05537755000100","valor":"150,50"},
			{"tipoFundo":"M","uf":"SP","municipio":"Campinas","cnpjFundo":"11222333000181","valor":"80,00"}]},
			"colecaoEstatutoCriancaAdolescente":{"itens":[{"tipoFundo":"E","uf":"DF","cnpjFundo":"00394601000126","valor":"200,00"}]},
			"rendPFDependente":[{"cpf":"44444444444"},{"cpf":"55555555555"}]}""";
	/**
	 * Saved under the name CPF, hyphen, receipt number, matching the numReciboTransmitido inside
	 * it.
	 */
	static final String TRANSMITIDA = """
			{"identificadorDeclaracao":{"cpf":"22222222222","nome":"Contribuinte Atrasado","numReciboTransmitido":"1234567890","dataTransmissao":"15/07/2026","completa":true},
			"resumo":{"calculoImposto":{"impostoDevido":"10.000,00","saldoPagar":"2.000,00"}}}""";
	/**
	 * The ECA donation of 50,00 is above the 3% cap that RegrasTest checks; 3% of the 1.000,00 tax
	 * due is 30,00. The two elderly-fund donations go to the same fund CNPJ.
	 */
	static final String ECA_EXCEDIDO = """
			{"identificadorDeclaracao":{"cpf":"33333333333","nome":"Doador Generoso","completa":true},"resumo":{"calculoImposto":{"impostoDevido":"1.000,00"}},
			"colecaoEstatutoCriancaAdolescente":{"itens":[{"tipoFundo":"N","cnpjFundo":"05537755000100","valor":"50,00"}]},
			"colecaoEstatutoIdoso":{"itens":[{"tipoFundo":"N","cnpjFundo":"05537755000100","valor":"5,00"},{"tipoFundo":"N","cnpjFundo":"05537755000100","valor":"5,00"}]}}""";

	/**
	 * Synchronized so that two tests calling at once cannot both see servidor as null and start a
	 * second server and window.
	 */
	static synchronized void iniciar() throws Exception {
		if (servidor == null) {
			// Set before the server and window are created.
			Locale.setDefault(new Locale("pt", "BR"));
			Files.createDirectories(CARNE_LEAO);
			// Removes a log left by an earlier run. An unset NAVEGADOR_LOG variable makes this
			// line fail before the server starts.
			Files.deleteIfExists(Paths.get(System.getenv("NAVEGADOR_LOG")));
			// 8089 is the bus port; 8090 is the port the login redirect returns to.
			servidor = ServidorBarramento.iniciar(8089, 8090, "11111111111", "Contribuinte de Testes", CARNE_LEAO);
			// invokeAndWait makes the window exist and be visible before iniciar returns.
			SwingUtilities.invokeAndWait(() -> ControladorGui.criarJanelaPrincipal().setVisible(true));
		}
		// Rewritten on every call, so changes a previous test saved to these files do not carry
		// over.
		Files.createDirectories(DADOS);
		Files.writeString(DADOS.resolve("11111111111.json"), PREENCHIMENTO);
		Files.writeString(DADOS.resolve("22222222222-1234567890.json"), TRANSMITIDA);
		Files.writeString(DADOS.resolve("33333333333.json"), ECA_EXCEDIDO);
		SwingUtilities.invokeAndWait(ControladorGui::fecharDemonstrativo);
	}

	static void abrir(String cpf, String recibo) throws Exception {
		// Loads and shows the declaration on the event thread and waits for it, so the declaration
		// is on screen once this returns.
		SwingUtilities.invokeAndWait(() -> ControladorGui.exibirDeclaracao(IRPFFacade.getInstancia().recuperarDeclaracaoIRPF(cpf, recibo)));
	}

	/** Executa depois, na thread de eventos: ações e botões podem abrir diálogos modais. */
	static void depois(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Polls up to 300 times at 50 ms, about 15 seconds. The condition runs on the test thread, not
	 * on the event thread.
	 */
	static void esperar(BooleanSupplier condicao) throws InterruptedException {
		for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// Checked once more after the loop so a condition that turns true during the last sleep
		// still passes.
		if (!condicao.getAsBoolean()) {
			throw new AssertionError("a condição não se cumpriu");
		}
	}

	static JDialog dialogo(String titulo) throws InterruptedException {
		// A one-element array, because the lambda can only capture effectively final locals.
		JDialog[] achado = new JDialog[1];
		esperar(() -> {
			for (Window w : Window.getWindows()) {
				// Matches any part of the title. When several visible dialogs match, the last one
				// in Window.getWindows order is kept.
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().contains(titulo)) {
					achado[0] = (JDialog) w;
				}
			}
			return achado[0] != null;
		});
		return achado[0];
	}

	/**
	 * Searches depth first and includes c itself. It only follows getComponents, so the items of a
	 * closed JMenu, which sit in its popup, are not reached.
	 */
	static <T> List<T> achar(Component c, Class<T> tipo) {
		List<T> lista = new ArrayList<>();
		if (tipo.isInstance(c)) {
			lista.add(tipo.cast(c));
		}
		if (c instanceof Container) {
			for (Component filho : ((Container) c).getComponents()) {
				lista.addAll(achar(filho, tipo));
			}
		}
		return lista;
	}

	static void clicar(Component c, String texto) {
		// Needs an exact text match; orElseThrow fails the test with NoSuchElementException when
		// no such button exists.
		AbstractButton botao = achar(c, AbstractButton.class).stream().filter(b -> texto.equals(b.getText())).findFirst().orElseThrow();
		// The click only runs later on the event thread, so clicar returns before the click has
		// any effect.
		depois(botao::doClick);
	}

	static String texto(Component c) {
		// Labels come first, then text components, with a newline between the two groups. If a
		// group is empty, the result starts or ends with a newline.
		return achar(c, JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining("\n")) + "\n"
				+ achar(c, JTextComponent.class).stream().map(JTextComponent::getText).collect(Collectors.joining("\n"));
	}

	/** O texto da mensagem de título dado, que é fechada. */
	static String mensagem(String titulo) throws InterruptedException {
		JDialog d = dialogo(titulo);
		// The text is read before OK is clicked, because the click closes the dialog
		// asynchronously.
		String t = texto(d);
		clicar(d, "OK");
		// Waits until the dialog is hidden so a following dialogo call with the same title cannot
		// find this one.
		esperar(() -> !d.isShowing());
		return t;
	}

	static JMenuItem item(String texto) {
		// Every menu bar component must be a JMenu, or the cast throws. Only the top level of each
		// menu is searched, not nested submenus.
		for (Component menu : ControladorGui.getJanelaPrincipal().getJMenuBar().getComponents()) {
			// getMenuComponents reads the popup, which achar would not reach.
			for (Component item : ((JMenu) menu).getMenuComponents()) {
				if (item instanceof JMenuItem && texto.equals(((JMenuItem) item).getText())) {
					return (JMenuItem) item;
				}
			}
		}
		throw new AssertionError(texto);
	}

	/** Responde ao seletor de arquivos aberto; null desiste. */
	static void escolherArquivo(File arquivo) throws InterruptedException {
		JFileChooser[] seletor = new JFileChooser[1];
		esperar(() -> {
			for (Window w : Window.getWindows()) {
				// Matches any visible window that contains a chooser, whatever its title.
				if (w.isShowing() && !achar(w, JFileChooser.class).isEmpty()) {
					seletor[0] = achar(w, JFileChooser.class).get(0);
				}
			}
			return seletor[0] != null;
		});
		// Runs on the event thread, since approving or cancelling closes the modal chooser.
		depois(() -> {
			if (arquivo == null) {
				seletor[0].cancelSelection();
			} else {
				seletor[0].setSelectedFile(arquivo);
				seletor[0].approveSelection();
			}
		});
	}

	/** Salva o PDF do visualizador, fecha-o e devolve o texto do PDF. */
	static String salvarPdf(JDialog visualizador) throws Exception {
		// Created inside the target folder only to get a unique name.
		File arquivo = File.createTempFile("irpf", ".pdf", new File("target"));
		// Deleted so that length() stays 0 until the application writes the PDF; length() of a
		// missing file is 0.
		arquivo.delete();
		clicar(visualizador, "Salvar");
		escolherArquivo(arquivo);
		// Waits only until some bytes exist, not until the write has finished.
		esperar(() -> arquivo.length() > 0);
		clicar(visualizador, "Fechar");
		esperar(() -> !visualizador.isShowing());
		// The text is extracted with PDFBox after the viewer has closed.
		return new PDFTextStripper().getText(Loader.loadPDF(arquivo));
	}
}
