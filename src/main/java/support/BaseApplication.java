package support;

import android.app.Application;

import io.realm.Realm;

/** MyApp's base: process-wide set-up that every screen relies on. */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
