/*
 * Permission name that MainActivity's GCM broadcast receivers require of senders.
 */
package com.AlviTec.widget;

public final class Manifest {
	 // GCM
	 public static final class permission { 
		 public static final String C2D_MESSAGE="com.AlviTec.widget.permission.C2D_MESSAGE";
	 }
}
