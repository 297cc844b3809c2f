/*
 * The HTTP factory from buildSourceConfig is wrapped in DefaultDataSource, so the same player can
 * also load non-HTTP URIs. renderersFactory is built separately.
 */
package utils;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;

/** Building blocks of the live player: HTTP sources with the playlist's user agent (streams and DRM licences) and the renderers. */
public final class PlayerFactories {
    public static DataSource.Factory dataSourceFactory(Context context, String userAgent) {
        return new DefaultDataSource.Factory(context, buildSourceConfig(context, userAgent));
    }

    public static DataSource.Factory buildSourceConfig(Context context, String userAgent) {
        // A null or empty user agent becomes null, which keeps the library default. Cross-protocol
        // redirects let streams move between http and https.
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent == null || userAgent.isEmpty() ? null : userAgent).setAllowCrossProtocolRedirects(true);
    }

    public static RenderersFactory renderersFactory(Context context, boolean decoderFallback) {
        // Extension decoders are used when present, with platform decoders preferred. Decoder
        // fallback tries another decoder if one fails to start.
        return new DefaultRenderersFactory(context).setEnableDecoderFallback(decoderFallback).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }
}
