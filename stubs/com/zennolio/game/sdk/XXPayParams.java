// Stand-in for the XX SDK's order parameters (com.zennolio.game.sdk.XXPayParams), whose core is not
// in the repo. The fragments only hand it on to the pay dialogs as a Serializable argument.
package com.zennolio.game.sdk;

import java.io.Serializable;

public class XXPayParams implements Serializable {
}
