import org.objectweb.asm.*;
import java.nio.file.*;
import java.util.*;

/**
 * Build tool: adds to compiled library classes the hidden-named members that the app's code calls on them.
 * Run as: java -cp asm.jar PatchLibraries.java CLASSES_DIR SPEC. Lines of the spec (# starts a comment):
 *   method  OWNER NAME DESC TARGET        instance method NAME that calls TARGET (same DESC) on this
 *   static  OWNER NAME DESC TCLASS TNAME  static method NAME that calls static TCLASS.TNAME (same DESC)
 *   field   OWNER NAME DESC TNAME         static final field NAME holding the value of static field TNAME
 *   nested  OUTER NAME SUPERINTERFACE     public static interface OUTER$NAME extends SUPERINTERFACE
 *   implements OWNER INTERFACE [SIGNATURE] OWNER also implements INTERFACE (SIGNATURE: the class's new generic signature)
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
            ClassReader reader = new ClassReader(Files.readAllBytes(path));
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            List<String[]> specs = e.getValue();
            List<String[]> fields = new ArrayList<>();
            for (String[] f : specs) if (f[0].equals("field")) fields.add(f);
            boolean[] hasClinit = {false};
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
                        MethodVisitor m = writer.visitMethod(Opcodes.ACC_PUBLIC, f[2], f[3], null, null);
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
                        MethodVisitor m = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, f[2], f[3], null, null);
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
                    case "nested": {
                        String inner = owner + "$" + f[2];
                        int access = Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_INTERFACE | Opcodes.ACC_ABSTRACT;
                        writer.visitInnerClass(inner, owner, f[2], access);
                        ClassWriter n = new ClassWriter(0);
                        n.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_INTERFACE | Opcodes.ACC_ABSTRACT, inner, null, "java/lang/Object", new String[]{f[3]});
                        n.visitInnerClass(inner, owner, f[2], access);
                        n.visitEnd();
                        Files.write(root.resolve(inner + ".class"), n.toByteArray());
                        break;
                    }
                    case "implements":
                        break;
                    default:
                        throw new IllegalArgumentException("unknown spec line: " + String.join(" ", f));
                }
            }
            Files.write(path, writer.toByteArray());
        }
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
