package serpro.ppgd.negocio;

import java.util.function.Consumer;

/**
 * Campo de texto da declaração. As subclasses definem a formatação; o editor ligado a ele segue
 * setHabilitado.
 */
public class Informacao {

	/**
	 * Never null, because setConteudo maps null to "".
	 */
	protected String conteudo = "";

	/**
	 * Transient, so it is left out when the data is serialised.
	 */
	private transient Consumer<Boolean> observadorHabilitado;

	public String getConteudo() {
		return this.conteudo;
	}

	public void setConteudo(String conteudo) {
		// Trims surrounding spaces.
		this.conteudo = conteudo == null ? "" : conteudo.trim();
	}

	public boolean isVazio() {
		// Goes through naoFormatado, so each subclass decides what counts as empty.
		return naoFormatado().isEmpty();
	}

	public String formatado() {
		return this.conteudo;
	}

	public String naoFormatado() {
		return this.conteudo;
	}

	public void setHabilitado(boolean habilitado) {
		if (this.observadorHabilitado != null) {
			this.observadorHabilitado.accept(habilitado);
		}
	}

	public void setObservadorHabilitado(Consumer<Boolean> observador) {
		this.observadorHabilitado = observador;
	}

	/** Aplica a máscara ('#' para cada dígito) quando o número de dígitos coincide. */
	public static String mascarar(String digitos, String mascara) {
		// A length mismatch returns the digits unchanged, so charAt below never runs past the end.
		// For example, "12345678909" with "###.###.###-##" gives "123.456.789-09".
		if (digitos.length() != mascara.replaceAll("[^#]", "").length()) {
			return digitos;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (char c : mascara.toCharArray()) {
			sb.append(c == '#' ? digitos.charAt(i++) : c);
		}
		return sb.toString();
	}
}
