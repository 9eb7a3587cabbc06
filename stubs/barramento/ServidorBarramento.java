/*
 * Substituto do barramento de serviços da Receita Federal e do login gov.br, que não estão disponíveis aqui.
 * Serve só nesta máquina (localhost), para desenvolvimento e testes.
 */
package barramento;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.*;
import java.awt.image.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

import javax.imageio.*;
import javax.sound.sampled.*;

import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.*;
import org.apache.pdfbox.pdmodel.font.*;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName;

import com.google.gson.*;
import com.sun.net.httpserver.*;

public class ServidorBarramento {

	private static final String JSON = "application/json; charset=utf-8";
	private static final String CARACTERES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom ALEATORIO = new SecureRandom();

	/** Texto de cada captcha pelo token. */
	private final Map<String, String> captchas = new ConcurrentHashMap<>();
	/** Codes do login ainda não trocados; tokens de usuário emitidos. */
	private final Set<String> codigos = ConcurrentHashMap.newKeySet();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final HttpServer servidor;
	private final int portaRetorno;
	private final String cpf, nome;
	private final Path pasta;

	private ServidorBarramento(int porta, int portaRetorno, String cpf, String nome, Path pasta) throws IOException {
		this.servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		this.portaRetorno = portaRetorno;
		this.cpf = cpf;
		this.nome = nome;
		this.pasta = pasta;
		this.servidor.createContext("/barramento", this::atender);
		this.servidor.start();
	}

	public static ServidorBarramento iniciar(int porta, int portaRetorno, String cpf, String nome, Path pasta) throws IOException {
		return new ServidorBarramento(porta, portaRetorno, cpf, nome, pasta);
	}

	public String getTextoCaptcha(String token) {
		return captchas.get(token);
	}

	private void atender(HttpExchange t) throws IOException {
		String caminho = t.getRequestURI().getPath().substring(11); // sem o "/barramento"
		try {
			switch (t.getRequestMethod() + " " + caminho) {
			case "POST /captcha" -> {
				String token = UUID.randomUUID().toString(), texto = "";
				for (int i = 0; i < 6; i++) {
					texto += CARACTERES.charAt(ALEATORIO.nextInt(CARACTERES.length()));
				}
				captchas.put(token, texto);
				json(t, 200, "token", token);
			}
			case "GET /captcha/imagem", "GET /captcha/audio" -> {
				String texto = captchas.get(parametro(t, "token"));
				boolean png = caminho.endsWith("imagem");
				if (texto == null) {
					erro(t, 404, "91", "Captcha inexistente ou já utilizado.");
				} else {
					responder(t, 200, png ? "image/png" : "audio/wav", png ? imagem(texto) : audio(texto));
				}
			}
			case "POST /avaliacao" -> {
				JsonObject c = corpo(t);
				String esperado = captchas.remove(texto(c, "token"));
				if (autenticado(t) || esperado != null && esperado.equalsIgnoreCase(texto(c, "resposta"))) {
					json(t, 200, "codigoRetorno", "00", "conteudo", "http://localhost:" + servidor.getAddress().getPort()
							+ "/barramento/avaliacao/pagina?protocolo=" + URLEncoder.encode(texto(c, "protocolo"), UTF_8));
				} else {
					erro(t, 400, "90", "Os caracteres digitados não conferem com os da imagem.");
				}
			}
			case "GET /avaliacao/pagina" -> {
				String protocolo = parametro(t, "protocolo").replace("&", "&amp;").replace("<", "&lt;");
				responder(t, 200, "text/html; charset=utf-8", ("<html><body><h2>Avaliação do IRPF</h2><p>Protocolo " + protocolo + "</p></body></html>")
						.getBytes(UTF_8));
			}
			case "GET /autenticacao/login" -> {
				// Sem página de login: o usuário de partida é aceito direto
				String code = UUID.randomUUID().toString();
				codigos.add(code);
				t.getResponseHeaders().set("Location", "http://127.0.0.1:" + portaRetorno + "/retorno?code=" + code + "&state="
						+ URLEncoder.encode(parametro(t, "state"), UTF_8));
				t.sendResponseHeaders(302, -1);
				t.close();
			}
			case "POST /autenticacao/usuario" -> {
				if (codigos.remove(texto(corpo(t), "code"))) {
					String token = UUID.randomUUID().toString();
					tokens.add(token);
					json(t, 200, "cpf", cpf, "nome", nome, "token", token);
				} else {
					erro(t, 401, "10", "Código de autorização inválido.");
				}
			}
			case "POST /darf" -> responder(t, 200, "application/pdf", darf(corpo(t)));
			case "GET /carneleao" -> {
				String cpfPedido = parametro(t, "cpf"), ano = parametro(t, "ano");
				// Só dígitos, para não sair da pasta
				Path arquivo = (cpfPedido + ano).matches("\\d+") ? pasta.resolve(cpfPedido + "-" + ano + ".json") : null;
				if (!autenticado(t)) {
					erro(t, 401, "10", "Usuário não autenticado no gov.br.");
				} else if (arquivo != null && Files.isRegularFile(arquivo)) {
					responder(t, 200, JSON, Files.readAllBytes(arquivo));
				} else {
					erro(t, 404, "20", "Não há registros do Carnê-Leão do ano-calendário " + ano + " para o CPF " + formatarCpf(cpfPedido) + ".");
				}
			}
			default -> erro(t, 404, "99", "Serviço inexistente.");
			}
		} catch (RuntimeException e) {
			erro(t, 400, "99", "Pedido inválido: " + e.getMessage());
		}
	}

	private boolean autenticado(HttpExchange t) {
		String aut = t.getRequestHeaders().getFirst("Authorization");
		return aut != null && aut.startsWith("Bearer ") && tokens.contains(aut.substring(7));
	}

	/** O parâmetro da URL, ou "". */
	private static String parametro(HttpExchange t, String nome) {
		Matcher m = Pattern.compile("(^|&)" + nome + "=([^&]*)").matcher(String.valueOf(t.getRequestURI().getRawQuery()));
		return m.find() ? URLDecoder.decode(m.group(2), UTF_8) : "";
	}

	private static JsonObject corpo(HttpExchange t) {
		return JsonParser.parseReader(new InputStreamReader(t.getRequestBody(), UTF_8)).getAsJsonObject();
	}

	/** O campo como texto; ausente ou nulo vira "". */
	private static String texto(JsonObject o, String campo) {
		JsonElement e = o.get(campo);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void responder(HttpExchange t, int status, String tipo, byte[] dados) throws IOException {
		t.getResponseHeaders().set("Content-Type", tipo);
		t.sendResponseHeaders(status, dados.length);
		try (OutputStream saida = t.getResponseBody()) {
			saida.write(dados);
		}
	}

	/** Objeto JSON com os pares nome, valor. */
	private static void json(HttpExchange t, int status, String... pares) throws IOException {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pares.length; i += 2) {
			o.addProperty(pares[i], pares[i + 1]);
		}
		responder(t, status, JSON, o.toString().getBytes(UTF_8));
	}

	private static void erro(HttpExchange t, int status, String codigo, String mensagem) throws IOException {
		json(t, status, "codigoRetorno", codigo, "mensagem", mensagem);
	}

	private static String formatarCpf(String cpf) {
		return cpf.replaceFirst("^(\\d{3})(\\d{3})(\\d{3})(\\d{2})$", "$1.$2.$3-$4");
	}

	/** PNG de 225x60 com os caracteres e umas linhas de ruído. */
	private static byte[] imagem(String texto) throws IOException {
		BufferedImage img = new BufferedImage(225, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 225, 60);
		g.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i < 8; i++) {
			g.drawLine(ALEATORIO.nextInt(225), ALEATORIO.nextInt(60), ALEATORIO.nextInt(225), ALEATORIO.nextInt(60));
		}
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
		g.drawString(String.join(" ", texto.split("")), 10, 42);
		g.dispose();
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		ImageIO.write(img, "png", saida);
		return saida.toByteArray();
	}

	/** WAV: por caractere, 0,3 s de um tom que depende dele e 0,2 s de silêncio. */
	private static byte[] audio(String texto) throws IOException {
		int taxa = 8000, tom = taxa * 3 / 10, passo = tom + taxa / 5;
		byte[] dados = new byte[texto.length() * passo];
		for (int i = 0; i < texto.length(); i++) {
			double frequencia = 400 + 30 * CARACTERES.indexOf(texto.charAt(i));
			for (int j = 0; j < tom; j++) {
				dados[i * passo + j] = (byte) (90 * Math.sin(2 * Math.PI * frequencia * j / taxa));
			}
		}
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(dados), new AudioFormat(taxa, 8, 1, true, false), dados.length),
				AudioFileFormat.Type.WAVE, saida);
		return saida.toByteArray();
	}

	/** As partes entre "|", mantidas as vazias menos a última. */
	private static List<String> linhas(String texto) {
		return texto.isEmpty() ? List.of() : Arrays.asList(texto.replaceFirst("\\|$", "").split("\\|", -1));
	}

	/** Uma página A4 com todos os campos recebidos. */
	private static byte[] darf(JsonObject c) throws IOException {
		String valor = texto(c, "valor"), cnpj = texto(c, "cnpj");
		List<String> linhas = new ArrayList<>(List.of("CPF: " + formatarCpf(texto(c, "cpf")), "Nome: " + texto(c, "nome"),
				"Período de apuração: " + texto(c, "periodoApuracao"), "Data de vencimento: " + texto(c, "vencimento"),
				"Válido para pagamento até: " + texto(c, "validade"), "Valor do principal: R$ " + valor, "Valor total: R$ " + valor));
		if (!cnpj.isEmpty()) {
			linhas.add("CNPJ do fundo: " + cnpj.replaceFirst("^(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})$", "$1.$2.$3/$4-$5"));
		}
		linhas.add("");
		linhas.add(texto(c, "descricaoPrincipal"));
		linhas.addAll(linhas(texto(c, "descricoesAdicionais")));
		linhas.add("");
		linhas.addAll(linhas(texto(c, "observacoes")));
		try (PDDocument doc = new PDDocument()) {
			PDPage pagina = new PDPage(PDRectangle.A4);
			doc.addPage(pagina);
			try (PDPageContentStream s = new PDPageContentStream(doc, pagina)) {
				s.beginText();
				s.setFont(new PDType1Font(FontName.HELVETICA_BOLD), 14);
				s.setLeading(18);
				s.newLineAtOffset(50, 780);
				s.showText("DARF - Documento de Arrecadação de Receitas Federais");
				s.newLine();
				s.setFont(new PDType1Font(FontName.HELVETICA), 11);
				for (String linha : linhas) {
					s.newLine();
					s.showText(linha);
				}
				s.endText();
			}
			ByteArrayOutputStream saida = new ByteArrayOutputStream();
			doc.save(saida);
			return saida.toByteArray();
		}
	}

	/** Argumentos opcionais: porta, porta de retorno do login, CPF, nome e pasta dos JSON do Carnê-Leão. */
	public static void main(String[] args) throws IOException {
		String[] v = { "8089", "8090", "12345678909", "Contribuinte de Testes", "carneleao" };
		System.arraycopy(args, 0, v, 0, Math.min(args.length, v.length));
		iniciar(Integer.parseInt(v[0]), Integer.parseInt(v[1]), v[2], v[3], Path.of(v[4]));
		System.out.println("Barramento substituto em http://localhost:" + v[0] + "/barramento");
	}
}
