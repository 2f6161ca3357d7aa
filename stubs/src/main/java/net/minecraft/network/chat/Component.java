// Stand-in for Minecraft's Component (SRG names): literal or translated text. A translation's %s
// and %N$s take the arguments in turn or by number, and %% is a percent sign.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    /** The translation key, or null for literal text. */
    private final String key;
    private final String literal;
    private final Object[] args;

    private Component(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    /** Translated text with arguments. */
    public static Component m_237110_(String key, Object... args) { return new Component(key, null, args); }

    /** Translated text. */
    public static Component m_237115_(String key) { return new Component(key, null, new Object[0]); }

    /** Literal text. */
    public static Component m_237113_(String text) { return new Component(null, text, new Object[0]); }

    /** The text, resolved now. */
    public String getString() {
        if (key == null) return literal;
        Matcher m = FORMAT.matcher(Language.get(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value = "%";
            if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = i < args.length ? args[i] : "";
                value = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }
}
