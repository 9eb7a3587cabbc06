/*
 * Imports Carnê-Leão months from the service bus into the open declaration, either for its holder
 * or for the one dependent given at construction. validarUsuarioLogado requires an open
 * declaration and then either reuses the existing login or starts the gov.br login with a
 * callback. importar then fetches the months with the user's token, writes each into its month
 * slot, saves the open form and tells the action it has finished. A bus error is shown as a
 * message before any month is written.
 */
package serpro.ppgd.irpf.txt.importacao.carneleao;

import serpro.ppgd.app.acoes.ImportarCarneLeaoAction;
import serpro.ppgd.app.acoes.LoginGovAction;
import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.irpf.exception.AplicacaoException;
import serpro.ppgd.irpf.exception.BarramentoException;
import serpro.ppgd.irpf.gui.ControladorGui;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.nuvem.BarramentoIRPFService;
import serpro.ppgd.irpf.nuvem.UsuarioLogado;
import serpro.ppgd.irpf.rendpf.ItemRendPFDependente;
import serpro.ppgd.irpf.rendpf.MesRendPF;
import serpro.ppgd.irpf.rendpf.RendPF;
import serpro.ppgd.irpf.util.CPFUtil;
import serpro.ppgd.negocio.CPF;
import serpro.ppgd.negocio.ConstantesGlobais;

/** Traz do Carnê-Leão Web os meses do titular da declaração aberta, ou de um dependente, pelo barramento. */
public class ProcessoImportacaoCarneLeaoWeb {

	/**
	 * Null means the import targets the declaration's holder.
	 */
	private final ItemRendPFDependente dependente;

	private final ImportarCarneLeaoAction acao;

	public ProcessoImportacaoCarneLeaoWeb(ImportarCarneLeaoAction acao) {
		this(null, acao);
	}

	public ProcessoImportacaoCarneLeaoWeb(ItemRendPFDependente dependente, ImportarCarneLeaoAction acao) {
		this.dependente = dependente;
		this.acao = acao;
	}

	/** Sem usuário logado, faz o login gov.br e continua a importação depois dele. */
	public void validarUsuarioLogado() {
		DeclaracaoIRPF dec = ControladorGui.getDeclaracao();
		if (dec == null) {
			GuiUtil.mostrarAviso(GuiUtil.getParent(), "Abra uma declaração para importar os dados do Carnê-Leão.");
		} else if (BarramentoIRPFService.getUsuarioLogado() != null) {
			importar(dec, BarramentoIRPFService.getUsuarioLogado());
		} else {
			try {
				// The lambda runs only after the login succeeds, and it uses the declaration
				// captured here, the one open at this moment.
				new LoginGovAction().iniciarLogon(usuario -> importar(dec, usuario));
			} catch (AplicacaoException e) {
				GuiUtil.mostrarErro(e);
			}
		}
	}

	private void importar(DeclaracaoIRPF dec, UsuarioLogado usuario) {
		// A dependent is itself a RendPF, so its months are written to it directly.
		RendPF destino = this.dependente != null ? this.dependente : dec.getRendPFTitular();
		CPF cpf = this.dependente != null ? this.dependente.getCpf() : dec.getIdentificadorDeclaracao().getCpf();
		try {
			// The CPF is sent as digits only, so "111.111.111-11" becomes "11111111111".
			MesRendPF[] meses = BarramentoIRPFService.obterMesesCarneLeao(cpf.naoFormatado(), ConstantesGlobais.ANO_BASE, usuario.getToken());
			for (MesRendPF mes : meses) {
				// Months 1 to 12 map to indexes 0 to 11. Months missing from the reply keep their
				// earlier content, and a month number outside 1 to 12 throws
				// ArrayIndexOutOfBoundsException.
				destino.getMeses()[mes.getMes() - 1] = mes;
			}
			ControladorGui.salvarDemonstrativoAberto();
			// The count is the number of months returned, whether or not their values changed.
			GuiUtil.mostrarInfo("carneleao_importacao_concluida", new String[] { String.valueOf(meses.length), CPFUtil.formatar(cpf.naoFormatado()) });
			this.acao.finalizou();
		} catch (BarramentoException e) {
			GuiUtil.mostrarErro(GuiUtil.getParent(), e.getMessage());
		}
	}
}
