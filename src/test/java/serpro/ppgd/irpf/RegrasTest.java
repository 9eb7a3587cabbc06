/*
 * Unit tests of business rules that need no main window. They build declarations from small JSON
 * strings through the facade's GSON and check the ECA deduction cap, repeated and incomplete fund
 * donations, Valor and CNPJ formatting, the late-filing fine and the captcha input filter.
 */
package serpro.ppgd.irpf;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.Test;

import serpro.ppgd.irpf.doacaodeclaracao.ColecaoEstatutoCriancaAdolescente;
import serpro.ppgd.irpf.gui.dialogs.PainelImprimirDARFMaed;
import serpro.ppgd.irpf.gui.nuvem.CaptchaDocumentFilter;
import serpro.ppgd.negocio.CNPJ;
import serpro.ppgd.negocio.Valor;

class RegrasTest {

	private static DeclaracaoIRPF declaracao(String eca) {
		// The tax due is fixed at 10.000,00, so the ECA cap in these tests is 300,00; the given
		// items are placed in the ECA list.
		return IRPFFacade.GSON.fromJson("{'resumo':{'calculoImposto':{'impostoDevido':'10.000,00'}},'colecaoEstatutoCriancaAdolescente':{'itens':[" + eca + "]}}", DeclaracaoIRPF.class);
	}

	@Test
	void ecaLimitadoA3PorCentoDoImpostoDevido() {
		// 200,00 plus 150,00 gives a gross total of 350,00.
		ColecaoEstatutoCriancaAdolescente eca = declaracao("{'valor':'200,00'},{'valor':'150,00'}").getColecaoEstatutoCriancaAdolescente();
		assertEquals("350,00", eca.getTotalDeducaoIncentivoBruto().formatado());
		// The net total is capped at 3% of 10.000,00, which is 300,00.
		assertEquals("300,00", eca.getTotalDeducaoIncentivoLiquido().formatado());
		assertTrue(eca.getTotalDeducaoIncentivoBruto().comparacao(">", eca.getTotalDeducaoIncentivoLiquido()));
		// A single 300,00 equals the cap exactly, so the gross total is not greater than the net
		// total.
		eca = declaracao("{'valor':'300,00'}").getColecaoEstatutoCriancaAdolescente();
		assertFalse(eca.getTotalDeducaoIncentivoBruto().comparacao(">", eca.getTotalDeducaoIncentivoLiquido()));
	}

	@Test
	void ecaFundoRepetidoEDadosIncompletos() {
		String n = "{'tipoFundo':'N','cnpjFundo':'05537755000100','valor':'10,00'}";
		// The CNPJs differ, so there is no repeat.
		assertFalse(declaracao(n + ",{'tipoFundo':'N','cnpjFundo':'00394601000126','valor':'5,00'}").getColecaoEstatutoCriancaAdolescente().existeMaisDeUmaDoacaoParaMesmoFundo());
		// The same CNPJ with its mask still counts as a repeat, so fund CNPJs are compared without
		// formatting.
		assertTrue(declaracao(n + ",{'tipoFundo':'N','cnpjFundo':'05.537.755/0001-00','valor':'5,00'}").getColecaoEstatutoCriancaAdolescente().existeMaisDeUmaDoacaoParaMesmoFundo());
		// A municipal fund with uf and municipio is complete even when its CNPJ is just "1".
		assertFalse(declaracao(n + ",{'tipoFundo':'M','uf':'SP','municipio':'Campinas','cnpjFundo':'1','valor':'1,00'}").getColecaoEstatutoCriancaAdolescente().existeDoacaoComDadosIncompletos());
		// The incomplete cases are: no fund type, no CNPJ, zero value, a state fund without uf,
		// and a municipal fund without municipio.
		for (String incompleta : new String[] { "{'cnpjFundo':'1','valor':'1,00'}", "{'tipoFundo':'N','valor':'1,00'}", "{'tipoFundo':'N','cnpjFundo':'1','valor':'0,00'}",
				"{'tipoFundo':'E','cnpjFundo':'1','valor':'1,00'}", "{'tipoFundo':'M','uf':'SP','cnpjFundo':'1','valor':'1,00'}" }) {
			assertTrue(declaracao(n + "," + incompleta).getColecaoEstatutoCriancaAdolescente().existeDoacaoComDadosIncompletos(), incompleta);
		}
	}

	@Test
	void valoresEMascaras() {
		Valor v = new Valor();
		v.setConteudo("1.234,05");
		assertEquals("1.234,05", v.formatado());
		// The integer part drops the thousands separator.
		assertEquals("1234", v.getParteInteira());
		assertEquals("05", v.getParteDecimal());
		CNPJ cnpj = new CNPJ();
		cnpj.setConteudo("05537755000100");
		assertEquals("05.537.755/0001-00", cnpj.formatado());
	}

	@Test
	void multaPorAtrasoNaEntrega() {
		BigDecimal devido = new BigDecimal("10000.00");
		// 300.00 is 3% of 10.000,00.
		assertEquals(new BigDecimal("300.00"), PainelImprimirDARFMaed.calcularMulta(devido, LocalDate.of(2026, 7, 15)));
		assertEquals(new BigDecimal("165.74"), PainelImprimirDARFMaed.calcularMulta(devido, LocalDate.of(2026, 5, 30)));
		// 2000.00 is 20% of the tax due, the largest result tested.
		assertEquals(new BigDecimal("2000.00"), PainelImprimirDARFMaed.calcularMulta(devido, LocalDate.of(2028, 1, 2)));
		// Null means no fine, here for a delivery date one day before the earliest date tested.
		assertNull(PainelImprimirDARFMaed.calcularMulta(devido, LocalDate.of(2026, 5, 29)));
	}

	@Test
	void captchaAceitaSoLetrasEDigitosAteSeisCaracteres() {
		JTextField campo = new JTextField();
		((AbstractDocument) campo.getDocument()).setDocumentFilter(new CaptchaDocumentFilter());
		// The whole string is inserted in one edit. The filter drops the hyphen and the space, and
		// keeps only the first six letters and digits that remain.
		campo.replaceSelection("a1-b 2c3d4");
		assertEquals("a1b2c3", campo.getText());
	}
}
