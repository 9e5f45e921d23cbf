// Plain stand-in of the Forge and NeoForge loaders' mod file scan for running the mod here.
package stubs;

import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/** Finds annotated classes, read with ASM without loading them, in each mod file (folder or jar) that holds the metadata file. */
public final class ModFiles {
  public static List<Class<?>> annotated(String metadata, Class<? extends Annotation> annotation) throws Exception {
    String desc = Type.getDescriptor(annotation);
    List<Class<?>> out = new ArrayList<>();
    for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(metadata))) {
      String s = url.toString();
      boolean jar = s.startsWith("jar:");
      try (FileSystem fs = jar ? FileSystems.newFileSystem(Path.of(new URL(s.substring(4, s.indexOf("!/"))).toURI())) : null) {
        Path root = jar ? fs.getPath("/") : Path.of(url.toURI());
        if (!jar) for (String part : metadata.split("/")) root = root.getParent();
        try (Stream<Path> files = Files.walk(root)) {
          for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            boolean[] found = {false};
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
              @Override public AnnotationVisitor visitAnnotation(String d, boolean visible) {
                found[0] |= d.equals(desc);
                return null;
              }
            }, ClassReader.SKIP_CODE);
            // Class.forName initializes each found class and runs its static initializers during
            // the scan, unlike the loaders' ASM scan, which reads annotations without loading the
            // classes.
            if (found[0]) out.add(Class.forName(reader.getClassName().replace('/', '.')));
          }
        }
      }
    }
    return out;
  }

  private ModFiles() {}
}
