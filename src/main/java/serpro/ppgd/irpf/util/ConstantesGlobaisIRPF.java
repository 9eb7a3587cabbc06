package serpro.ppgd.irpf.util;

import java.time.LocalDate;

import serpro.ppgd.irpf.tabelas.TabelaDatasIRPF;

public class ConstantesGlobaisIRPF {

	/** Verdadeiro até o último dia do prazo de entrega. */
	public static final boolean EM_FASE_ENTREGA = !LocalDate.now().isAfter(TabelaDatasIRPF.ConstantesDatas.dataFimRecepcao.getData());
}
