package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tiny JSON writer for the stand-in server's answers.
 */
final class Json {
    private final Map<String, Object> object;
    private final List<Object> array;

    private Json(Map<String, Object> object, List<Object> array) {
        this.object = object;
        this.array = array;
    }

    static Json object() {
        return new Json(new LinkedHashMap<>(), null);
    }

    static Json array() {
        return new Json(null, new ArrayList<>());
    }

    Json put(String name, Object value) {
        object.put(name, value);
        return this;
    }

    Json add(Object value) {
        array.add(value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb, this);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Json) {
            Json json = (Json) value;
            if (json.object != null) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : json.object.entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    quote(sb, e.getKey());
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else {
                sb.append('[');
                for (int i = 0; i < json.array.size(); i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    write(sb, json.array.get(i));
                }
                sb.append(']');
            }
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            quote(sb, value.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
