import org.objectweb.asm.*;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;

/**
 * Build tool: adds to compiled library classes the hidden-named members that the app's code calls on them.
 * Run as: java -cp asm.jar PatchLibraries.java CLASSES_DIR SPEC [CLASSPATH]. An owner that a jar of CLASSPATH holds
 * is read from that jar (else from CLASSES_DIR) and written patched into CLASSES_DIR. A delegate whose target is
 * declared in the owner with the same DESC takes over its generic signature. Lines of the spec (# starts a comment):
 *   method  OWNER NAME DESC TARGET        instance method NAME that calls TARGET (same DESC) on this
 *   static  OWNER NAME DESC TCLASS TNAME  static method NAME that calls static TCLASS.TNAME (same DESC)
 *   field   OWNER NAME DESC TNAME         static final field NAME holding the value of static field TNAME
 *   implements OWNER INTERFACE [SIGNATURE] OWNER also implements INTERFACE (SIGNATURE: the class's new generic signature)
 *   default OWNER NAME DESC               the interface's abstract void method NAME gets an empty default body
 *   annotationdefault OWNER NAME DESC INT the annotation's int element NAME gets the default value INT
 */
public class PatchLibraries {
    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]);
        Map<String, List<String[]>> byOwner = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.trim().split("\\s+");
            byOwner.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
        }
        for (Map.Entry<String, List<String[]>> e : byOwner.entrySet()) {
            String owner = e.getKey();
            Path path = root.resolve(owner + ".class");
            byte[] original = args.length > 2 ? fromJar(args[2], owner + ".class") : null;
            if (original == null && !Files.exists(path)) {
                System.out.println("PatchLibraries: " + owner + " not found (no class path given?), not patched");
                continue;
            }
            ClassReader reader = new ClassReader(original != null ? original : Files.readAllBytes(path));
            Files.createDirectories(path.getParent());
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            List<String[]> specs = e.getValue();
            List<String[]> fields = new ArrayList<>();
            for (String[] f : specs) if (f[0].equals("field")) fields.add(f);
            boolean[] hasClinit = {false};
            Map<String, String> signatures = new HashMap<>();
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    List<String> all = new ArrayList<>(Arrays.asList(interfaces == null ? new String[0] : interfaces));
                    for (String[] f : specs) {
                        if (f[0].equals("implements") && !all.contains(f[2])) {
                            all.add(f[2]);
                            if (f.length > 3) signature = f[3];
                        }
                    }
                    super.visit(version, access, name, signature, superName, all.toArray(new String[0]));
                }

                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                    signatures.put(name + desc, signature);
                    for (String[] f : specs) {
                        if (!f[2].equals(name) || !f[3].equals(desc)) continue;
                        if (f[0].equals("default")) {
                            return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access & ~Opcodes.ACC_ABSTRACT, name, desc, signature, exceptions)) {
                                @Override
                                public void visitEnd() {
                                    super.visitCode();
                                    super.visitInsn(Opcodes.RETURN);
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
                                    value.visit(null, Integer.valueOf(f[4]));
                                    value.visitEnd();
                                    super.visitEnd();
                                }
                            };
                        }
                    }
                    MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
                    if (!name.equals("<clinit>") || fields.isEmpty()) return mv;
                    hasClinit[0] = true;
                    return new MethodVisitor(Opcodes.ASM9, mv) {
                        @Override
                        public void visitInsn(int opcode) {
                            if (opcode == Opcodes.RETURN) copyFields(this, owner, fields);
                            super.visitInsn(opcode);
                        }
                    };
                }
            }, 0);
            if (!fields.isEmpty() && !hasClinit[0]) {
                MethodVisitor m = writer.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
                m.visitCode();
                copyFields(m, owner, fields);
                m.visitInsn(Opcodes.RETURN);
                m.visitMaxs(0, 0);
                m.visitEnd();
            }
            boolean isInterface = (reader.getAccess() & Opcodes.ACC_INTERFACE) != 0;
            for (String[] f : specs) {
                switch (f[0]) {
                    case "method": {
                        MethodVisitor m = writer.visitMethod(Opcodes.ACC_PUBLIC, f[2], f[3], signatures.get(f[4] + f[3]), null);
                        m.visitCode();
                        m.visitVarInsn(Opcodes.ALOAD, 0);
                        int slot = loadArgs(m, f[3], 1);
                        m.visitMethodInsn(isInterface ? Opcodes.INVOKEINTERFACE : Opcodes.INVOKEVIRTUAL, owner, f[4], f[3], isInterface);
                        m.visitInsn(Type.getReturnType(f[3]).getOpcode(Opcodes.IRETURN));
                        m.visitMaxs(slot + 1, slot);
                        m.visitEnd();
                        break;
                    }
                    case "static": {
                        String signature = f[4].equals(owner) ? signatures.get(f[5] + f[3]) : null;
                        MethodVisitor m = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, f[2], f[3], signature, null);
                        m.visitCode();
                        int slot = loadArgs(m, f[3], 0);
                        m.visitMethodInsn(Opcodes.INVOKESTATIC, f[4], f[5], f[3], false);
                        m.visitInsn(Type.getReturnType(f[3]).getOpcode(Opcodes.IRETURN));
                        m.visitMaxs(Math.max(slot, 2), slot);
                        m.visitEnd();
                        break;
                    }
                    case "field":
                        writer.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, f[2], f[3], null, null).visitEnd();
                        break;
                    case "implements":
                    case "default":
                    case "annotationdefault":
                        break;
                    default:
                        throw new IllegalArgumentException("unknown spec line: " + String.join(" ", f));
                }
            }
            Files.write(path, writer.toByteArray());
        }
    }

    private static byte[] fromJar(String classPath, String entry) throws Exception {
        for (String jar : classPath.split(File.pathSeparator)) {
            if (!jar.endsWith(".jar")) continue;
            try (JarFile file = new JarFile(jar)) {
                if (file.getEntry(entry) != null) return file.getInputStream(file.getEntry(entry)).readAllBytes();
            }
        }
        return null;
    }

    private static void copyFields(MethodVisitor m, String owner, List<String[]> fields) {
        for (String[] f : fields) {
            m.visitFieldInsn(Opcodes.GETSTATIC, owner, f[4], f[3]);
            m.visitFieldInsn(Opcodes.PUTSTATIC, owner, f[2], f[3]);
        }
    }

    private static int loadArgs(MethodVisitor m, String desc, int slot) {
        for (Type t : Type.getArgumentTypes(desc)) {
            m.visitVarInsn(t.getOpcode(Opcodes.ILOAD), slot);
            slot += t.getSize();
        }
        return slot;
    }
}
