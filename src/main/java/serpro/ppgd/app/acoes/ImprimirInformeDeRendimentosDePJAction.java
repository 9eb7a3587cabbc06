/*
 * Prints a legal-entity income statement from an XML file the user picks. The file is validated
 * against informe_fontes_pagadoras.xsd. Any errors are gathered into one detailed message dialog
 * that shows the file's name. A valid file goes to a dialog that chooses how to print it with the
 * relInformeRendimentosPJ report.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXParseException;

import serpro.ppgd.irpf.declaracao.assistida.informerendimentos.ProcessoImportacaoInformeRendimentos;
import serpro.ppgd.irpf.gui.dialogs.PainelMensagemDetalhada;
import serpro.ppgd.irpf.gui.dialogs.PainelSelecaoTipoImpressao;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.util.MensagemUtil;

public class ImprimirInformeDeRendimentosDePJAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	public void executarAcao(ActionEvent e) {
		ProcessoImportacaoInformeRendimentos processo = new ProcessoImportacaoInformeRendimentos(false);
		String arquivoImpressao = processo.escolherArquivo();
		List<Exception> erros = new ArrayList<Exception>();
		// When the chooser returns null, the user picked no file and the action ends silently.
		if (arquivoImpressao != null) {
			try {
				// The list from the validator replaces the empty one. If validation itself throws,
				// that exception becomes a single entry in the list instead.
				erros = processo.validarFormatoArquivoXML("informe_fontes_pagadoras.xsd", arquivoImpressao);
			} catch (Exception ex) {
				erros.add(ex);
			}
			if (erros.size() != 0) {
				StringBuilder mensagemErroCompleta = new StringBuilder();
				// Only the name without directories is shown, so /home/u/informe.xml becomes
				// informe.xml.
				String nomeArquivo = new File(arquivoImpressao).getName();
				for (Exception exception : erros) {
					String complemento = "";
					// Schema parse errors carry a line and column, which are written before the
					// message, for example "(Linha 3, Coluna 7 do informe de rendimentos) ". Any
					// other exception contributes just its localized message, one per line.
					if (exception instanceof SAXParseException) {
						SAXParseException ex = (SAXParseException) exception;
						complemento = "(Linha " + ex.getLineNumber() + ", Coluna " + ex.getColumnNumber()
								+ " do informe de rendimentos) ";
					}
					mensagemErroCompleta.append(complemento + exception.getLocalizedMessage() + "\n");
				}
				PainelMensagemDetalhada painelMensagemDetalhada = new PainelMensagemDetalhada(
						"Falha na Impressão do Informe de Rendimentos",
						MensagemUtil.getMensagem("importar_informe_rendimentos_arquivo_invalido_sem_parametro"),
						mensagemErroCompleta.toString(), nomeArquivo);

				GuiUtil.exibeDialog(painelMensagemDetalhada, true, "Impressão de Informe de Rendimentos", false);
			} else {
				// With no errors, the print panel receives the full path, the .jasper report, a
				// path string and the suggested PDF name.
				PainelSelecaoTipoImpressao painel = new PainelSelecaoTipoImpressao(
						"Informe de Rendimentos de Pessoa Jurídica", "relInformeRendimentosPJ.jasper",
						arquivoImpressao, "/informeRendimentosFontePagadora",
						"Informe_de_Rendimentos_de_Pessoa_Juridica.pdf");
				GuiUtil.exibeDialog(painel, true, "Selecione a Opção Desejada", false);
			}
		}
	}

	public boolean isDesabilitadoVersaoBeta() {
		return true;
	}
}
