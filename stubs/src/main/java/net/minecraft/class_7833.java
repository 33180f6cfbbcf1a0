// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import org.joml.Quaternionf;

/** RotationAxis. */
public interface class_7833 {
	class_7833 field_40716 = radians -> new Quaternionf().rotationY(radians), field_40718 = radians -> new Quaternionf().rotationZ(radians);
	Quaternionf rotation(float radians);
	default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
