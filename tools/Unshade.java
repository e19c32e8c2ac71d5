import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Rewrites the kotlin-android-extensions compiler plugin (built for kotlin-compiler-embeddable, whose IntelliJ
 *  classes are relocated) so that it runs inside kotlin-maven-plugin's unshaded compiler.
 *  Usage: java -cp asm:asm-commons tools/Unshade.java in.jar out.jar */
public class Unshade {
    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            // Drops only the relocation prefix: "org/jetbrains/kotlin/com/intellij/psi/PsiElement"
            // becomes "com/intellij/psi/PsiElement".
            @Override public String map(String name) {
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        new File(args[1]).getAbsoluteFile().getParentFile().mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flags 0: renaming leaves stack sizes and frames valid, so nothing is
                    // recomputed.
                    ClassWriter cw = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0);
                    bytes = cw.toByteArray();
                }
                // A fresh entry, since the read one may carry sizes and a checksum of the old
                // bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
