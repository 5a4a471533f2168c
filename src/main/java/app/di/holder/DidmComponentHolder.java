/*
 * Lazily builds one shared DidmAuthComponent the first time getComponent is called and returns
 * that same instance on every later call.
 */
package app.di.holder;

import android.content.Context;

import com.selrelix.didm_auth.dependencyinjection.components.DidmAuthComponent;
import com.selrelix.didm_auth.dependencyinjection.components.DidmAuthComponents;
import com.selrelix.didm_auth.dependencyinjection.modules.DidmAuthModule;
import com.selrelix.didm_auth.dependencyinjection.modules.FaceAuthModule;
import com.selrelix.didm_auth.dependencyinjection.modules.OtpAuthModule;

public class DidmComponentHolder {
    private static DidmAuthComponent component;

    private DidmComponentHolder() {
    }

    public static DidmAuthComponent getComponent(Context context) {
        if (component == null) {
            // Passes the application context rather than the caller's; contexts given on later
            // calls are never used, because the component already exists.
            component = DidmAuthComponents.builder().setAppModule(new OtpAuthModule(context.getApplicationContext())).setAuthModule(new DidmAuthModule()).setFaceModule(new FaceAuthModule()).build();
        }

        return component;
    }
}
