/*
 * Exposes one permission name string as the constant Manifest.permission.C2D_MESSAGE.
 */
package de.solbevo.ar;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.lannetra.hessenland.permission.C2D_MESSAGE";
	}
}
