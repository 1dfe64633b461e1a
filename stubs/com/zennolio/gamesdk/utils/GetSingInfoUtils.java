// Stand-in for the XX SDK's signing-certificate digests (com.zennolio.gamesdk.utils.GetSingInfoUtils),
// whose core is not in the repo; the Fendatro SDK's own digests of the app's certificate are used.
package com.zennolio.gamesdk.utils;

import android.content.Context;

public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return com.fendatro.sdk.utils.GetSingInfoUtils.signatureMD5(context);
    }

    public static String signatureSHA1(Context context) {
        return com.fendatro.sdk.utils.GetSingInfoUtils.signatureSHA1(context);
    }

    public static String signatureSHA256(Context context) {
        return com.fendatro.sdk.utils.GetSingInfoUtils.signatureSHA256(context);
    }
}
