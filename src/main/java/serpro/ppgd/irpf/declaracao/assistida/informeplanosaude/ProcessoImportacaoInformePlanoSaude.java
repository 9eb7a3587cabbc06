/*
 * Statement process for health plan reports; it only fixes the description shown in the chooser
 * title.
 */
package serpro.ppgd.irpf.declaracao.assistida.informeplanosaude;

import serpro.ppgd.irpf.declaracao.assistida.ProcessoImportacaoInformeXML;

public class ProcessoImportacaoInformePlanoSaude extends ProcessoImportacaoInformeXML {

	public ProcessoImportacaoInformePlanoSaude(boolean importacao) {
		super(importacao, "Informe de Plano de Saúde");
	}
}
