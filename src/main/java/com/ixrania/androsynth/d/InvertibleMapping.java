/*
 * Adds an inverse to a mapping; the shared identity instance returns every input unchanged both
 * ways.
 */
package com.ixrania.androsynth.d;

public interface InvertibleMapping extends Mapping {

  double inverse(double x);

  public static final InvertibleMapping INVERTIBLE_IDENTITY = new InvertibleMapping() {
    public double map(double x) {
      return x;
    }

    public double inverse(double x) {
      return x;
    }
  };
}
