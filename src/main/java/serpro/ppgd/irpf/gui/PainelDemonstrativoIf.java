package serpro.ppgd.irpf.gui;

/** Ficha exibida na janela principal. */
public interface PainelDemonstrativoIf {

	/**
	 * The text used as this panel's title.
	 */
	String getTituloPainel();
}
