/*
 * Shows a notice before sending the user to the IRPF evaluation page and, on request, asks the tax
 * service for that page's link in a background worker. A logged-in user sends only the protocol,
 * with the captcha panel hidden. Anyone else must answer the captcha handled by the inherited
 * PainelCaptchaAb logic. When the worker finishes, a "00" return opens the link in the browser. A
 * "90" error loads a fresh captcha and leaves the dialog open; every other outcome closes the
 * dialog. The panel also listens to its window so that closing it cancels pending work.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.concurrent.ExecutionException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingWorker;
import javax.swing.text.PlainDocument;

import org.jdesktop.swingx.JXBusyLabel;

import serpro.ppgd.app.acoes.HabilitarAvaliacaoAction;
import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.infraestrutura.util.FontesUtil;
import serpro.ppgd.irpf.exception.BarramentoException;
import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.NavegadorHtml;
import serpro.ppgd.irpf.gui.nuvem.CaptchaDocumentFilter;
import serpro.ppgd.irpf.gui.nuvem.PainelCaptchaAb;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.nuvem.BarramentoIRPFService;
import serpro.ppgd.irpf.nuvem.RetornoBarramento;
import serpro.ppgd.negocio.ConstantesGlobais;
import serpro.ppgd.negocio.Informacao;

public class PainelAvisoAvaliacao extends PainelCaptchaAb implements WindowListener {

	/**
	 * Picks the request path, both when the panel starts and when the button is pressed.
	 */
	private boolean usuarioLogado;
	private String protocolo;
	/**
	 * Holds the worker for the latest request. It stays null until the first click, so
	 * cancelarAvaliacao must check for null.
	 */
	private SwingWorker<RetornoBarramento, Void> sw;

	private JButton btnAtualizarCaptcha;
	private JButton btnAvaliar;
	private JButton btnOuvirCaptcha;
	private JCheckBox chkDesabilitaAvaliacao;
	private JEditAlfa edtCaptcha;
	private JLabel jLabel2;
	private JLabel lblAvisoAvaliacao;
	private JLabel lblCaptcha;
	private JLabel lblOcupado;
	private JPanel pnlCaptcha;

	/**
	 * initComponents must run first, because hiding the busy label and iniciarPainel both use the
	 * components it creates.
	 */
	public PainelAvisoAvaliacao(String protocolo, boolean usuarioLogado) {
		this.usuarioLogado = usuarioLogado;
		this.protocolo = protocolo;
		this.sw = null;

		initComponents();
		lblOcupado.setVisible(false);
		iniciarPainel(usuarioLogado);
	}

	/**
	 * A logged-in user never sees or answers a captcha. Otherwise the first captcha is requested
	 * as soon as the panel is built.
	 */
	public void iniciarPainel(boolean usuarioLogado) {
		if (usuarioLogado) {
			pnlCaptcha.setVisible(false);
		} else {
			obterCaptcha();
		}
	}

	/**
	 * Each click replaces sw with a new worker. The request runs off the event thread, and the
	 * panel is locked as busy until done() runs.
	 */
	public void obterLinkAvaliacao(boolean usuarioLogado) {

		sw = new SwingWorker<RetornoBarramento, Void>() {
			@Override
			protected RetornoBarramento doInBackground() throws Exception {

				// This is the method parameter, not the field, captured by the anonymous worker.
				// The button handler passes the field's value.
				if (usuarioLogado) {
					return BarramentoIRPFService.obterLinkAvaliacao(protocolo);
				} else {
					String resposta;
					// An empty answer is sent as "0" rather than an empty string, so the request
					// always carries an answer value.
					if (getRespostaCaptcha().isVazio()) {
						resposta = "0";
					} else {
						resposta = edtCaptcha.getInformacao().formatado();
					}

					return BarramentoIRPFService.obterLinkAvaliacao(protocolo,
							captcha.getToken(), resposta);
				}
			}

			@Override
			protected void done() {
				boolean captchaIncorreto = false;

				try {
					RetornoBarramento retorno = get();

					// Only code "00" opens the browser. Any other returned code shows nothing, and
					// the finally block still closes the dialog.
					if ("00".equals(retorno.getCodigoRetorno())) {
						NavegadorHtml.executarNavegadorComMsgErro(retorno.getConteudo());
					}
				} catch (ExecutionException e) {
					e.printStackTrace();
					String msg;
					Throwable cause = e.getCause();
					// A BarramentoException carries the service's own message, which is shown as
					// is. Code "90" additionally marks the captcha answer as wrong.
					if (cause != null && cause instanceof BarramentoException) {
						String cod = ((BarramentoException)cause).getCodigoRetorno();

						if ("90".equals(cod)) {
							captchaIncorreto = true;
						}
						msg = cause.getMessage();
					} else {
						msg = "Não foi possível iniciar a avaliação.";
					}

					GuiUtil.mostrarErro(ControladorGui.getJanelaPrincipal(), msg);
				} catch (Throwable e) {
					System.err.println("Operação cancelada pelo usuário...");
					e.printStackTrace();
				} finally {
					configurarPainel(false);
					if (captchaIncorreto) {
						obterCaptcha();
					} else {
						GuiUtil.fecharDialog(PainelAvisoAvaliacao.this);
					}
				}
			}
		};

		// Locking the controls before execute keeps a second click from starting a parallel
		// request while this one runs.
		configurarPainel(true);
		sw.execute();
	}

	/**
	 * Toggles the busy animation and the inputs together. Pass true before a request and false
	 * after it; the captcha controls are toggled even while their panel is hidden.
	 */
	public void configurarPainel(boolean ocupado) {
		getLabelOcupado().setVisible(ocupado);
		getLabelOcupado().setBusy(ocupado);
		getBtnOk().setEnabled(!ocupado);
		getBtnAtualizar().setEnabled(!ocupado);
		getBtnAudio().setEnabled(!ocupado);
		getRespostaCaptcha().setHabilitado(!ocupado);
	}

	/**
	 * Acts only on a worker that is still running. cancel(true) interrupts the background thread,
	 * and done() still runs afterwards.
	 */
	private void cancelarAvaliacao() {
		if (sw != null && sw.isDone() == false) {
			sw.cancel(true);
		}
	}

	@SuppressWarnings("serial")
	private void initComponents() {
		lblAvisoAvaliacao = new JLabel();
		chkDesabilitaAvaliacao = new JCheckBox();
		btnAvaliar = new JButton();
		pnlCaptcha = new JPanel();
		lblCaptcha = new JLabel();
		jLabel2 = new JLabel();
		btnAtualizarCaptcha = new JButton();
		btnOuvirCaptcha = new JButton();
		edtCaptcha = new JEditAlfa();
		// The field is typed as JLabel but built as JXBusyLabel, which is what makes the cast in
		// getLabelOcupado hold.
		lblOcupado = new JXBusyLabel();

		lblAvisoAvaliacao.setFont(FontesUtil.FONTE_NORMAL);
		lblAvisoAvaliacao.setForeground(new Color(0, 74, 106));
		lblAvisoAvaliacao.setText("Agora voc\u00ea ser\u00e1 direcionado para a p\u00e1gina de avalia\u00e7\u00e3o do IRPF " + ConstantesGlobais.EXERCICIO + ".");

		chkDesabilitaAvaliacao.setBackground(new Color(241, 245, 249));
		chkDesabilitaAvaliacao.setFont(FontesUtil.FONTE_NORMAL);
		chkDesabilitaAvaliacao.setForeground(new Color(0, 74, 106));
		chkDesabilitaAvaliacao.setText("N\u00e3o exibir mais este aviso");
		chkDesabilitaAvaliacao.setOpaque(true);
		chkDesabilitaAvaliacao.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				chkDesabilitaAvaliacaoItemStateChanged(evt);
			}
		});

		btnAvaliar.setText("Avaliar o IRPF");
		btnAvaliar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnAvaliarActionPerformed(evt);
			}
		});

		lblCaptcha.setText("");

		jLabel2.setFont(FontesUtil.FONTE_NORMAL);
		jLabel2.setForeground(new Color(0, 74, 106));
		jLabel2.setText("Para prosseguir, digite os caracteres ao lado");

		btnAtualizarCaptcha.setIcon(GuiUtil.getImage("/icones/reload.png"));
		btnAtualizarCaptcha.setText("");
		btnAtualizarCaptcha.setToolTipText("Atualizar Imagem");
		btnAtualizarCaptcha.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnAtualizarCaptchaActionPerformed(evt);
			}
		});

		btnOuvirCaptcha.setIcon(GuiUtil.getImage("/icones/audio.png"));
		btnOuvirCaptcha.setText("");
		btnOuvirCaptcha.setToolTipText("Ouvir Caracteres");
		btnOuvirCaptcha.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnOuvirCaptchaActionPerformed(evt);
			}
		});

		((PlainDocument)((JTextField)edtCaptcha.getComponenteEditor()).getDocument()).setDocumentFilter(new CaptchaDocumentFilter());

		// Places the captcha image, 225 by 60, above the refresh and audio buttons on the left.
		// The prompt sits above the 206-wide answer field on the right.
		GroupLayout pnlCaptchaLayout = new GroupLayout(pnlCaptcha);
		pnlCaptcha.setLayout(pnlCaptchaLayout);
		pnlCaptchaLayout.setHorizontalGroup(
			pnlCaptchaLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(pnlCaptchaLayout.createSequentialGroup()
					.addGroup(pnlCaptchaLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(pnlCaptchaLayout.createSequentialGroup()
							.addComponent(btnAtualizarCaptcha)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnOuvirCaptcha))
						.addComponent(lblCaptcha, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(pnlCaptchaLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(jLabel2)
						.addComponent(edtCaptcha, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE))
					.addGap(0, 0, Short.MAX_VALUE))
		);
		pnlCaptchaLayout.setVerticalGroup(
			pnlCaptchaLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(pnlCaptchaLayout.createSequentialGroup()
					.addGroup(pnlCaptchaLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lblCaptcha, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addGroup(pnlCaptchaLayout.createSequentialGroup()
							.addComponent(jLabel2)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(edtCaptcha, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(pnlCaptchaLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnAtualizarCaptcha)
						.addComponent(btnOuvirCaptcha)))
		);

		// Stacks the notice, the captcha panel and a bottom row holding the checkbox, the busy
		// label and the evaluate button. A stretchable gap pushes the last two to the right.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(pnlCaptcha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup()
							.addComponent(chkDesabilitaAvaliacao)
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(lblOcupado, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnAvaliar))
						.addComponent(lblAvisoAvaliacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap())
		);
		// The fixed 35-pixel gap keeps the bottom row at the same distance whether or not the
		// captcha panel is visible.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblAvisoAvaliacao)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(pnlCaptcha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(35, 35, 35)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(lblOcupado, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE)
							.addComponent(chkDesabilitaAvaliacao)
							.addComponent(btnAvaliar)))
					.addContainerGap())
		);
	}

	private void btnAvaliarActionPerformed(ActionEvent evt) {
		obterLinkAvaliacao(usuarioLogado);
	}

	private void btnAtualizarCaptchaActionPerformed(ActionEvent evt) {
		obterCaptcha();
	}

	private void btnOuvirCaptchaActionPerformed(ActionEvent evt) {
		obterAudioCaptcha();
	}

	private void chkDesabilitaAvaliacaoItemStateChanged(ItemEvent evt) {
		// A new action is created on every toggle and receives true when the box becomes checked
		// and false when it is cleared.
		new HabilitarAvaliacaoAction().naoExibirAvaliacaoMarcado(evt.getStateChange() == ItemEvent.SELECTED);
	}

	/**
	 * Together with the following overrides, supplies the base class with this panel's image
	 * label, answer field, busy label and buttons.
	 */
	@Override
	protected JLabel getImagemCaptcha() {
		return lblCaptcha;
	}

	@Override
	protected Informacao getRespostaCaptcha() {
		return edtCaptcha.getInformacao();
	}

	@Override
	public JXBusyLabel getLabelOcupado() {
		return (JXBusyLabel) lblOcupado;
	}

	@Override
	public JButton getBtnOk() {
		return btnAvaliar;
	}

	@Override
	public JButton getBtnAtualizar() {
		return btnAtualizarCaptcha;
	}

	@Override
	public JButton getBtnAudio() {
		return btnOuvirCaptcha;
	}

	@Override
	public JComponent getComponenteResposta() {
		return edtCaptcha;
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Calls the inherited cancelar first, then stops a running link request. The worker's done()
	 * then closes the dialog through its finally block.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		cancelar();
		cancelarAvaliacao();
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
