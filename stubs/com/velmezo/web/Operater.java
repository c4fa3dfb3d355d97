// Stand-in for the Operater checks of the com.velmezo.web library, which this project cannot have.
package com.velmezo.web;

import java.util.Collection;

public class Operater {
    /** null or blank */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    /** true when any of the values is empty */
    public static boolean hasEmpty(String... values) {
        for (String value : values) {
            if (isEmpty(value)) { return true; }
        }
        return false;
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
