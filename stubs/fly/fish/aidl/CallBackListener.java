/*
 * Stand-in for the channel SDK's (fly.fish) launch callback: it tells whether the channel shows
 * its own exit box.
 */
package fly.fish.aidl;

public interface CallBackListener {

    void callback(int code, boolean isHasExitBox);
}
