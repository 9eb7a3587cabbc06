/*
 * Declarations table restricted to transmitted ones, with the receipt column shown.
 */
package serpro.ppgd.irpf.gui.dialogs;

public class SubpainelDeclaracoesTransmitidas extends SubpainelDeclaracoes {

	private static final long serialVersionUID = 1L;

	public SubpainelDeclaracoesTransmitidas() {
		super(true);
	}
}
