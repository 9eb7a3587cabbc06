/*
 * Opens a modal viewer for PDF bytes, rendering every page once as a 96 DPI image and stacking the
 * pages in a scrollable column. Salvar writes the original bytes, not the images, to a file the
 * user picks, starting from the suggested path. If the document cannot be loaded or rendered, the
 * error goes to ControladorGui and no dialog opens.
 */
package serpro.ppgd.irpf.gui.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.nio.file.Files;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import serpro.ppgd.irpf.gui.ControladorGui;

/** Visualizador de PDF: mostra as páginas, salva os bytes onde o usuário escolher. */
public class PdfUtil {

	public static void exibirPdf(byte[] pdf, String titulo, String caminhoSugerido) {
		exibirPdf(pdf, titulo, caminhoSugerido, 0);
	}

	/** Abre o visualizador já na página dada (a partir de 0). */
	public static void exibirPdf(byte[] pdf, String titulo, String caminhoSugerido, int pagina) {
		JPanel painel = new JPanel(new BorderLayout());
		Box paginas = Box.createVerticalBox();
		// Closing the document after rendering is fine, because the images no longer depend on it.
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			PDFRenderer renderer = new PDFRenderer(doc);
			for (int i = 0; i < doc.getNumberOfPages(); i++) {
				paginas.add(new JLabel(new ImageIcon(renderer.renderImageWithDPI(i, 96))));
				// Each page adds a label and then a strut, so the label for page p sits at index
				// 2p.
				paginas.add(Box.createVerticalStrut(8));
			}
		} catch (Exception e) {
			ControladorGui.tratarException(e);
			return;
		}
		JScrollPane rolagem = new JScrollPane(paginas);
		rolagem.getVerticalScrollBar().setUnitIncrement(16);
		rolagem.setPreferredSize(new Dimension(860, 700));
		JButton btnSalvar = new JButton("Salvar");
		btnSalvar.setMnemonic('S');
		btnSalvar.addActionListener(e -> {
			JFileChooser seletor = new JFileChooser();
			seletor.setSelectedFile(new File(caminhoSugerido));
			if (seletor.showSaveDialog(painel) == JFileChooser.APPROVE_OPTION) {
				try {
					Files.write(seletor.getSelectedFile().toPath(), pdf);
				} catch (Exception ex) {
					GuiUtil.mostrarErro(painel, "Não foi possível salvar o arquivo " + seletor.getSelectedFile());
				}
			}
		});
		JButton btnFechar = new JButton("Fechar");
		btnFechar.setMnemonic('F');
		btnFechar.addActionListener(e -> GuiUtil.fecharDialog(painel));
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(btnSalvar);
		botoes.add(btnFechar);
		painel.add(rolagem);
		painel.add(botoes, BorderLayout.SOUTH);
		// Runs once the modal dialog is processing events, when the page locations are valid. Page
		// 3 scrolls to component 6, and a page past the end is clamped to the last strut, the
		// bottom of the document.
		SwingUtilities.invokeLater(() -> rolagem.getViewport().setViewPosition(paginas.getComponent(Math.min(2 * pagina, paginas.getComponentCount() - 1)).getLocation()));
		GuiUtil.exibeDialog(painel, true, titulo, true);
	}
}
