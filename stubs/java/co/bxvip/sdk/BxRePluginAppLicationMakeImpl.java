// Stand-in for the bxvip SDK's Application base class (not served by any registry): onCreate runs
// the two set-up hooks the app overrides.
package co.bxvip.sdk;

import android.app.Application;

public abstract class BxRePluginAppLicationMakeImpl extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initRePluginYourNeed();
        initJPushYouNeed();
    }

    public abstract void initRePluginYourNeed();

    public abstract void initJPushYouNeed();
}
