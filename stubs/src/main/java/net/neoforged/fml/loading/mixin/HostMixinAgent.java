// Stand-in for FML's mixin loading (not NeoForge's code): a java agent that runs the real Mixin over classes as they load.
package net.neoforged.fml.loading.mixin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Started with {@code -javaagent}: reads the mixin configs that each {@code META-INF/neoforge.mods.toml}
 * names and transforms the game's classes (the stand-ins) when they load.
 */
public final class HostMixinAgent {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final String[] TARGETS = {"net/minecraft/", "com/mojang/blaze3d/", "com/mojang/math/", "net/neoforged/neoforge/"};

    private HostMixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                Matcher m = CONFIG.matcher(in.lines().reduce("", (a, b) -> a + b + "\n"));
                while (m.find()) Mixins.addConfiguration(m.group(1));
            }
        }
        IMixinTransformer transformer = HostMixinService.transformer();
        // MixinExtras registers itself on the transformer that now exists.
        MixinExtrasBootstrap.init();
        // Mixin selects configs when the environment leaves the preinit phase.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || !isTarget(name)) return null;
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently; say it before the class loads untransformed.
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }

    private static boolean isTarget(String name) {
        for (String prefix : TARGETS) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }
}
