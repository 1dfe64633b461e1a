// Stand-in for the XX report bus's request packer (com.zennolio.reportbus.util.MilitaryBox), whose
// core is not in the repo. The packing is the XX SDK's own and is not rebuilt: the params go on as
// they are.
package com.zennolio.reportbus.util;

import java.util.HashMap;
import java.util.Map;

public class MilitaryBox {

    public static Map<String, String> getParams(HashMap<String, String> params) {
        return params;
    }
}
