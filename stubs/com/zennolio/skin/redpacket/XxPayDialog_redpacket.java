// Stand-in for the XX SDK's "redpacket" skin of the pay dialog
// (com.zennolio.skin.redpacket.XxPayDialog_redpacket), whose core is not in the repo; like PayDialog
// it never pays.
package com.zennolio.skin.redpacket;

import com.zennolio.gamesdk.dialog.PayDialog;

public class XxPayDialog_redpacket extends PayDialog {
}
