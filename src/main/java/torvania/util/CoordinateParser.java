/*
 * Converts a degrees-minutes-seconds string to decimal degrees. For example, "22-22-50" gives 22 +
 * 22/60 + 50/3600 ≈ 22.3806, and empty input gives 0.
 */
package torvania.util;

import android.text.TextUtils;

public class CoordinateParser {
    //e.g. 22-22-50
    public static double parseCoordinate(String coordinateStr){
        if(TextUtils.isEmpty(coordinateStr)) return 0;
        String[] parts = coordinateStr.split("-");
        return Double.parseDouble(parts[2]) / 3600 + Double.parseDouble(parts[1]) / 60 + Double.parseDouble(parts[0]);
    }
}
