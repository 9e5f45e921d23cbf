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

/** premain: start Mixin, add the configs (agent args, else -Dmirero.mixins, else the mod's two), then transform every loaded class. */
public final class MixinAgent {
  private static final String[] SKIP = {"java/", "jdk/", "sun/", "org/spongepowered/", "org/objectweb/asm/", "stubs/agent/"};

  public static void premain(String args, Instrumentation inst) throws Exception {
    MixinBootstrap.init();
    String configs = args != null && !args.isBlank() ? args
        : System.getProperty("mirero.mixins", "mirero.mixins.json,mirero.fabric.mixins.json");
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

  private MixinAgent() {}
}
