/*
 * Integer minimum, maximum and absolute value by plain comparison.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

class SLMath {
	public static int Min(int a, int b) {
		return (a < b) ? a : b;
	}

	public static int Max(int a, int b) {
		return (a > b) ? a : b;
	}

	public static int Abs(int a) {
		// Abs(Integer.MIN_VALUE) returns that same negative value, as its negation overflows.
		return (a < 0) ? -a : a;
	}
}
