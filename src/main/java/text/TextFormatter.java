package text;

/**
 * Shows stored upper-case names in title case; only letter case changes, so upper-casing the
 * result gives the stored text back.
 */
public class TextFormatter {
    /**
     * For example, "CENTRAL AND WESTERN" becomes "Central And Western". Null gives null.
     */
    public static String format(String text) {
        return text == null ? null : TextCapitalizer.capitalize(text.toLowerCase());
    }
}
