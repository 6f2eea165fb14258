// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** A component whose style and siblings can be changed. */
public final class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    private String contents() {
        if (key == null) return text;
        String template = Language.getInstance().getOrDefault(key);
        // With no arguments the template comes back as it is, so "%%" stays doubled here, while
        // the game still turns it into one "%".
        if (args.length == 0) return template;
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if (c == '%' && i + 1 < template.length()) {
                int j = i + 1;
                int index = -1;
                while (j < template.length() && Character.isDigit(template.charAt(j))) j++;
                if (j > i + 1 && j + 1 < template.length() && template.charAt(j) == '$') {
                    index = Integer.parseInt(template.substring(i + 1, j)) - 1;
                    j++;
                }
                if (j < template.length() && template.charAt(j) == 's') {
                    int argIndex = index >= 0 ? index : next++;
                    // A missing argument gives empty text here; the game instead shows the whole
                    // template unformatted.
                    sb.append(argIndex < args.length ? argString(args[argIndex]) : "");
                    i = j;
                    continue;
                }
                if (template.charAt(i + 1) == '%') {
                    sb.append('%');
                    i++;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        for (Component sibling : siblings) copy.siblings.add(sibling.copy());
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}
