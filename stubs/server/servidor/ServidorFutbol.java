// Working replacement of the app's web server (www.futbolwidget.example), which can't be had
// here. It serves /operanueve, as the app calls it through the JVM's proxy settings:
//   a=13 (p1 language): the current match data, read from the data file at each request, so an
//        edit shows at the next refresh;
//   a=14 (p1 registration id, p2 language): records the id and answers "idandroid,ok", or
//        "idandroid,no" when p1 is empty or registrations are closed.
// Run: java stubs/server/servidor/ServidorFutbol.java <port> <data file> [closed]
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorFutbol {

	private final HttpServer servidor;
	private final Path datos;
	private final boolean registrosAbiertos;
	private final Set<String> registrados = ConcurrentHashMap.newKeySet();

	public ServidorFutbol(int puerto, Path datos, boolean registrosAbiertos) throws IOException {
		this.datos = datos;
		this.registrosAbiertos = registrosAbiertos;
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		servidor.createContext("/operanueve", this::atiende);
	}

	public void arranca() {
		servidor.start();
	}

	public void para() {
		servidor.stop(0);
	}

	public Set<String> registrados() {
		return registrados;
	}

	private void atiende(HttpExchange peticion) throws IOException {
		Map<String, String> parametros = parametros(peticion.getRequestURI().getRawQuery());
		String respuesta;
		int codigo = 200;
		switch (parametros.getOrDefault("a", "")) {
		case "13":
			respuesta = new String(Files.readAllBytes(datos), StandardCharsets.UTF_8).trim();
			break;
		case "14":
			String id = parametros.getOrDefault("p1", "");
			if (id.isEmpty() || !registrosAbiertos) {
				respuesta = "idandroid,no";
			} else {
				registrados.add(id);
				System.out.println("registrado: " + id + " (" + parametros.get("p2") + ")");
				respuesta = "idandroid,ok";
			}
			break;
		default:
			codigo = 404;
			respuesta = "";
		}
		byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
		peticion.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		peticion.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream salida = peticion.getResponseBody()) {
			salida.write(cuerpo);
		}
	}

	private static Map<String, String> parametros(String query) throws IOException {
		Map<String, String> parametros = new HashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				int igual = par.indexOf('=');
				String nombre = igual < 0 ? par : par.substring(0, igual);
				String valor = igual < 0 ? "" : par.substring(igual + 1);
				parametros.put(nombre, URLDecoder.decode(valor, "UTF-8"));
			}
		}
		return parametros;
	}

	public static void main(String[] args) throws IOException {
		boolean abiertos = args.length < 3 || !args[2].equals("closed");
		new ServidorFutbol(Integer.parseInt(args[0]), Paths.get(args[1]), abiertos).arranca();
		System.out.println("serving /operanueve on 127.0.0.1:" + args[0] + " from " + args[1]);
	}
}
