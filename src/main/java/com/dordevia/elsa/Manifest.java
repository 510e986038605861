/*
 * Holds the Maps receive permission name as a string constant.
 */
package com.dordevia.elsa;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE = "gmapsv2.main.permission.MAPS_RECEIVE";
	}
}
