package images;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Loads a picture from an address into an image view through Glide, at a given size, with placeholder and error pictures. */
public final class ImageLoader {
    public static void loadImage(Context context, ImageView view, String url, int placeholder, int error, int width, int height) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).override(width, height).into(view);
    }

    /** As above with corners rounded by radius pixels. */
    public static void loadImage(Context context, ImageView view, String url, int placeholder, int error, int width, int height, int radius) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).override(width, height).transform(new RoundedCorners(radius)).into(view);
    }
}
