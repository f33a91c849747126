/*
 * Tests CoordinateParser, which turns degree-minute-second text into decimal degrees and treats
 * empty or null text as 0, and LocaleUtils' language flags under changed default locales. Each
 * test restores the default locale it started with.
 */
package torvania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** CoordinateParser's degree-minute-second text; LocaleUtils' language choice. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Captured when the test instance is created, before a test changes the locale.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void parsesDegreesMinutesSeconds() {
        assertEquals(22 + 16 / 60d + 55 / 3600d, CoordinateParser.parseCoordinate("22-16-55"), 1e-12);
        assertEquals(114 + 9 / 60d + 30 / 3600d, CoordinateParser.parseCoordinate("114-09-30"), 1e-12);
        // Fractional seconds count as well: 22 + 17/60 + 1.5/3600 = 22.28375.
        assertEquals(22 + 17 / 60d + 1.5 / 3600d, CoordinateParser.parseCoordinate("22-17-01.5"), 1e-12);
        // Empty and null text give 0 rather than throwing.
        assertEquals(0, CoordinateParser.parseCoordinate(""), 0);
        assertEquals(0, CoordinateParser.parseCoordinate(null), 0);
    }

    @Test
    public void localeChoosesLanguage() {
        // Both the zh_CN constant and the script-tagged zh-Hans-CN must count as neither
        // traditional Chinese nor another language.
        for (Locale simplified : new Locale[]{Locale.SIMPLIFIED_CHINESE, Locale.forLanguageTag("zh-Hans-CN")}) {
            Locale.setDefault(simplified);
            assertFalse(LocaleUtils.isOtherLanguage());
            assertFalse(LocaleUtils.isTraditionalChinese());
        }
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertTrue(LocaleUtils.isTraditionalChinese());
        // zh-HK, which has no script tag, counts as traditional Chinese.
        Locale.setDefault(new Locale("zh", "HK"));
        assertTrue(LocaleUtils.isTraditionalChinese());
        assertFalse(LocaleUtils.isOtherLanguage());
        // A non-Chinese locale counts as another language and not as traditional Chinese.
        Locale.setDefault(Locale.FRANCE);
        assertTrue(LocaleUtils.isOtherLanguage());
        assertFalse(LocaleUtils.isTraditionalChinese());
    }
}
