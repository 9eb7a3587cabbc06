/*
 * Reads the bundled help PDF into memory and walks its outline one level per segment of the help
 * id to find a page. It then hands the bytes and that page to PdfUtil for display. PdfUtil is also
 * given a file name for the PDF in the user's default directory, named after the exercise year.
 * Any IOException goes to ControladorGui.tratarException.
 */
package serpro.ppgd.infraestrutura;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.filechooser.FileSystemView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.util.PdfUtil;
import serpro.ppgd.negocio.ConstantesGlobais;

/** Abre o PDF de ajuda do programa na página do tópico, achada pelos marcadores ("/" separa os níveis). */
public class PDFHelpUtil {

	public void acionaAjuda(String helpId) {
		try (InputStream in = getClass().getResourceAsStream("/ajuda/AjudaIRPF.pdf")) {
			byte[] pdf = in.readAllBytes();
			int pagina = 0;
			try (PDDocument doc = Loader.loadPDF(pdf)) {
				PDOutlineNode no = doc.getDocumentCatalog().getDocumentOutline();
				// Example: "Rendimentos/Salários" first matches a top-level item titled
				// Rendimentos, then a child of it titled Salários, and pagina follows each matched
				// level.
				for (String parte : helpId.split("/")) {
					PDOutlineNode filho = null;
					for (PDOutlineItem item : no.children()) {
						// There is no break here, so when several siblings share the title, the
						// last one wins.
						if (parte.equals(item.getTitle())) {
							filho = item;
						}
					}
					// An unmatched segment stops the walk and keeps the page of the deepest level
					// found, or page 0 if the first segment fails.
					if (filho == null) {
						break;
					}
					no = filho;
					pagina = doc.getPages().indexOf(((PDOutlineItem) no).findDestinationPage(doc));
				}
			}
			String nome = new File(FileSystemView.getFileSystemView().getDefaultDirectory(), "AjudaIRPF" + ConstantesGlobais.EXERCICIO + ".pdf").getAbsolutePath();
			// indexOf gives -1 when the destination page is not in the page list, and Math.max
			// turns that into the first page.
			PdfUtil.exibirPdf(pdf, "Ajuda do IRPF " + ConstantesGlobais.EXERCICIO, nome, Math.max(pagina, 0));
		} catch (IOException e) {
			ControladorGui.tratarException(e);
		}
	}
}
