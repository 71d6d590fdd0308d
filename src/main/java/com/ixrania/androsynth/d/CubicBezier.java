package com.ixrania.androsynth.d;

/**
 * Returns the y of a cubic Bézier curve at the given x by first solving for the curve parameter T,
 * then evaluating y at that T.
 */
public class CubicBezier extends com.badlogic.gdx.math.d {

	private float x0, x1, x2, x3;
	private float y0, y1, y2, y3;

	public CubicBezier(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		super();
		setControlPoints(x0, y0, x1, y1, x2, y2, x3, y3);
	}
	
	/**
	 * Endpoints are fixed at (0,0) and (1,1), and only the two inner control points are given.
	 */
	public CubicBezier(double x1d, double y1d, double x2d, double y2d) {
		this(0f, 0f,
				(float) x1d, (float) y1d,
				(float) x2d, (float) y2d, 1f, 1f);
	}

	public void setControlPoints(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}

	@Override
	public float a(float x)  {
		// coordinates of the control points:
		// solve for T in X =  x0 * (1 - T)**3 + 3 * x1 * T * (1 - T)**2 + 3 * x2 * T**2 * (1 - T) + x3 * T**3

		// coefficients of the cubic polynom to solve
		float a = -x0 + 3 * x1 - 3 * x2 + x3;
		float b = 3 * x0 - 6 * x1 + 3 * x2;
		float c = -3 * x0 + 3 * x1;
		// The Bernstein form expands to a*T^3 + b*T^2 + c*T + d; subtracting x makes the wanted T
		// a root.
		float d = x0 - x;

		// coefficients normalized by a, reduced to the depressed cubic t^3 + p * t + q = 0
		float bOverA = b / a;
		float cOverA = c / a;
		float p = cOverA - bOverA * bOverA / 3;
		float q = (2 * bOverA * bOverA * bOverA) / 27 - (cOverA * bOverA) / 3 + d / a;
		float delta = 0.25f * q * q + (p * p * p) / 27;

		float u, v;
		float T;
		float t;

		// With p near zero the cubic reduces to t^3 = -q. Math.pow gives NaN for negative bases,
		// so the cube root is taken of |q| and the sign is restored afterwards.
		if (Math.abs(p) < 1e-8) {
			T = (float) Math.pow(Math.abs(q), 1 / 3.0);
			T = q > 0 ? -T : T;
			T -= bOverA / 3;
		} else if (delta < 0) {
			float MofP = (float) Math.sqrt(-(p * p * p) / 27);
			double mofTheta = Math.acos((-q * 0.5f) / MofP);
			T = 2 * (float) Math.pow(MofP, 1 / 3.0) * (float) Math.cos(mofTheta / 3);
			T -= bOverA / 3;
		} else {
			u = (float) Math.sqrt(delta) + (-q / 2);
			t = u;
			u = (float) Math.pow(Math.abs(u), 1 / 3.0);
			u = t < 0 ? -u : u;
			v = -(p / 3 / u);
			T = u + v - bOverA / 3;
		}

		// Evaluates y with the same Bernstein weights at the solved T.
		return (1 - T) * (1 - T) * (1 - T) * y0 + 3 * T * (1 - T) * (1 - T) * y1 + 3 * T * T * (1 - T) * y2 + T *T*T * y3;
	}

}
