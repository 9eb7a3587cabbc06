/*
 * Persists declarations as JSON with one shared Gson. Its adapter writes every Informacao,
 * subclasses included, as a bare string of its content and rebuilds it through the runtime class's
 * no-argument constructor. The file name comes from the CPF and the receipt number, so a
 * declaration in progress and each transmitted one for the same CPF sit side by side. The folder
 * is read from configuration on each call, and listing parses every JSON file in it. I/O failures
 * surface as UncheckedIOException.
 */
package serpro.ppgd.irpf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import serpro.ppgd.negocio.Informacao;
import serpro.ppgd.negocio.util.FabricaUtilitarios;

/**
 * Guarda as declarações como arquivos JSON na pasta da configuração aplicacao.pasta.declaracoes: CPF.json em
 * preenchimento, CPF-RECIBO.json transmitida.
 */
public class IRPFFacade {

	/** Grava cada Informacao como o seu texto. */
	public static final Gson GSON = new GsonBuilder().setPrettyPrinting().registerTypeHierarchyAdapter(Informacao.class, new AdaptadorInformacao()).create();

	private static final IRPFFacade instancia = new IRPFFacade();

	public static IRPFFacade getInstancia() {
		return instancia;
	}

	/**
	 * The folder is looked up from the properties on every call rather than cached.
	 */
	private Path pasta() {
		return Paths.get(FabricaUtilitarios.getProperties().getProperty("aplicacao.pasta.declaracoes"));
	}

	/**
	 * Example: cpf 111 with recibo 22 gives 111-22.json, while an empty recibo gives 111.json.
	 */
	private Path arquivo(String cpf, String recibo) {
		return pasta().resolve(cpf + (recibo.isEmpty() ? "" : "-" + recibo) + ".json");
	}

	/** recibo vazio: a declaração em preenchimento; null quando não existe. */
	public DeclaracaoIRPF recuperarDeclaracaoIRPF(String cpf, String recibo) {
		Path p = arquivo(cpf, recibo);
		try {
			// A missing file gives null, which exibirDeclaracao treats as having no declaration
			// open.
			return Files.exists(p) ? GSON.fromJson(Files.readString(p, StandardCharsets.UTF_8), DeclaracaoIRPF.class) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Os identificadores das declarações transmitidas ou das em preenchimento. */
	public List<IdentificadorDeclaracao> listarDeclaracoes(boolean transmitidas) {
		List<IdentificadorDeclaracao> lista = new ArrayList<>();
		if (Files.isDirectory(pasta())) {
			try (Stream<Path> arquivos = Files.list(pasta())) {
				// Only names ending in .json are read, sorted by path, so the list order follows
				// the file names.
				for (Path p : (Iterable<Path>) arquivos.filter(a -> a.toString().endsWith(".json")).sorted()::iterator) {
					// Each file is parsed in full just to read its identifier.
					IdentificadorDeclaracao id = GSON.fromJson(Files.readString(p, StandardCharsets.UTF_8), DeclaracaoIRPF.class).getIdentificadorDeclaracao();
					// The receipt number decides the status: a non-empty one marks the declaration
					// as transmitted.
					if (id.isTransmitida() == transmitidas) {
						lista.add(id);
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return lista;
	}

	public void salvarDeclaracao(DeclaracaoIRPF dec) {
		IdentificadorDeclaracao id = dec.getIdentificadorDeclaracao();
		try {
			// Creates the folder on the first save; a folder that already exists is left as it is.
			Files.createDirectories(pasta());
			// The receipt number is part of the name, so a declaration with a receipt goes to its
			// own file. A file with the same name is overwritten.
			Files.writeString(arquivo(id.getCpf().naoFormatado(), id.getNumReciboTransmitido().naoFormatado()), GSON.toJson(dec), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Registered as a type-hierarchy adapter, so it is used for Informacao and every subclass of
	 * it.
	 */
	private static class AdaptadorInformacao implements JsonSerializer<Informacao>, JsonDeserializer<Informacao> {

		public JsonElement serialize(Informacao informacao, Type tipo, JsonSerializationContext contexto) {
			// Only the content string is written; no other state of the Informacao reaches the
			// file.
			return new JsonPrimitive(informacao.getConteudo());
		}

		public Informacao deserialize(JsonElement json, Type tipo, JsonDeserializationContext contexto) {
			try {
				// Instantiates the type Gson passes in, so each such type needs an accessible
				// no-argument constructor. Reflective failures become IllegalStateException.
				Informacao informacao = (Informacao) ((Class<?>) tipo).getDeclaredConstructor().newInstance();
				informacao.setConteudo(json.getAsString());
				return informacao;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
