/*
 * Sends requests to the IRPF service bus over HTTP and runs the loopback listener that completes
 * the gov.br login. Every public call goes through the byte-level chamar. It builds the request
 * from the configured base URL, adds a bearer token when one is given, and turns any non-200
 * answer into a BarramentoException. The typed overload then parses the body with the shared Gson.
 * The login handler stores the resulting user in a static field, which later calls read through
 * getUsuarioLogado, such as the logged-in evaluation link and the Carnê-Leão import. The listener
 * has to be running when the browser comes back, and starting it again first stops the previous
 * one.
 */
package serpro.ppgd.irpf.nuvem;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpServer;

import serpro.ppgd.irpf.IRPFFacade;
import serpro.ppgd.irpf.exception.BarramentoException;
import serpro.ppgd.irpf.rendpf.MesRendPF;
import serpro.ppgd.negocio.ConstantesGlobais;
import serpro.ppgd.negocio.util.FabricaUtilitarios;
import serpro.ppgd.negocio.util.LogPPGD;

/** Cliente HTTP do barramento de serviços do IRPF, no endereço da configuração barramento.url. */
public class BarramentoIRPFService {

	/**
	 * Read once when the class loads, from the configuration that FabricaUtilitarios.getProperties
	 * returns, where a system property of the same name takes precedence over the file.
	 */
	private static final String URL = FabricaUtilitarios.getProperties().getProperty("barramento.url");

	/** Leva o navegador ao login gov.br, que volta ao servidor local com o code e o state. */
	public static final String URL_AUTENTICACAO_GOV_LOGIN_REDIRECT = URL + "/autenticacao/login";

	/**
	 * One client is shared by every call. It limits only the connection phase, to 10 seconds,
	 * while chamar gives each request its own 30-second overall timeout.
	 */
	private static final HttpClient CLIENTE = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	/**
	 * The running loopback listener, or null when none is running. initHTTPLocalhostServer
	 * replaces it and stopHTTPLocalhostServer clears it.
	 */
	private static HttpServer servidorLocal;

	/**
	 * Set only by the /retorno handler after the code has been exchanged successfully. It stays
	 * null until then, and nothing in this class resets it.
	 */
	private static UsuarioLogado usuarioLogado;

	/**
	 * Returns null until a login has completed.
	 */
	public static UsuarioLogado getUsuarioLogado() {
		return usuarioLogado;
	}

	/** POST do corpo em JSON, ou GET sem corpo; uma resposta de erro vira BarramentoException. */
	private static byte[] chamar(String caminho, Object corpo, String token) throws BarramentoException {
		// The path is appended as is, so query values such as the captcha token or the CPF must
		// already be valid URI characters, or URI.create throws IllegalArgumentException.
		HttpRequest.Builder pedido = HttpRequest.newBuilder(URI.create(URL + caminho)).timeout(Duration.ofSeconds(30));
		// With a null token the call goes without authentication, which the captcha, Darf and
		// captcha-based evaluation calls use.
		if (token != null) {
			pedido.header("Authorization", "Bearer " + token);
		}
		// Any non-null body makes this a POST with the body serialised by Gson, so even the empty
		// Map.of() in obterCaptcha sends "{}". Without a body, the builder's default GET is used.
		if (corpo != null) {
			pedido.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(IRPFFacade.GSON.toJson(corpo)));
		}
		HttpResponse<byte[]> resposta;
		try {
			resposta = CLIENTE.send(pedido.build(), HttpResponse.BodyHandlers.ofByteArray());
		} catch (IOException e) {
			// Uses the exception's message, falling back to its cause's message. When neither
			// exists, the user is told to check the internet connection instead.
			String causa = e.getMessage() != null ? e.getMessage() : e.getCause() != null ? e.getCause().getMessage() : null;
			throw new BarramentoException("99", "Não foi possível acessar o serviço da Receita Federal" + (causa != null ? ": " + causa : ". Verifique a conexão com a internet."));
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that code further up still sees the interruption
			// after it becomes a BarramentoException.
			Thread.currentThread().interrupt();
			throw new BarramentoException("99", "Operação interrompida.");
		}
		// Only status 200 counts as success, so any other status, including other 2xx codes, is
		// reported as an error.
		if (resposta.statusCode() != 200) {
			RetornoBarramento erro = null;
			try {
				// The error body is read as a RetornoBarramento, and if it parses, its code and
				// message reach the user unchanged. An empty body parses to null and falls through
				// to the generic message.
				erro = IRPFFacade.GSON.fromJson(new String(resposta.body(), StandardCharsets.UTF_8), RetornoBarramento.class);
			} catch (JsonParseException e) {
				// A body that is not JSON is only logged, and the status is used instead. For
				// example, a 503 becomes code "503" with a message citing error 503.
				LogPPGD.erro(e.getMessage());
			}
			throw erro != null ? new BarramentoException(erro.getCodigoRetorno(), erro.getMensagem())
					: new BarramentoException(String.valueOf(resposta.statusCode()), "O serviço da Receita Federal respondeu com erro " + resposta.statusCode() + ".");
		}
		return resposta.body();
	}

	private static <T> T chamar(String caminho, Object corpo, String token, Class<T> tipo) throws BarramentoException {
		// Decodes the body as UTF-8 and maps it to the requested type. A malformed body surfaces
		// as Gson's unchecked JsonParseException, not as a BarramentoException.
		return IRPFFacade.GSON.fromJson(new String(chamar(caminho, corpo, token), StandardCharsets.UTF_8), tipo);
	}

	public static Captcha obterCaptcha() throws BarramentoException {
		// The empty map makes chamar send a POST with the body "{}" rather than a GET.
		return chamar("/captcha", Map.of(), null, Captcha.class);
	}

	/** PNG. */
	public static byte[] obterImagemCaptcha(String token) throws BarramentoException {
		// An anonymous GET, with the token appended to the query without encoding.
		return chamar("/captcha/imagem?token=" + token, null, null);
	}

	/** WAV. */
	public static byte[] obterAudioCaptcha(String token) throws BarramentoException {
		return chamar("/captcha/audio?token=" + token, null, null);
	}

	/** Com o usuário logado, sem captcha. */
	public static RetornoBarramento obterLinkAvaliacao(String protocolo) throws BarramentoException {
		// Requires a completed login, because usuarioLogado is dereferenced here and a null user
		// throws NullPointerException.
		return chamar("/avaliacao", Map.of("protocolo", protocolo), usuarioLogado.getToken(), RetornoBarramento.class);
	}

	public static RetornoBarramento obterLinkAvaliacao(String protocolo, String token, String resposta) throws BarramentoException {
		// An anonymous call in which the captcha token and the user's answer travel in the JSON
		// body with the protocol. Map.of throws NullPointerException if any of the three values is
		// null.
		return chamar("/avaliacao", Map.of("protocolo", protocolo, "token", token, "resposta", resposta), null, RetornoBarramento.class);
	}

	/** O PDF do Darf; observações e descrições separam as linhas com "|". */
	public static byte[] obterPdfDarfIdoso(String cpf, String nome, String observacoes, String descricaoPrincipal, String descricoesAdicionais, Date periodoApuracao,
			Date vencimento, Date validade, float valor, String cnpjFundo) throws BarramentoException {
		// Created on each call, because SimpleDateFormat instances are not thread-safe. All three
		// dates go out as day/month/four-digit year.
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		// Every value is sent as a string. The amount gets Brazilian grouping and two decimals, so
		// 1234.5f becomes "1.234,50". A null CNPJ is sent as "" because Map.of rejects null
		// values, so every other argument must be non-null. The answer is the raw PDF bytes.
		return chamar("/darf", Map.of("cpf", cpf, "nome", nome, "observacoes", observacoes, "descricaoPrincipal", descricaoPrincipal, "descricoesAdicionais", descricoesAdicionais,
				"periodoApuracao", f.format(periodoApuracao), "vencimento", f.format(vencimento), "validade", f.format(validade), "valor",
				String.format(new Locale("pt", "BR"), "%,.2f", valor), "cnpj", cnpjFundo == null ? "" : cnpjFundo), null);
	}

	/** Os meses do Carnê-Leão do CPF no ano-base. */
	public static MesRendPF[] obterMesesCarneLeao(String cpf, String anoBase, String token) throws BarramentoException {
		// The CPF and the year go into the query string, and the JSON array maps directly to
		// MesRendPF objects, each carrying its own month number.
		return chamar("/carneleao?cpf=" + cpf + "&ano=" + anoBase, null, token, MesRendPF[].class);
	}

	/**
	 * Espera em 127.0.0.1 (porta da configuração barramento.login.porta) a volta do navegador com o code e o state; com o
	 * state certo obtém o usuário e executa sucesso na thread de eventos, senão erro.
	 */
	public static void initHTTPLocalhostServer(Runnable sucesso, Runnable erro, String state) throws BarramentoException {
		// Stops any previous listener first so that the port is free again.
		stopHTTPLocalhostServer();
		// Throws NumberFormatException if the property is missing or not numeric.
		int porta = Integer.parseInt(FabricaUtilitarios.getProperties().getProperty("barramento.login.porta"));
		try {
			// Binds only to the loopback address, so the listener can only be reached from the
			// same machine. A backlog of 0 means the system default.
			servidorLocal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		} catch (IOException e) {
			throw new BarramentoException("99", "Não foi possível aguardar o login na porta " + porta + ": " + e.getMessage());
		}
		// With no executor set, this handler runs on the HttpServer's dispatcher thread, not on
		// the Swing event thread.
		servidorLocal.createContext("/retorno", troca -> {
			Map<String, String> parametros = new HashMap<>();
			// A missing query becomes the text "null", giving one entry that can never match the
			// state. Values are URL-decoded and keys are not, so "code=a%2Bb&state=x" yields the
			// code "a+b". For a repeated key, the last value wins.
			for (String par : String.valueOf(troca.getRequestURI().getRawQuery()).split("&")) {
				String[] nv = par.split("=", 2);
				parametros.put(nv[0], nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
			}
			boolean ok = false;
			// Checks the state of this login attempt before calling the bus, so a callback
			// carrying another state is rejected without any request. The code must also be
			// present.
			if (state.equals(parametros.get("state")) && parametros.get("code") != null) {
				try {
					// Exchanges the one-time code for the user, and success is recorded only after
					// this call returns.
					usuarioLogado = chamar("/autenticacao/usuario", Map.of("code", parametros.get("code")), null, UsuarioLogado.class);
					ok = true;
				} catch (BarramentoException e) {
					LogPPGD.erro(e.getMessage());
				}
			}
			// The browser always receives a 200 page, with the outcome given in its text.
			byte[] pagina = ("<html><body><h3>" + (ok ? "Login concluído." : "Não foi possível concluir o login.") + "</h3><p>Volte ao programa IRPF "
					+ ConstantesGlobais.EXERCICIO + ".</p></body></html>").getBytes(StandardCharsets.UTF_8);
			troca.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// Giving the exact byte length sends a fixed-length body, so exactly that many bytes
			// must be written. Closing the stream completes the exchange.
			troca.sendResponseHeaders(200, pagina.length);
			try (OutputStream saida = troca.getResponseBody()) {
				saida.write(pagina);
			}
			// Hands the outcome to the Swing event thread. The listener keeps running afterwards,
			// until stopHTTPLocalhostServer or the next initHTTPLocalhostServer stops it.
			SwingUtilities.invokeLater(ok ? sucesso : erro);
		});
		servidorLocal.start();
	}

	public static void stopHTTPLocalhostServer() {
		if (servidorLocal != null) {
			// A delay of 0 stops the listener without waiting for exchanges in progress. Resetting
			// the field makes a second call do nothing.
			servidorLocal.stop(0);
			servidorLocal = null;
		}
	}
}
