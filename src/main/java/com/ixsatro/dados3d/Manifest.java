/*
 * Exposes a package-scoped permission name as a string constant for code to reference.
 */
package com.ixsatro.dados3d;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.ixsatro.dados3d.permission.C2D_MESSAGE";
	}
}
