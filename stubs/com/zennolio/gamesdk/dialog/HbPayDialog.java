// Stand-in for the XX SDK's Huabei pay dialog (com.zennolio.gamesdk.dialog.HbPayDialog), whose core
// is not in the repo; like PayDialog it never pays.
package com.zennolio.gamesdk.dialog;

public class HbPayDialog extends PayDialog {
}
