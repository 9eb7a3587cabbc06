/*
 * Prints a health-plan statement from an XML file the user picks. The file is first checked
 * against the informe_planos_saude.xsd schema. All errors found are joined into one text and shown
 * in a detailed message dialog. A file without errors goes instead to a dialog that chooses how to
 * print it with the relInformePlanoSaude report.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXParseException;

import serpro.ppgd.irpf.declaracao.assistida.informeplanosaude.ProcessoImportacaoInformePlanoSaude;
import serpro.ppgd.irpf.gui.dialogs.PainelMensagemDetalhada;
import serpro.ppgd.irpf.gui.dialogs.PainelSelecaoTipoImpressao;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.util.MensagemUtil;

public class ImprimirInformeDePlanoDeSaudeAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	public void executarAcao(ActionEvent e) {
		ProcessoImportacaoInformePlanoSaude processo = new ProcessoImportacaoInformePlanoSaude(false);
		String arquivoImpressao = processo.escolherArquivo();
		List<Exception> erros = new ArrayList<Exception>();
		// A null path means no file was chosen, and nothing is shown.
		if (arquivoImpressao != null) {
			try {
				// The validator's list replaces the empty one. An exception thrown by the
				// validation itself is added as one more error.
				erros = processo.validarFormatoArquivoXML("informe_planos_saude.xsd", arquivoImpressao);
			} catch (Exception ex) {
				erros.add(ex);
			}
			if (erros.size() != 0) {
				StringBuilder mensagemErroCompleta = new StringBuilder();
				for (Exception exception : erros) {
					String complemento = "";
					// A parse error gets a prefix with its position, for example "(Linha 12,
					// Coluna 5 do informe de Plano de Saúde) " before its message. Other
					// exceptions show only their message. Each error ends with a newline.
					if (exception instanceof SAXParseException) {
						SAXParseException ex = (SAXParseException) exception;
						complemento = "(Linha " + ex.getLineNumber() + ", Coluna " + ex.getColumnNumber()
								+ " do informe de Plano de Saúde) ";
					}
					mensagemErroCompleta.append(complemento + exception.getLocalizedMessage() + "\n");
				}
				// This panel receives the full chosen path as the file reference shown to the
				// user.
				PainelMensagemDetalhada painelMensagemDetalhada = new PainelMensagemDetalhada(
						"Falha na Impressão do Informe de Plano de Saúde",
						MensagemUtil.getMensagem("importar_informe_plano_saude_arquivo_invalido_sem_parametro"),
						mensagemErroCompleta.toString(), arquivoImpressao);

				GuiUtil.exibeDialog(painelMensagemDetalhada, true, "Impressão de Informe de Plano de Saúde", false);
			} else {
				// Besides the title and the chosen file, the panel receives the .jasper report, a
				// path string and the output PDF name.
				PainelSelecaoTipoImpressao painel = new PainelSelecaoTipoImpressao("Informe de Plano de Saúde",
						"relInformePlanoSaude.jasper", arquivoImpressao, "/informePlanoSaude",
						"Informe_de_Plano_de_saude.pdf");
				GuiUtil.exibeDialog(painel, true, "Selecione a Opção Desejada", false);
			}
		}
	}

	public boolean isDesabilitadoVersaoBeta() {
		return true;
	}
}
