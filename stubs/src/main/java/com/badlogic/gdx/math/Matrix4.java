// Stand-in for libGDX (not the real library): Matrix4, column-major values as in libGDX.
package com.badlogic.gdx.math;

public class Matrix4 {
	public final float[] val = new float[16];

	public Matrix4() {
		val[0] = val[5] = val[10] = val[15] = 1;
	}

	/** set from another matrix */
	public Matrix4 a(Matrix4 matrix) {
		System.arraycopy(matrix.val, 0, val, 0, 16);
		return this;
	}

	/** cpy */
	public Matrix4 a() {
		return new Matrix4().a(this);
	}

	/** scl: scales the diagonal */
	public Matrix4 a(float scale) {
		val[0] *= scale;
		val[5] *= scale;
		val[10] *= scale;
		return this;
	}

	/** trn: adds to the translation */
	public Matrix4 a(float x, float y, float z) {
		val[12] += x;
		val[13] += y;
		val[14] += z;
		return this;
	}

	/** setToTranslation */
	public Matrix4 b(float x, float y, float z) {
		java.util.Arrays.fill(val, 0);
		val[0] = val[5] = val[10] = val[15] = 1;
		return a(x, y, z);
	}

	/** translate: post-multiplies by a translation */
	public Matrix4 c(float x, float y, float z) {
		for (int row = 0; row < 4; row++) {
			val[12 + row] += val[row] * x + val[4 + row] * y + val[8 + row] * z;
		}
		return this;
	}

	/** scale: post-multiplies by a scaling */
	public Matrix4 d(float x, float y, float z) {
		for (int row = 0; row < 4; row++) {
			val[row] *= x;
			val[4 + row] *= y;
			val[8 + row] *= z;
		}
		return this;
	}
}
