package torvania.util;

import java.util.Locale;

public class LocaleUtils {
    private static final int INDEX_ENG = 0;
    private static final int INDEX_TRA = 1;
    private static final int INDEX_SIM = 2;

    private static int getLanguageIndex(String localeName){
        int languageIndex;
        // Only "zh_CN", with or without a script suffix such as "zh_CN_#Hans", counts as
        // simplified. Any other locale string containing "zh", such as "zh_TW" or "zh_HK", counts
        // as traditional.
        if(localeName.startsWith("zh_CN")){
            languageIndex = INDEX_SIM;
        }else if(localeName.contains("zh")){
            languageIndex = INDEX_TRA;
        }else{
            languageIndex = INDEX_ENG;
        }
        Logger.logInfo("get language idx: " + languageIndex);
        return languageIndex;
    }

    /**
     * True for every non-Chinese locale.
     */
    public static boolean isOtherLanguage(){
        return getLanguageIndex(Locale.getDefault().toString()) == INDEX_ENG;
    }

    public static boolean isTraditionalChinese(){
        return getLanguageIndex(Locale.getDefault().toString()) == INDEX_TRA;
    }
}
