/*
 * Filters typed or pasted captcha text. Every insert goes through replace, which drops characters
 * other than ASCII letters and digits and cuts the rest to what still fits in six characters.
 */
package serpro.ppgd.irpf.gui.nuvem;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Deixa entrar só letras e dígitos, até o tamanho do captcha. */
public class CaptchaDocumentFilter extends DocumentFilter {

	public static final int TAMANHO_CAPTCHA = 6;

	@Override
	public void insertString(FilterBypass fb, int offset, String texto, AttributeSet atributos) throws BadLocationException {
		replace(fb, offset, 0, texto, atributos);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int tamanho, String texto, AttributeSet atributos) throws BadLocationException {
		String aceito = texto == null ? "" : texto.replaceAll("[^A-Za-z0-9]", "");
		// Room left once the replaced range is removed: with 4 characters present, 1 selected and
		// "ab-cd" pasted, livre is 3 and "abc" goes in; max keeps substring from receiving a
		// negative end.
		int livre = Math.max(0, TAMANHO_CAPTCHA - fb.getDocument().getLength() + tamanho);
		super.replace(fb, offset, tamanho, aceito.substring(0, Math.min(livre, aceito.length())), atributos);
	}
}
