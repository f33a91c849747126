package text;

public class TextCapitalizer {
    /**
     * Upper-cases the first letter of each word and leaves the rest as it is. For example, "public
     * library" becomes "Public Library". Null gives null.
     */
    public static String capitalize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }
}
