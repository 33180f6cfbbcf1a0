// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Vec3d. */
public class class_243 {
	public static final class_243 field_1353 = new class_243(0, 0, 0);
	public final double field_1352, field_1351, field_1350;

	public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }
	public class_243 method_1019(class_243 v) { return new class_243(field_1352 + v.field_1352, field_1351 + v.field_1351, field_1350 + v.field_1350); }
	public class_243 method_1020(class_243 v) { return new class_243(field_1352 - v.field_1352, field_1351 - v.field_1351, field_1350 - v.field_1350); }
	public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); }
	public double method_1025(class_243 v) { double x = v.field_1352 - field_1352, y = v.field_1351 - field_1351, z = v.field_1350 - field_1350; return x * x + y * y + z * z; }
	public double method_1026(class_243 v) { return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350; }
	public double method_1027() { return method_1026(this); }
	public double method_1033() { return Math.sqrt(method_1027()); }
	public class_243 method_1029() { double length = method_1033(); return length < 1.0E-4 ? field_1353 : method_1021(1 / length); }
	@Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
