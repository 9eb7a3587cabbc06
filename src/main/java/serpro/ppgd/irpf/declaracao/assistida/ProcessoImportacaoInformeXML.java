/*
 * Base for statement imports: it lets the user pick an XML file and validates it against a bundled
 * XSD. Validation collects the problems it finds instead of stopping at the first. The importacao
 * flag only switches the dialog title between importing and printing, and subclasses supply only
 * the description.
 */
package serpro.ppgd.irpf.declaracao.assistida;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import serpro.ppgd.irpf.gui.util.GuiUtil;

/** Escolha e validação de um informe em XML contra o seu esquema. */
public class ProcessoImportacaoInformeXML {

	private final boolean importacao;

	private final String descricao;

	public ProcessoImportacaoInformeXML(boolean importacao, String descricao) {
		this.importacao = importacao;
		this.descricao = descricao;
	}

	/** O caminho do arquivo escolhido; null quando o usuário desiste. */
	public String escolherArquivo() {
		JFileChooser seletor = new JFileChooser();
		// Example: importacao true with Informe de Rendimentos gives the title Importar Informe de
		// Rendimentos.
		seletor.setDialogTitle((this.importacao ? "Importar " : "Imprimir ") + this.descricao);
		seletor.setFileFilter(new FileNameExtensionFilter("Arquivos XML", "xml"));
		return seletor.showOpenDialog(GuiUtil.getParent()) == JFileChooser.APPROVE_OPTION ? seletor.getSelectedFile().getAbsolutePath() : null;
	}

	/** Todos os problemas do arquivo diante do esquema xsd (recurso /xsd/); vazia num arquivo válido. */
	public List<Exception> validarFormatoArquivoXML(String xsd, String arquivo) throws SAXException, IOException {
		List<Exception> erros = new ArrayList<>();
		// A new schema and validator are built on every call.
		Validator validador = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(getClass().getResource("/xsd/" + xsd)).newValidator();
		validador.setErrorHandler(new ErrorHandler() {
			// Warnings are dropped and never reach the returned list.
			public void warning(SAXParseException e) {
			}

			// Recoverable errors are collected and validation continues, so one call can report
			// several of them.
			public void error(SAXParseException e) {
				erros.add(e);
			}

			// A fatal error, such as malformed XML, ends validation; rethrowing it lets the catch
			// below add it as the last entry.
			public void fatalError(SAXParseException e) throws SAXParseException {
				throw e;
			}
		});
		try {
			// A file that cannot be read surfaces as IOException to the caller, not as a list
			// entry.
			validador.validate(new StreamSource(new File(arquivo)));
		} catch (SAXParseException e) {
			erros.add(e);
		}
		return erros;
	}
}
