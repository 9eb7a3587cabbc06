/*
 * Asks whether a JasperReports report should be viewed or printed, then produces it. On Ok the
 * dialog closes and the compiled report is loaded from the classpath. It is filled from an XML
 * file through the record path caminhoDados. Then it is either exported to PDF for PdfUtil's
 * viewer, suggesting a file in the user's default directory, or sent to the printer. Any failure
 * while loading, filling, exporting or printing goes to ControladorGui.tratarException.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileSystemView;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRXmlDataSource;
import net.sf.jasperreports.engine.util.JRLoader;
import serpro.ppgd.infraestrutura.util.FontesUtil;
import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.gui.util.PdfUtil;

/** Visualizar ou imprimir o relatório (recurso /relatorios/) preenchido com o XML do informe. */
public class PainelSelecaoTipoImpressao extends JPanel {

	private static final long serialVersionUID = 1L;

	public PainelSelecaoTipoImpressao(String titulo, String relatorio, String arquivoXml, String caminhoDados, String nomePdf) {
		JLabel lblTitulo = new JLabel("Selecione a opção desejada para o " + titulo + ":");
		lblTitulo.setFont(FontesUtil.FONTE_NORMAL);
		lblTitulo.setForeground(new Color(0, 74, 106));
		// Viewing is preselected, so Ok without a choice opens the viewer.
		JRadioButton rbVisualizar = new JRadioButton("Visualizar", true);
		JRadioButton rbImprimir = new JRadioButton("Imprimir");
		ButtonGroup grupo = new ButtonGroup();
		grupo.add(rbVisualizar);
		grupo.add(rbImprimir);
		JButton btnOk = new JButton("Ok");
		btnOk.setMnemonic('O');
		btnOk.addActionListener(e -> {
			// The dialog is disposed first; the radio buttons keep their state, so the choice can
			// still be read further down.
			GuiUtil.fecharDialog(this);
			try {
				JasperReport modelo = (JasperReport) JRLoader.loadObject(getClass().getResource("/relatorios/" + relatorio));
				// caminhoDados is the XPath expression selecting the XML nodes that become report
				// records.
				JRXmlDataSource dados = new JRXmlDataSource(new File(arquivoXml), caminhoDados);
				dados.setLocale(Locale.ROOT); // decimais do XSD, com ponto; os sub-relatórios herdam
				// No report parameters are passed; all data comes from the XML source.
				JasperPrint impressao = JasperFillManager.fillReport(modelo, new HashMap<>(), dados);
				if (rbVisualizar.isSelected()) {
					PdfUtil.exibirPdf(JasperExportManager.exportReportToPdf(impressao), titulo,
							new File(FileSystemView.getFileSystemView().getDefaultDirectory(), nomePdf).getAbsolutePath());
				} else {
					// true shows the system print dialog before printing.
					JasperPrintManager.printReport(impressao, true);
				}
			} catch (Exception ex) {
				ControladorGui.tratarException(ex);
			}
		});
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.setMnemonic('C');
		btnCancelar.addActionListener(e -> GuiUtil.fecharDialog(this));
		setBackground(new Color(241, 245, 249));
		// Non-opaque radio buttons let the panel's background color show behind them.
		rbVisualizar.setOpaque(false);
		rbImprimir.setOpaque(false);
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// linkSize gives Ok and Cancelar the same size.
		layout.linkSize(btnOk, btnCancelar);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(lblTitulo).addComponent(rbVisualizar).addComponent(rbImprimir)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(btnOk).addComponent(btnCancelar)));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(lblTitulo).addComponent(rbVisualizar).addComponent(rbImprimir)
				.addGroup(layout.createParallelGroup().addComponent(btnOk).addComponent(btnCancelar)));
	}
}
