/*
 * Works out the late-filing fine for a chosen declaration and shows its Darf as a PDF. The
 * selection dialog comes from the parent class; only the printing step and the help topic change
 * here. imprimirDarfsSelecionados loads the declaration and takes its delivery date. It asks
 * calcularMulta for the amount and, when there is one, requests the PDF from BarramentoIRPFService
 * and opens it in PdfUtil's viewer.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import javax.swing.filechooser.FileSystemView;

import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.irpf.IRPFFacade;
import serpro.ppgd.irpf.IdentificadorDeclaracao;
import serpro.ppgd.irpf.exception.BarramentoException;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.gui.util.PdfUtil;
import serpro.ppgd.irpf.nuvem.BarramentoIRPFService;
import serpro.ppgd.irpf.tabelas.TabelaDatasIRPF;
import serpro.ppgd.irpf.util.IRPFUtil;
import serpro.ppgd.negocio.ConstantesGlobais;

/** Escolhe a declaração como o diálogo do Darf do idoso e emite o Darf da multa por atraso na entrega (MAED). */
public class PainelImprimirDARFMaed extends PainelImprimirDarfEstatutoIdoso {

	private static final long serialVersionUID = 1L;

	private static final String HELP_ID = "Como fazer para.../Imprimir Darf de Multa por Atraso na Entrega";

	@Override
	protected String getHelpID() {
		return HELP_ID;
	}

	/**
	 * 1% do imposto devido por mês-calendário ou fração de atraso, contado do dia seguinte ao fim do prazo até a entrega, de
	 * R$ 165,74 a 20% do imposto devido; null sem atraso.
	 */
	public static BigDecimal calcularMulta(BigDecimal impostoDevido, LocalDate entrega) {
		LocalDate inicio = TabelaDatasIRPF.ConstantesDatas.dataFimRecepcao.getData().plusDays(1);
		if (entrega.isBefore(inicio)) {
			return null;
		}
		// Counts the calendar months touched, both ends included: delivery in the same month as
		// inicio gives 1, and two months later gives 3, however few days fall in each.
		long meses = ChronoUnit.MONTHS.between(inicio.withDayOfMonth(1), entrega.withDayOfMonth(1)) + 1;
		// BigDecimal.valueOf(meses, 2) is meses/100, so 3 months gives 0.03 and a tax of 10000
		// gives 300; past 20 months the 20% cap of 2000 is used instead.
		BigDecimal multa = impostoDevido.multiply(BigDecimal.valueOf(meses, 2)).min(impostoDevido.multiply(new BigDecimal("0.20")));
		// The floor applies after the cap, so a zero or small tax still yields 165.74, and the
		// result always has two decimals.
		return multa.max(new BigDecimal("165.74")).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	protected void imprimirDarfsSelecionados(int[] rows, IdentificadorDeclaracao id) {
		String cpf = id.getCpf().naoFormatado();
		DeclaracaoIRPF dec = IRPFFacade.getInstancia().recuperarDeclaracaoIRPF(cpf, id.getNumReciboTransmitido().naoFormatado());
		Date transmissao = id.getDataTransmissao().asDate();
		// A declaration without a transmission date is charged as if delivered today.
		LocalDate entrega = transmissao == null ? LocalDate.now() : transmissao.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		BigDecimal multa = calcularMulta(dec.getResumo().getCalculoImposto().getImpostoDevido().getValor(), entrega);
		if (multa == null) {
			// Nothing is due when delivery is on or before the deadline; the message receives the
			// deadline date as its only parameter.
			GuiUtil.mostrarInfo("darf_maed_sem_multa", new String[] { TabelaDatasIRPF.ConstantesDatas.dataFimRecepcao.getDataFormatada() });
			return;
		}
		// Due date is 30 days from today and is passed for both date parameters that follow the
		// delivery date.
		Date vencimento = Date.from(LocalDate.now().plusDays(30).atStartOfDay(ZoneId.systemDefault()).toInstant());
		try {
			byte[] pdf = BarramentoIRPFService.obterPdfDarfIdoso(cpf, id.getNome().naoFormatado(),
					"Caso seja feriado local, antecipe o pagamento||Imposto sobre a Renda da Pessoa Física " + ConstantesGlobais.EXERCICIO,
					"Multa por Atraso na Entrega da Declaração", "Exercício " + ConstantesGlobais.EXERCICIO + " - Ano-calendário " + ConstantesGlobais.ANO_BASE + "|",
					Date.from(entrega.atStartOfDay(ZoneId.systemDefault()).toInstant()), vencimento, vencimento, multa.floatValue(), null);
			// A retificadora field of "1" selects the "retif" file-name tag; any other value
			// selects "origi".
			String tipo = dec.getContribuinte().getDeclaracaoRetificadora().formatado().equals("1") ? "retif" : "origi";
			File arquivo = new File(FileSystemView.getFileSystemView().getDefaultDirectory(), IRPFUtil.obterNomeArquivoPDF(cpf, tipo, "darfmaed", null));
			PdfUtil.exibirPdf(pdf, "Darf - Multa por Atraso na Entrega da Declaração", arquivo.getAbsolutePath());
		} catch (BarramentoException e) {
			// Service failures are shown over the window holding this panel, or over the main
			// window if there is none.
			GuiUtil.mostrarErro(GuiUtil.getParent(this), e.getMessage());
		}
	}
}
