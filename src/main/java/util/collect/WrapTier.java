/*
 * Final AbstractTier subclass that exposes four shared constants, each built with argument 6,
 * which is passed up to the superclass.
 */
package util.collect;

public final class WrapTier extends AbstractTier {

  public static final WrapTier SIZE_C = new WrapTier(6);
  public static final WrapTier SIZE_D = new WrapTier(6);
  public static final WrapTier SIZE_E = new WrapTier(6);
  public static final WrapTier SIZE_F = new WrapTier(6);

  public WrapTier(int i) {
    super(i);
  }
}
