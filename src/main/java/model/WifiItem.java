package model;

/**
 * One hotspot as read from a record of the bundled CSV; every value is kept as the text it was
 * read as, and WifiDao turns it into a provider row.
 */
public class WifiItem {
    public String englishCategory;
    public String chineseCategory;
    public String englishName;
    public String chineseName;
    public String englishAddress;
    public String chineseAddress;
    /**
     * Degree-minute-second text such as "114-09-30", parsed by CoordinateParser when stored.
     */
    public String longitude;
    public String latitude;
    public String easting;
    public String northing;
    public String district;
    public String chineseDistrict;
    public String venueType;
    public String chineseVenueType;
    public String openingHours;
    public String chineseOpeningHours;
    public String telephone;
    public String faxNumber;
    public String emailAddress;
    public String website;
    public String chineseWebsite;
    public String remarks;
    public String chineseRemarks;
    public String wifiCoverage;
    public String chineseWifiCoverage;
}
