/*
 * Runs the government-account login in the system browser. After a confirmation, it starts a local
 * HTTP server in BarramentoIRPFService with a success callback and an error callback. It then
 * opens the authentication URL carrying a random state value and shows a modal wait dialog.
 * Success, error and cancel each stop the server and close that dialog. If the browser cannot be
 * opened, the server is stopped before the error is rethrown.
 */
package serpro.ppgd.app.acoes;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.UUID;

import serpro.ppgd.irpf.exception.AplicacaoException;
import serpro.ppgd.irpf.exception.BarramentoException;
import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.NavegadorHtml;
import serpro.ppgd.irpf.gui.nuvem.PainelProcessaLogin;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.nuvem.BarramentoIRPFService;
import serpro.ppgd.irpf.nuvem.UsuarioLogado;
import serpro.ppgd.irpf.tabelas.CadastroTabelasIRPF;
import serpro.ppgd.irpf.tabelas.CodigoTabelaMensagens;
import serpro.ppgd.irpf.util.CPFUtil;
import serpro.ppgd.negocio.ConstantesGlobais;

public class LoginGovAction extends ActionAb {

	private static final long serialVersionUID = 1L;

	public LoginGovAction() {
		super();
	}

	public LoginGovAction(String pNomeAcao) {
		super(pNomeAcao);
	}

	/**
	 * Login errors are shown to the user here rather than thrown out of the menu action. Callers
	 * that need a follow-up task call iniciarLogon directly.
	 */
	public final void executarAcao(ActionEvent ae) {
		try {
			iniciarLogon();
		} catch (AplicacaoException e) {
			GuiUtil.mostrarErro(e);
		}
	}

	public void iniciarLogon() throws AplicacaoException {
		this.iniciarLogon(null);
	}

	public void iniciarLogon(TarefaAposLogin aposSucesso) throws AplicacaoException {

		// The same random value is given to the local server and placed in the login URL, which
		// ties the two to this attempt.
		final String state = UUID.randomUUID().toString();

		String msg = CadastroTabelasIRPF.recuperarMensagemHTML(CodigoTabelaMensagens.CODIGO_00500, 500);

		// If the user declines the confirmation, the method returns before any server is started.
		if (!GuiUtil.mostrarConfirma(ControladorGui.getJanelaPrincipal(), msg)) {
			return;
		}

		PainelProcessaLogin painelEspera = new PainelProcessaLogin();

		// On success this stops the server, updates the GUI's user and closes the wait dialog. It
		// then shows the formatted CPF and name, and only after that runs the optional follow-up
		// task.
		Runnable executarAposSucesso = () -> {
			BarramentoIRPFService.stopHTTPLocalhostServer();
			ControladorGui.atualizarUsuarioLogado(BarramentoIRPFService.getUsuarioLogado());
			GuiUtil.fecharDialog(painelEspera);
			GuiUtil.mostrarAviso("nuvem.info.login.sucesso", new String[] { CPFUtil.formatar(BarramentoIRPFService.getUsuarioLogado().getCpf()), BarramentoIRPFService.getUsuarioLogado().getNome() });
			if (aposSucesso != null) {
				aposSucesso.executar(BarramentoIRPFService.getUsuarioLogado());
			}
		};

		Runnable executarAposErro = () -> {
			BarramentoIRPFService.stopHTTPLocalhostServer();
			GuiUtil.fecharDialog(painelEspera);
		};

		try {
			// The server is started before the browser opens. If it fails to start, the exception
			// is wrapped and thrown before any dialog appears.
			BarramentoIRPFService.initHTTPLocalhostServer(executarAposSucesso, executarAposErro, state);
		} catch (BarramentoException e) {
			throw new AplicacaoException(e.getMessage(), e);
		}

		try {
			NavegadorHtml.executarNavegador(BarramentoIRPFService.URL_AUTENTICACAO_GOV_LOGIN_REDIRECT + "?exercicio=" + ConstantesGlobais.EXERCICIO + "&state=" + state);
		} catch (IOException e) {
			// The server has already started, so it is stopped here before the wrapped exception
			// leaves.
			BarramentoIRPFService.stopHTTPLocalhostServer();
			throw new AplicacaoException(e.getMessage(), e);
		}
		
		// The cancel action must be set before the dialog is shown. Cancel stops the server, tells
		// the user and closes the wait dialog.
		painelEspera.setAcaoCancelar(() -> {
			BarramentoIRPFService.stopHTTPLocalhostServer();
			GuiUtil.mostrarAviso("nuvem.info.login.cancelar");
			GuiUtil.fecharDialog(painelEspera);
		});
		GuiUtil.exibeDialog(ControladorGui.getJanelaPrincipal(), painelEspera, true, "Aguardando Login", false, null, null);
	}

	/**
	 * Work to run after a successful login. It receives the logged-in user and runs only after the
	 * success notice.
	 */
	@FunctionalInterface
	public interface TarefaAposLogin {
		public void executar(UsuarioLogado aUsuarioLogado);
	}
}
