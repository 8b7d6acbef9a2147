package com.fenlalio.slavesdk;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast as a device builds it: for an app targeting API 29 or lower with a view holding the
 * message, which the SDK's listeners centre; from API 30 on without a view.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.Q) {
            return toast;
        }
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        toast.setView(message);
        return toast;
    }
}
