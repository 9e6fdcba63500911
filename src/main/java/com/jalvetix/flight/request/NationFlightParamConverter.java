/*
 * Flattens a parameter object into bracketed form keys by reflection, recursing through lists and
 * nested objects until each leaf is text, a number, a boolean or an enum. For example, converted
 * under name "p", a passengers list whose first item has name "A" yields the pair
 * p[passengers][0][name]=A.
 */
package com.jalvetix.flight.request;

import com.jalvetix.core.PairSet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class NationFlightParamConverter {

    /**
     * Puts each non-null field of param under "name[field]"; list items get "[i]" added, and
     * nested objects are converted the same way under their own key.
     */
    public static void convertToNationParams(Object param, PairSet params, String name) throws IllegalAccessException {
        // getDeclaredFields returns only this class's own fields, not inherited ones, in no order
        // the JDK guarantees, so the pairs follow that order.
        for (Field field : param.getClass().getDeclaredFields()) {
            // Skips constants such as serialVersionUID and compiler-made fields, which would
            // otherwise be sent as parameters.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            put(field.get(param), params, name + "[" + field.getName() + "]");
        }
    }

    private static void put(Object value, PairSet params, String key) throws IllegalAccessException {
        if (value == null) {
            return;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                put(list.get(i), params, key + "[" + i + "]");
            }
        } else if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Enum) {
            params.put(key, String.valueOf(value));
        } else {
            convertToNationParams(value, params, key);
        }
    }
}
