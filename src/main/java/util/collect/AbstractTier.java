/*
 * Abstract base that passes its int argument straight to the c_2 superclass constructor.
 */
package util.collect;

public abstract class AbstractTier extends com.bumptech.glide.c_2 {

  public AbstractTier(int i) {
    super(i);
  }
}
