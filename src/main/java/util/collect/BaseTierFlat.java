/*
 * Final BackKeyListener subclass that exposes five shared constants, each built by passing the
 * same argument, 6, to the superclass.
 */
package util.collect;

public final class BaseTierFlat extends BackKeyListener {

  public static final BaseTierFlat VARIANT_C = new BaseTierFlat(6);
  public static final BaseTierFlat VARIANT_D = new BaseTierFlat(6);
  public static final BaseTierFlat VARIANT_E = new BaseTierFlat(6);
  public static final BaseTierFlat VARIANT_F = new BaseTierFlat(6);
  public static final BaseTierFlat VARIANT_G = new BaseTierFlat(6);

  public BaseTierFlat(int i) {
    super(i);
  }
}
