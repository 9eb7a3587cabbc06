/*
 * Reuses the elderly-statute Darf dialog for donations to the children and adolescents funds,
 * changing only the help topic, the donation collection, the texts and the file tag.
 */
package serpro.ppgd.irpf.gui.dialogs;

import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.irpf.doacaodeclaracao.ColecaoEstatutoIdoso;

/** O diálogo do Darf do idoso, para as doações aos fundos da criança e do adolescente. */
public class PainelImprimirDarfECA extends PainelImprimirDarfEstatutoIdoso {

	private static final long serialVersionUID = 1L;

	private static final String HELP_ID = "Como fazer para.../Imprimir Darf - Doações Diretamente na Declaração - ECA";

	public PainelImprimirDarfECA(boolean salvarImagem) {
		super(salvarImagem);
	}

	@Override
	protected String getHelpID() {
		return HELP_ID;
	}

	@Override
	protected ColecaoEstatutoIdoso obterDoacoes(DeclaracaoIRPF dec) {
		// The children's collection has the same ColecaoEstatutoIdoso type, so the parent's flow
		// works on it unchanged.
		return dec.getColecaoEstatutoCriancaAdolescente();
	}

	@Override
	protected String getDescricaoPrincipal() {
		return "Doações a Fundos da Criança e do Adolescente";
	}

	@Override
	protected String getNomeDarf() {
		return "Estatuto da Criança e do Adolescente";
	}

	@Override
	protected String getNomeArquivoDarf() {
		return "darfeca";
	}
}
