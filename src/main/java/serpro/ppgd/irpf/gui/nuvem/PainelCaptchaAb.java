/*
 * Base for panels that show a captcha from the service and collect its answer; subclasses supply
 * the widgets. obterCaptcha and obterAudioCaptcha both go through executar, which cancels any
 * worker still running and shows the busy label. It runs the network call on a SwingWorker thread
 * and applies the result on the event thread. Only one worker at a time is tracked, in trabalho.
 * The audio needs the token of the captcha stored by an earlier successful obterCaptcha.
 */
package serpro.ppgd.irpf.gui.nuvem;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXBusyLabel;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.nuvem.BarramentoIRPFService;
import serpro.ppgd.irpf.nuvem.Captcha;
import serpro.ppgd.negocio.Informacao;

/** Painel com captcha do barramento: imagem, áudio e resposta, obtidos fora da thread de eventos. */
public abstract class PainelCaptchaAb extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only when a new captcha arrives; its token feeds the audio request.
	 */
	protected Captcha captcha;

	private SwingWorker<?, ?> trabalho;

	protected abstract JLabel getImagemCaptcha();

	protected abstract Informacao getRespostaCaptcha();

	public abstract JXBusyLabel getLabelOcupado();

	public abstract JButton getBtnOk();

	public abstract JButton getBtnAtualizar();

	public abstract JButton getBtnAudio();

	public abstract JComponent getComponenteResposta();

	public void obterCaptcha() {
		executar(() -> {
			Captcha novo = BarramentoIRPFService.obterCaptcha();
			return new Object[] { novo, new ImageIcon(BarramentoIRPFService.obterImagemCaptcha(novo.getToken())) };
		}, r -> {
			this.captcha = (Captcha) r[0];
			getImagemCaptcha().setIcon((ImageIcon) r[1]);
			// getComponenteResposta must return a JEditAlfa whose editor is a text component, or
			// these casts fail.
			JTextComponent resposta = (JTextComponent) ((JEditAlfa) getComponenteResposta()).getComponenteEditor();
			resposta.setText("");
			resposta.requestFocusInWindow();
		}, "Não foi possível obter a imagem de verificação.");
	}

	public void obterAudioCaptcha() {
		executar(() -> {
			Clip clip = AudioSystem.getClip();
			// Playback starts in the background thread, so success needs no further step on the
			// event thread.
			clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(BarramentoIRPFService.obterAudioCaptcha(this.captcha.getToken()))));
			clip.start();
			return null;
		}, r -> {
		}, "Não foi possível reproduzir o áudio dos caracteres.");
	}

	/** Interrompe a obtenção em andamento. */
	public void cancelar() {
		if (this.trabalho != null && !this.trabalho.isDone()) {
			this.trabalho.cancel(true);
		}
	}

	private <T> void executar(Callable<T> tarefa, Consumer<T> aoConcluir, String mensagemErro) {
		cancelar();
		ocupado(true);
		this.trabalho = new SwingWorker<T, Void>() {
			protected T doInBackground() throws Exception {
				return tarefa.call();
			}

			protected void done() {
				ocupado(false);
				// A cancelled worker still clears the busy state, but it applies no result and
				// shows no error.
				if (!isCancelled()) {
					try {
						aoConcluir.accept(get());
					} catch (Exception e) {
						e.printStackTrace();
						// get wraps a task failure in an ExecutionException, so the message of its
						// cause is the one worth showing.
						GuiUtil.mostrarErro(PainelCaptchaAb.this, mensagemErro + (e.getCause() != null ? "\n" + e.getCause().getMessage() : ""));
					}
				}
			}
		};
		this.trabalho.execute();
	}

	private void ocupado(boolean ocupado) {
		getLabelOcupado().setVisible(ocupado);
		getLabelOcupado().setBusy(ocupado);
	}
}
