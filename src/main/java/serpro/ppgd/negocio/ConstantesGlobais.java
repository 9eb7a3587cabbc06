/*
 * The filing year and the base year, kept as strings for messages, file names and service queries.
 */
package serpro.ppgd.negocio;

public class ConstantesGlobais {

	public static final String EXERCICIO = "2026";

	public static final String ANO_BASE = "2025";
}
