// Stand-in for the UnionPay SDK's UPPayAssistEx: opens the (stand-in) pay screen, which answers through onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity), 10);
    }
}
