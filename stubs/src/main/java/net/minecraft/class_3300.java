// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Stream;

/** ResourceManager: the data packs are every data/ folder on the class path. */
public final class class_3300 {
	public static final class_3300 INSTANCE = new class_3300();
	/** Bumped by a data-pack reload, so cached tags and tables are read again. */
	public int generation;

	private class_3300() {}
	private final java.util.Map<String, TreeSet<String>> listed = new java.util.HashMap<>();

	public void reload() { generation++; listed.clear(); }
	private static List<URL> find(class_2960 id) {
		try { return Collections.list(class_3300.class.getClassLoader().getResources("data/" + id.method_12836() + "/" + id.method_12832())); }
		catch (IOException e) { throw new UncheckedIOException(e); }
	}
	public List<String> readAll(class_2960 id) {
		List<String> texts = new ArrayList<>();
		for (URL url : find(id)) try (InputStream in = url.openStream()) { texts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
			catch (IOException e) { throw new UncheckedIOException(e); }
		return texts;
	}
	/**
	 * The first match in class loader order is returned; Minecraft's resource manager returns the
	 * resource from the highest-priority data pack instead.
	 */
	public Optional<class_3298> method_14486(class_2960 id) { return find(id).stream().findFirst().map(class_3298::new); }
	public class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
		return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
	}
	/** Ids ("ns:path", without .json) of the files under data/<ns>/<folder>/ in every data pack. */
	public synchronized TreeSet<String> list(String folder) { return listed.computeIfAbsent(folder, class_3300::scan); }
	private static TreeSet<String> scan(String folder) {
		TreeSet<String> ids = new TreeSet<>();
		try {
			for (URL root : Collections.list(class_3300.class.getClassLoader().getResources("data"))) {
				if (root.getProtocol().equals("jar")) {
					for (var entry : Collections.list(((JarURLConnection) root.openConnection()).getJarFile().entries())) if (entry.getName().startsWith("data/")) add(ids, entry.getName().substring(5), folder);
				} else {
					Path base = Path.of(root.toURI());
					try (Stream<Path> files = Files.walk(base)) { files.forEach(file -> add(ids, base.relativize(file).toString().replace('\\', '/'), folder)); }
				}
			}
		} catch (Exception e) { throw new IllegalStateException(e); }
		return ids;
	}
	private static void add(TreeSet<String> ids, String name, String folder) {
		int slash = name.indexOf('/');
		if (slash < 0 || !name.endsWith(".json") || !name.startsWith(folder + "/", slash + 1)) return;
		ids.add(name.substring(0, slash) + ":" + name.substring(slash + folder.length() + 2, name.length() - 5));
	}

	/** Resource. */
	public static final class class_3298 {
		private final URL url;
		class_3298(URL url) { this.url = url; }
		public BufferedReader method_43039() throws IOException { return new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)); }
	}
}
