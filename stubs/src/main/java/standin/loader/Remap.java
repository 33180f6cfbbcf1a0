// Stand-in for the NeoForge toolchain's remapper, not available here: renames by a table of intermediary to Mojang names.
package standin.loader;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/** Arguments: the table, then pairs of a jar and the folder its remapped content goes to. Names not in the table stay. */
public final class Remap extends Remapper {
	private static final Pattern DESCRIPTOR = Pattern.compile("L(net/minecraft/[\\w/$]+);");
	private final Map<String, String> table = new HashMap<>();

	// Intermediary names are unique, so a member is looked up by its name alone; a nested class follows its outer class
	@Override public String map(String name) {
		String mapped = table.get(name);
		int nest = name.lastIndexOf('$');
		return mapped != null ? mapped : nest > 0 ? map(name.substring(0, nest)) + name.substring(nest) : name;
	}
	@Override public String mapMethodName(String owner, String name, String descriptor) { return table.getOrDefault(name, name); }
	@Override public String mapInvokeDynamicMethodName(String name, String descriptor) { return table.getOrDefault(name, name); }
	@Override public String mapFieldName(String owner, String name, String descriptor) { return table.getOrDefault(name, name); }
	@Override public String mapRecordComponentName(String owner, String name, String descriptor) { return table.getOrDefault(name, name); }
	// What a refmap does: the descriptors in the mixins' target strings follow the classes
	@Override public Object mapValue(Object value) {
		return value instanceof String s ? DESCRIPTOR.matcher(s).replaceAll(m -> "L" + map(m.group(1)).replace("$", "\\$") + ";") : super.mapValue(value);
	}

	// The stand-ins share one package; spread over Mojang's packages, what that package let through is opened, as an access transformer would
	private static final class Open extends ClassVisitor {
		private final boolean open;

		Open(ClassVisitor next, boolean open) { super(Opcodes.ASM9, next); this.open = open; }
		private int open(int access) { return open && (access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_PRIVATE)) == 0 ? access & ~Opcodes.ACC_PROTECTED | Opcodes.ACC_PUBLIC : access; }
		@Override public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) { super.visit(version, open(access), name, signature, superName, interfaces); }
		@Override public void visitInnerClass(String name, String outer, String inner, int access) { super.visitInnerClass(name, outer, inner, open(access)); }
		@Override public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) { return super.visitField(open(access), name, descriptor, signature, value); }
		@Override public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) { return super.visitMethod(open(access), name, descriptor, signature, exceptions); }
	}

	public static void main(String[] args) throws Exception {
		Remap remap = new Remap();
		for (String line : Files.readAllLines(Path.of(args[0]))) if (!line.isBlank()) remap.table.put(line.split("\\s+")[0], line.split("\\s+")[1]);
		for (int i = 1; i < args.length; i += 2)
			try (ZipFile jar = new ZipFile(args[i])) {
				for (ZipEntry entry : java.util.Collections.list(jar.entries())) {
					if (entry.isDirectory() || entry.getName().equals("META-INF/MANIFEST.MF")) continue;
					byte[] bytes;
					String name = entry.getName();
					try (InputStream in = jar.getInputStream(entry)) { bytes = in.readAllBytes(); }
					if (name.endsWith(".class")) {
						ClassWriter out = new ClassWriter(0);
						new ClassReader(bytes).accept(new Open(new ClassRemapper(out, remap), name.startsWith("net/minecraft/")), 0);
						bytes = out.toByteArray();
						name = remap.map(name.substring(0, name.length() - 6)) + ".class";
					}
					Path file = Path.of(args[i + 1], name);
					Files.createDirectories(file.getParent());
					Files.write(file, bytes);
				}
			}
	}
}
