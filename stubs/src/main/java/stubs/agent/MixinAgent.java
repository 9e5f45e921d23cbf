// Plain stand-in of a loader's mixin start-up for running the mod here: a Java agent applying the mod's mixins.
package stubs.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * premain: start Mixin, add the configs (agent args, else -Dmirero.mixins, else those the mods name for
 * -Dmirero.loader, else the mod's two), then transform every loaded class.
 */
public final class MixinAgent {
  private static final String[] SKIP = {"java/", "jdk/", "sun/", "org/spongepowered/", "org/objectweb/asm/", "stubs/agent/"};

  public static void premain(String args, Instrumentation inst) throws Exception {
    MixinBootstrap.init();
    String configs = args != null && !args.isBlank() ? args
        : System.getProperty("mirero.mixins", System.getProperty("mirero.loader") == null
            ? "mirero.mixins.json,mirero.fabric.mixins.json" : configsOf(System.getProperty("mirero.loader")));
    for (String c : configs.split(",")) if (!c.isBlank()) Mixins.addConfiguration(c.trim());
    Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
    gotoPhase.setAccessible(true);
    gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
    gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
    IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
    inst.addTransformer(new ClassFileTransformer() {
      @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null) return null;
        for (String s : SKIP) if (name.startsWith(s)) return null;
        try {
          String dotted = name.replace('/', '.');
          return transformer.transformClassBytes(dotted, dotted, bytes);
        } catch (Throwable t) {
          t.printStackTrace();
          throw t;
        }
      }
    });
  }

  /** The mixin configs the mods name for that loader: fabric.mod.json's "mixins", or [[mixins]] config in the mods.toml files. */
  private static String configsOf(String loader) throws Exception {
    boolean fabric = loader.equals("fabric");
    java.util.regex.Pattern p = java.util.regex.Pattern.compile(fabric ? "\"mixins\"\\s*:\\s*\\[([^\\]]*)]" : "config\\s*=\\s*(\"[^\"]+\")");
    StringBuilder out = new StringBuilder();
    String file = fabric ? "fabric.mod.json" : loader.equals("forge") ? "META-INF/mods.toml" : "META-INF/neoforge.mods.toml";
    for (java.net.URL url : java.util.Collections.list(ClassLoader.getSystemClassLoader().getResources(file))) {
      try (java.io.InputStream in = url.openStream()) {
        for (var m = p.matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)); m.find(); )
          out.append(m.group(1).replaceAll("[\"\\s]", "")).append(',');
      }
    }
    return out.toString();
  }

  private MixinAgent() {}
}
