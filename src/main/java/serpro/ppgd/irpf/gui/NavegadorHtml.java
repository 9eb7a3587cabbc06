package serpro.ppgd.irpf.gui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import serpro.ppgd.irpf.gui.util.GuiUtil;

public class NavegadorHtml {

	/** Abre o endereço no navegador do sistema (Desktop ou xdg-open, que segue $BROWSER). */
	public static void executarNavegador(String url) throws IOException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(URI.create(url));
			return;
		}
		// Fallback when the Desktop API cannot browse. The URL goes as one argument, with no
		// shell.
		Process xdgOpen = new ProcessBuilder("xdg-open", url).inheritIO().start();
		try {
			// Uma falha do xdg-open é logo conhecida; um navegador que segue aberto não é esperado
			if (xdgOpen.waitFor(3, TimeUnit.SECONDS) && xdgOpen.exitValue() != 0) {
				throw new IOException("Não foi possível abrir o navegador com o endereço " + url);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag. The browser is then treated as launched.
			Thread.currentThread().interrupt();
		}
	}

	public static void executarNavegadorComMsgErro(URI uri) {
		executarNavegadorComMsgErro(uri.toString());
	}

	public static void executarNavegadorComMsgErro(String url) {
		try {
			executarNavegador(url);
		} catch (Exception e) {
			GuiUtil.mostrarErro(GuiUtil.getParent(), "Não foi possível abrir o navegador com o endereço " + url);
		}
	}
}
