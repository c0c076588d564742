/* Stand-in for the app server's request parsing: decodes application/x-www-form-urlencoded bodies and reads typed form fields. */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Form helpers. Retrofit sends every @Field as text, so numbers arrive as decimal strings and a null
 * argument is simply left out of the form; the readers below treat a missing, empty or malformed
 * value as the given default.
 */
public final class Forms {

    private Forms() {
    }

    /**
     * Parses "a=1&b=x+y" into the given map, URL-decoding names and values as UTF-8. A name without
     * "=" gets the empty value; a repeated name keeps its last value.
     */
    public static Map<String, String> parse(String body, Map<String, String> into) {
        if (body == null || body.isEmpty()) {
            return into;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
        return into;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            // A stray '%' that is not an escape: keep the text as it came.
            return s;
        }
    }

    /** The field's text, trimmed; "" when missing. */
    public static String str(Map<String, String> form, String name) {
        String v = form.get(name);
        return v == null ? "" : v.trim();
    }

    /** The field as a long; def when missing, empty, "null" or not a number. */
    public static long lng(Map<String, String> form, String name, long def) {
        String v = str(form, name);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static int integer(Map<String, String> form, String name, int def) {
        long v = lng(form, name, def);
        return v > Integer.MAX_VALUE || v < Integer.MIN_VALUE ? def : (int) v;
    }

    /**
     * Splits a comma-separated id list such as "445, 441,," into its trimmed, non-empty values, in
     * order and without repeats.
     */
    public static Set<String> idList(String list) {
        if (list == null || list.trim().isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> ids = new LinkedHashSet<>();
        for (String part : list.split(",")) {
            String id = part.trim();
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }
}
