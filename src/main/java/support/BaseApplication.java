package support;

import android.app.Application;

/** MyApp's base: process-wide set-up that every screen relies on. */
public class BaseApplication extends Application {
}
