/*
 * Renders an Intent and its extras Bundle as readable text for logging. bundleToString walks each
 * key, prints arrays element by element with Arrays.toString rather than as an identity string,
 * and recurses into nested Bundles; intentToString joins the intent's own toString with that
 * rendering.
 */
package com.norvino.smartboxbeneficiary.extensions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.Arrays;

//Utility class to print intent data
public class IntentDebugUtils {
    /**
     * A null bundle gives "Bundle[null]"; otherwise pairs appear as key=value joined by ", " in
     * keySet order, e.g. "Bundle[id=7, tags=[a, b]]".
     */
    public static String bundleToString(Bundle bundle) {
        StringBuilder out = new StringBuilder("Bundle[");

        if (bundle == null) {
            out.append("null");
        } else {
            // Suppresses the separator before the first pair; it is cleared only after a pair has
            // been written.
            boolean first = true;
            for (String key : bundle.keySet()) {
                if (!first) {
                    out.append(", ");
                }

                out.append(key).append('=');

                Object value = bundle.get(key);

                // Each array type needs its own cast because Arrays.toString has a separate
                // overload per element type; otherwise an array would print as its type and hash.
                if (value instanceof int[]) {
                    out.append(Arrays.toString((int[]) value));
                } else if (value instanceof byte[]) {
                    out.append(Arrays.toString((byte[]) value));
                } else if (value instanceof boolean[]) {
                    out.append(Arrays.toString((boolean[]) value));
                } else if (value instanceof short[]) {
                    out.append(Arrays.toString((short[]) value));
                } else if (value instanceof long[]) {
                    out.append(Arrays.toString((long[]) value));
                } else if (value instanceof float[]) {
                    out.append(Arrays.toString((float[]) value));
                } else if (value instanceof double[]) {
                    out.append(Arrays.toString((double[]) value));
                } else if (value instanceof String[]) {
                    out.append(Arrays.toString((String[]) value));
                } else if (value instanceof CharSequence[]) {
                    out.append(Arrays.toString((CharSequence[]) value));
                } else if (value instanceof Parcelable[]) {
                    out.append(Arrays.toString((Parcelable[]) value));
                } else if (value instanceof Bundle) {
                    // Nested bundles recurse, so their contents print as another Bundle[...] block
                    // inside the value.
                    out.append(bundleToString((Bundle) value));
                } else {
                    // StringBuilder.append(Object) writes "null" for a null value and the value's
                    // toString otherwise.
                    out.append(value);
                }

                first = false;
            }
        }

        out.append("]");
        return out.toString();
    }

    public static String intentToString(Intent intent) {
        // A null intent yields null, not a string.
        if (intent == null)
            return null;

        // getExtras may return null, which bundleToString renders as Bundle[null].
        return intent.toString() + " " + bundleToString(intent.getExtras());
    }
}
