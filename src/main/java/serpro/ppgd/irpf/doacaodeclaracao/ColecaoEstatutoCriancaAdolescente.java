package serpro.ppgd.irpf.doacaodeclaracao;

/** Doações aos fundos da criança e do adolescente (ECA), com as mesmas informações e regras das do idoso. */
public class ColecaoEstatutoCriancaAdolescente extends ColecaoEstatutoIdoso {
}
