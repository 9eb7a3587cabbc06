/*
 * Declarations table restricted to those still being filled in, not transmitted.
 */
package serpro.ppgd.irpf.gui.dialogs;

public class SubpainelDeclaracoesPreenchimento extends SubpainelDeclaracoes {

	private static final long serialVersionUID = 1L;

	public SubpainelDeclaracoesPreenchimento() {
		super(false);
	}
}
