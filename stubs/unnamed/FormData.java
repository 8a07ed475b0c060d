// Stand-in for an outside HTTP client library (its form body); replaces that library's code.
package unnamed;

import java.util.List;

/**
 * A form-encoded POST body. The names and values come already encoded from the caller.
 */
public class FormData {

    public final List<String> names;
    public final List<String> values;

    public FormData(List<String> names, List<String> values) {
        this.names = names;
        this.values = values;
    }

    /** The body text, name=value pairs joined by '&'. */
    public String encoded() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(names.get(i)).append('=').append(values.get(i));
        }
        return sb.toString();
    }
}
