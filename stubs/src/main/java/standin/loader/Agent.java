// Stand-in for Fabric Loader's launcher, not available here: boots Mixin and applies the mods' mixins as classes load.
package standin.loader;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
	private static final Pattern SKIP = Pattern.compile("(java|javax|jdk|sun|com/sun|org/spongepowered|org/objectweb|com/google|org/slf4j|org/junit|org/apache|io/netty|org/joml|standin/loader)/");

	public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
		// Named directly: the service lists of the Mixin jar come first when this jar is only the agent
		System.setProperty("mixin.service", Service.class.getName());
		MixinBootstrap.init();
		// One JVM runs the integrated client and server, so client mixins apply too
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (String config : Mods.INSTANCE.names("mixins", null, "config")) Mixins.addConfiguration(config);
		Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		phase.setAccessible(true);
		phase.invoke(null, MixinEnvironment.Phase.INIT);
		phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer mixins = Service.factory.createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override public byte[] transform(ClassLoader loader, String name, Class<?> old, ProtectionDomain domain, byte[] bytes) {
				if (loader == null || name == null || SKIP.matcher(name).lookingAt()) return null;
				try {
					String binary = name.replace('/', '.');
					byte[] out = mixins.transformClassBytes(binary, binary, bytes);
					return out == bytes ? null : out;
				} catch (Throwable t) {
					System.err.println("[mixin] cannot transform " + name);
					t.printStackTrace();
					return null;
				}
			}
		});
	}
}
