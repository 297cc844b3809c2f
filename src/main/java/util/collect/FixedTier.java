/*
 * Final c_2 subclass that exposes two shared constants, each built with argument 6.
 */
package util.collect;

public final class FixedTier extends com.bumptech.glide.c_2 {

  public static final FixedTier SIZE_C = new FixedTier(6);
  public static final FixedTier SIZE_D = new FixedTier(6);

  public FixedTier(int i) {
    super(i);
  }
}
