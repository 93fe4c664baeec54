// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package g.j.b.a.a;

import org.json.JSONObject;

/** The SDK's expression evaluator (its name is obfuscated): a dotted path read from a JSON object, as "user.id". */
public final class b {
    private final String[] path;

    private b(String[] path) {
        this.path = path;
    }

    /** Compiles an expression. */
    public static b a(String expr) {
        return new b(expr.trim().split("\\."));
    }

    /** Evaluates it against the params: the value at the path, or null when a part is missing. */
    public Object c(JSONObject params) {
        Object value = params;
        for (String key : path) {
            if (!(value instanceof JSONObject)) return null;
            value = ((JSONObject) value).opt(key.trim());
        }
        return value;
    }
}
