/*
 * Message codes whose constant names are the keys looked up in the mensagens bundle.
 */
package serpro.ppgd.irpf.tabelas;

public enum CodigoTabelaMensagens {
	CODIGO_00500
}
