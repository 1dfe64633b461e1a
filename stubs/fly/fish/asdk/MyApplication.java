/*
 * Stand-in for the channel SDK's Application class (fly.fish), which the SDK's Application
 * extends. The channel's own start-up work is not rebuilt: this is a plain Application.
 */
package fly.fish.asdk;

import android.app.Application;

public class MyApplication extends Application {
}
