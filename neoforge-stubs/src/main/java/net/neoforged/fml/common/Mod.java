// Stand-in for FancyModLoader (not available here): only what Revenge calls.
package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import net.neoforged.api.distmarker.Dist;

/** Marks a class the loader constructs: with the mod bus, the mod's container or the dist, as its constructor asks. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
	String value();
	Dist[] dist() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
}
