/*
 * Reads a spec of library members, groups its lines by owning class, and rewrites each owner's
 * class file once with all of that owner's edits. The bytes of each owner come from the first jar
 * on the given class path that holds it, or else from the class file under the classes folder. The
 * patched class is always written under the classes folder. An ASM visitor chain copies the class
 * through and changes only the methods that a spec line names by name and descriptor.
 */
import org.objectweb.asm.*;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;

/**
 * Build tool: gives compiled library members the defaults that the app's code relies on.
 * Run as: java -cp asm.jar PatchLibraries.java CLASSES_DIR SPEC [CLASSPATH]. An owner that a jar of CLASSPATH holds
 * is read from that jar (else from CLASSES_DIR) and written patched into CLASSES_DIR. Lines of the spec (# starts a
 * comment):
 *   default OWNER NAME DESC               the interface's abstract void method NAME gets an empty default body
 *   annotationdefault OWNER NAME DESC INT the annotation's int element NAME gets the default value INT
 */
public class PatchLibraries {
    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]);
        // Keyed by internal owner name in spec order, so each class is read and written once
        // however many lines name it.
        Map<String, List<String[]>> byOwner = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            // Fields are split on any run of whitespace. A line with only one field fails at once
            // with an index error, and one missing later fields fails when its owner is visited.
            String[] f = line.trim().split("\\s+");
            if (!f[0].equals("default") && !f[0].equals("annotationdefault")) {
                throw new IllegalArgumentException("unknown spec line: " + line);
            }
            byOwner.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
        }
        for (Map.Entry<String, List<String[]>> e : byOwner.entrySet()) {
            String owner = e.getKey();
            Path path = root.resolve(owner + ".class");
            // Jar bytes take precedence over a class file already under the root. Without a third
            // argument only the root is searched.
            byte[] original = args.length > 2 ? fromJar(args[2], owner + ".class") : null;
            if (original == null && !Files.exists(path)) {
                System.out.println("PatchLibraries: " + owner + " not found (no class path given?), not patched");
                continue;
            }
            ClassReader reader = new ClassReader(original != null ? original : Files.readAllBytes(path));
            Files.createDirectories(path.getParent());
            // COMPUTE_MAXS makes the writer work out max stack and locals itself, so the numbers
            // passed to visitMaxs below do not decide the result.
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            List<String[]> specs = e.getValue();
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                    // The first spec matching both name and descriptor wins. A method no spec
                    // names falls through to the plain copy at the end.
                    for (String[] f : specs) {
                        if (!f[2].equals(name) || !f[3].equals(desc)) continue;
                        if (f[0].equals("default")) {
                            // Clearing ACC_ABSTRACT turns the interface method into a default
                            // method. Its body is emitted in visitEnd, since an abstract method
                            // reaches the visitor with no code.
                            return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access & ~Opcodes.ACC_ABSTRACT, name, desc, signature, exceptions)) {
                                @Override
                                public void visitEnd() {
                                    super.visitCode();
                                    super.visitInsn(Opcodes.RETURN);
                                    // getArgumentsAndReturnSizes packs the argument slots, this
                                    // included, above two bits of return size. For (I)V it is 8,
                                    // and shifting by 2 gives 2 locals.
                                    super.visitMaxs(0, Type.getArgumentsAndReturnSizes(desc) >> 2);
                                    super.visitEnd();
                                }
                            };
                        }
                        if (f[0].equals("annotationdefault")) {
                            return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, signature, exceptions)) {
                                @Override
                                public void visitEnd() {
                                    AnnotationVisitor value = super.visitAnnotationDefault();
                                    // A null name sets the element's default value itself. f[4]
                                    // must parse as an int, or the run stops with
                                    // NumberFormatException.
                                    value.visit(null, Integer.valueOf(f[4]));
                                    value.visitEnd();
                                    super.visitEnd();
                                }
                            };
                        }
                    }
                    return super.visitMethod(access, name, desc, signature, exceptions);
                }
            }, 0);
            // Creates the class file under the root, or overwrites it.
            Files.write(path, writer.toByteArray());
        }
    }

    /**
     * Scans the class path entries in order and returns the bytes of the first jar that has the
     * entry, or null. Directories and other non-jar entries are skipped.
     */
    private static byte[] fromJar(String classPath, String entry) throws Exception {
        for (String jar : classPath.split(File.pathSeparator)) {
            if (!jar.endsWith(".jar")) continue;
            try (JarFile file = new JarFile(jar)) {
                if (file.getEntry(entry) != null) return file.getInputStream(file.getEntry(entry)).readAllBytes();
            }
        }
        return null;
    }
}
