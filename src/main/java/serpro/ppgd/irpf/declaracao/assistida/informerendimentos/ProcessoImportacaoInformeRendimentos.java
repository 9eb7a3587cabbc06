/*
 * Statement process for income reports from companies; it only fixes the description shown in the
 * chooser title.
 */
package serpro.ppgd.irpf.declaracao.assistida.informerendimentos;

import serpro.ppgd.irpf.declaracao.assistida.ProcessoImportacaoInformeXML;

public class ProcessoImportacaoInformeRendimentos extends ProcessoImportacaoInformeXML {

	public ProcessoImportacaoInformeRendimentos(boolean importacao) {
		super(importacao, "Informe de Rendimentos");
	}
}
