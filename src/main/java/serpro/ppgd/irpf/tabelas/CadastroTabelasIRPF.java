/*
 * Looks up Help menu link addresses and message texts by enum constant name. The links come from a
 * properties resource that is read once when the class loads.
 */
package serpro.ppgd.irpf.tabelas;

import java.util.Properties;

import serpro.ppgd.irpf.util.MensagemUtil;
import serpro.ppgd.negocio.util.FabricaUtilitarios;

public class CadastroTabelasIRPF {

	private static final Properties LINKS = FabricaUtilitarios.lerPropriedades("/tabelas/links.properties");

	public static String recuperarURLLink(CodigoTabelaLinks codigo) {
		// The key is the constant's name, for example SITE_RECEITA, and a missing key returns
		// null.
		return LINKS.getProperty(codigo.name());
	}

	/** A mensagem do código em HTML, quebrada na largura dada (pixels). */
	public static String recuperarMensagemHTML(CodigoTabelaMensagens codigo, int largura) {
		// The message is inserted without escaping, and the body width makes Swing wrap the text
		// at that many pixels.
		return "<html><body style='width: " + largura + "px'>" + MensagemUtil.getMensagem(codigo.name()) + "</body></html>";
	}
}
