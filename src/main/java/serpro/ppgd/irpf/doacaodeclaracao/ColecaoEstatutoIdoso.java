package serpro.ppgd.irpf.doacaodeclaracao;

import java.util.ArrayList;
import java.util.List;

public class ColecaoEstatutoIdoso {

	private List<EstatutoIdoso> itens = new ArrayList<>();

	public List<EstatutoIdoso> itens() {
		return this.itens;
	}

	public boolean todasDoacoesZeradas() {
		return this.itens.stream().allMatch(d -> d.getValor().isVazio());
	}
}
