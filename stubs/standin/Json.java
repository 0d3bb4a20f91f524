// Stand-in for the app's backend, database and offer feed, used in runs and tests: a minimal
// JSON parser (to Map/List/String/Long/Double/Boolean/null) and compact one-line writer.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    public static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        if (p.skip() < text.length()) {
            throw new IllegalArgumentException("JSON: trailing text at " + p.i);
        }
        return v;
    }

    public static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    private static void write(Object v, StringBuilder b) {
        String sep = "";
        if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                write(String.valueOf(e.getKey()), b.append(sep));
                write(e.getValue(), b.append(':'));
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            for (Object item : (List<?>) v) {
                write(item, b.append(sep));
                sep = ",";
            }
            b.append(']');
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        } else {
            b.append(v); // Number, Boolean or null
        }
    }

    private Object value() {
        char c = skip() < s.length() ? s.charAt(i) : ' ';
        if (c == '{' || c == '[') {
            i++;
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            if (!take(end)) {
                do {
                    if (c == '{') {
                        String key = (String) value();
                        expect(':');
                        m.put(key, value());
                    } else {
                        l.add(value());
                    }
                } while (take(','));
                expect(end);
            }
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
                c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if ("nrtbf".indexOf(c) >= 0) {
                        c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                    }
                }
                b.append(c);
            }
            expect('"');
            return b.toString();
        }
        for (Object word : new Object[] {true, false, null}) {
            if (s.startsWith(String.valueOf(word), i)) {
                i += String.valueOf(word).length();
                return word;
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        String num = s.substring(start, i);
        if (num.isEmpty()) {
            throw new IllegalArgumentException("JSON: unexpected character at " + i);
        }
        // Looser than JSON: any run of + - digits . e E is taken, so "+5" gives 5.0 and "007"
        // gives 7L. Only an optionally negative digit run becomes a Long; everything else goes
        // through Double.valueOf.
        return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private boolean take(char c) {
        if (skip() < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!take(c)) {
            throw new IllegalArgumentException("JSON: expected '" + c + "' at " + i);
        }
    }
}
