/*
 * Shows the keyboard-shortcuts PDF for the current exercise year. The static initializer builds
 * the PDF's path once, when the class loads. exibir then reads the file into memory and hands the
 * bytes to PdfUtil, together with a title and a target path.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.filechooser.FileSystemView;

import serpro.ppgd.irpf.gui.util.PdfUtil;
import serpro.ppgd.negocio.ConstantesGlobais;
import serpro.ppgd.negocio.util.FabricaUtilitarios;
import serpro.ppgd.negocio.util.UtilitariosArquivo;

public class ExibirAtalhosPGDIRPFAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	private static String ARQUIVO_PDF = null;

	static {
		// On macOS the PDF sits one directory above the application path. On every other platform
		// it sits directly in it.
		if (FabricaUtilitarios.isMac()) {
			ARQUIVO_PDF = UtilitariosArquivo.getPathAplicacao() + "../" + "AtalhosIRPF"
					+ ConstantesGlobais.EXERCICIO + ".pdf";
		} else {
			ARQUIVO_PDF = UtilitariosArquivo.getPathAplicacao() + "AtalhosIRPF" + ConstantesGlobais.EXERCICIO + ".pdf";
		}
	}

	public void executarAcao(ActionEvent e) {
		exibir();
	}

	public void exibir() {
		Path pdfPath = new File(ARQUIVO_PDF).toPath();
		byte[] pdf = null;
		try {
			pdf = Files.readAllBytes(pdfPath);
		} catch (IOException e) {
			// A read failure is only printed. pdf stays null, and that null array is still passed
			// to PdfUtil.
			e.printStackTrace();
		}

		String nomeArquivo = "AtalhosIRPF" + ConstantesGlobais.EXERCICIO + ".pdf";
		// The target path is in the default directory from FileSystemView and uses the same file
		// name as the bundled PDF.
		File f = new File(FileSystemView.getFileSystemView().getDefaultDirectory(), nomeArquivo);
		PdfUtil.exibirPdf(pdf, "Atalhos do PGD IRPF " + ConstantesGlobais.EXERCICIO, f.getAbsolutePath());
	}
}
