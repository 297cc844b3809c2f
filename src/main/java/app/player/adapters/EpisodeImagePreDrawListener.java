/*
 * Delays an episode image load until the image view has been measured, so the request asks for the
 * size the view actually has. It runs once per registration.
 */
package app.player.adapters;

import android.view.ViewTreeObserver;

import images.ImageLoader;
import prilarix.player.R;

/** Loads an episode row's picture once the row is laid out, at the size the image view got. */
public final class EpisodeImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final EpisodeGridAdapter adapter;
    public final EpisodeGridViewHolder holder;
    public final String url;

    public EpisodeImagePreDrawListener(EpisodeGridAdapter adapter, EpisodeGridViewHolder holder, String url) {
        this.adapter = adapter;
        this.holder = holder;
        this.url = url;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so the load happens only on the first pre-draw pass.
        holder.image.getViewTreeObserver().removeOnPreDrawListener(this);
        // Math.max keeps each size at least 1: an unmeasured view of 0×0 asks for 1×1 instead of a
        // zero size.
        ImageLoader.loadImage(adapter.context, holder.image, url, R.drawable.episode_error_bg, R.drawable.episode_error_bg,
                Math.max(holder.image.getWidth(), 1), Math.max(holder.image.getHeight(), 1));
        // Returning true lets the current drawing pass go ahead.
        return true;
    }
}
