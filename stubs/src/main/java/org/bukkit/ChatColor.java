// Stand-in for the Bukkit 1.8 API class org.bukkit.ChatColor: colour code translation.
package org.bukkit;

public final class ChatColor {

    /** Turns altChar followed by a colour or format code (0-9, a-f, k-o, r) into the section sign form. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
