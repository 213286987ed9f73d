package app.util;

import java.util.HashMap;

/**
 * Maps a three-digit mobile country code to a region code. Several regions may be joined with "/".
 */
public final class MccCountryLookup {

    // ISO 3166-1 alpha-2
    public static HashMap<String, String> countryCodes = new HashMap<>();
    static {
        countryCodes.put("289", "GE-AB"); //Abkhazia
        countryCodes.put("412", "AF"); //Afghanistan
        countryCodes.put("276", "AL"); //Albania
        countryCodes.put("603", "DZ"); //Algeria
        countryCodes.put("544", "AS"); //American Samoa
        countryCodes.put("213", "AD"); //Andorra
        countryCodes.put("631", "AO"); //Angola
        countryCodes.put("365", "AI"); //Anguilla
        countryCodes.put("344", "AG"); //Antigua & Barbuda
        countryCodes.put("722", "AR"); //Argentina
        countryCodes.put("283", "AM"); //Armenia
        countryCodes.put("363", "AW"); //Aruba
        countryCodes.put("505", "AU"); //Australia
        countryCodes.put("232", "AT"); //Austria
        countryCodes.put("400", "AZ"); //Azerbaijan
        countryCodes.put("364", "BS"); //Bahamas
        countryCodes.put("426", "BH"); //Bahrain
        countryCodes.put("470", "BD"); //Bangladesh
        countryCodes.put("342", "BB"); //Barbados
        countryCodes.put("257", "BY"); //Belarus
        countryCodes.put("206", "BE"); //Belgium
        countryCodes.put("702", "BZ"); //Belize
        countryCodes.put("616", "BJ"); //Benin
        countryCodes.put("310", "BM"); //Bermuda
        countryCodes.put("402", "BT"); //Bhutan
        countryCodes.put("736", "BO"); //Bolivia
        countryCodes.put("218", "BA"); //Bosnia and Herzegovina
        countryCodes.put("652", "BW"); //Botswana
        countryCodes.put("724", "BR"); //Brazil
        countryCodes.put("995", "IO"); //British Indian Ocean Territory
        countryCodes.put("348", "VG"); //British Virgin Islands
        countryCodes.put("528", "BN"); //Brunei Darussalam
        countryCodes.put("284", "BG"); //Bulgaria
        countryCodes.put("613", "BF"); //Burkina-Faso
        countryCodes.put("642", "BI"); //Burundi
        countryCodes.put("456", "KH"); //Cambodia
        countryCodes.put("624", "CM"); //Cameroon
        countryCodes.put("302", "CA"); //Canada
        countryCodes.put("625", "CV"); //Cape Verde
        countryCodes.put("346", "KY"); //Cayman Islands
        countryCodes.put("623", "CF"); //Central African Republic
        countryCodes.put("622", "TD"); //Chad
        countryCodes.put("730", "CL"); //Chile
        countryCodes.put("460", "CN"); //China
        countryCodes.put("732", "CO"); //Colombia
        countryCodes.put("654", "KM"); //Comoros
        countryCodes.put("629", "CG"); //Congo-Brazzaville
        countryCodes.put("548", "CK"); //Cook-Islands
        countryCodes.put("712", "CR"); //Costa-Rica
        countryCodes.put("219", "HR"); //Croatia
        countryCodes.put("368", "CU"); //Cuba
        countryCodes.put("280", "CY"); //Cyprus
        countryCodes.put("230", "CZ"); //Czech Republic
        countryCodes.put("630", "CD"); //Democratic Republic of the Congo
        countryCodes.put("238", "DK"); //Denmark
        countryCodes.put("638", "DJ"); //Djibouti
        countryCodes.put("366", "DM"); //Dominica
        countryCodes.put("370", "DO"); //Dominican Republic
        countryCodes.put("514", "TL"); //East Timor
        countryCodes.put("740", "EC"); //Ecuador
        countryCodes.put("602", "EG"); //Egypt
        countryCodes.put("706", "SV"); //El Salvador
        countryCodes.put("627", "CQ"); //Equatorial Guinea
        countryCodes.put("657", "ER"); //Eritrea
        countryCodes.put("248", "EE"); //Estonia
        countryCodes.put("636", "ET"); //Ethiopia
        countryCodes.put("750", "FK"); //Falkland Islands
        countryCodes.put("288", "FO"); //Faroe Islands
        countryCodes.put("542", "FJ"); //Fiji
        countryCodes.put("244", "FI"); //Finland
        countryCodes.put("208", "FR"); //France
        countryCodes.put("340", "BL/GF/GP/MF/MQ"); //French Antilles
        countryCodes.put("647", "YT/RE"); //French Reunion
        countryCodes.put("547", "PF"); //French Polynesia
        countryCodes.put("628", "GA"); //Gabon
        countryCodes.put("607", "GM"); //Gambia
        countryCodes.put("282", "GE"); //Georgia
        countryCodes.put("262", "DE"); //Germany
        countryCodes.put("620", "GH"); //Ghana
        countryCodes.put("266", "GI"); //Gibraltar
        countryCodes.put("202", "GR"); //Greece
        countryCodes.put("290", "GL"); //Greenland
        countryCodes.put("352", "GD"); //Grenada
        countryCodes.put("310", "GU"); //Guam
        countryCodes.put("311", "GU"); //Guam
        countryCodes.put("704", "GT"); //Guatemala
        countryCodes.put("234", "GG"); //Guernsey
        countryCodes.put("611", "GN"); //Guinea
        countryCodes.put("632", "GW"); //Guinea-Bissau
        countryCodes.put("738", "GY"); //Guyana
        countryCodes.put("372", "HT"); //Haiti
        countryCodes.put("708", "HN"); //Honduras
        countryCodes.put("454", "HK"); //Hong Kong
        countryCodes.put("216", "HU"); //Hungary
        countryCodes.put("274", "IS"); //Iceland
        countryCodes.put("704", "GT"); //Guatemala
        countryCodes.put("404", "IN"); //India
        countryCodes.put("405", "IN"); //India
        countryCodes.put("510", "ID"); //Indonesia
        countryCodes.put("432", "IR"); //Iran
        countryCodes.put("418", "IQ"); //Iraq
        countryCodes.put("272", "IE"); //Ireland
        countryCodes.put("234", "IM"); //Isle of Man
        countryCodes.put("425", "IL"); //Israel
        countryCodes.put("222", "IT"); //Italy
        countryCodes.put("612", "CI"); //Ivory Coast
        countryCodes.put("338", "JM"); //Jamaica
        countryCodes.put("440", "JP"); //Japan
        countryCodes.put("441", "JP"); //Japan
        countryCodes.put("234", "JE"); //Jersey
        countryCodes.put("416", "JO"); //Jordan
        countryCodes.put("401", "KZ"); //Kazakhstan
        countryCodes.put("639", "KE"); //Kenya
        countryCodes.put("545", "KI"); //Kiribati
        countryCodes.put("467", "KP"); //North Korea
        countryCodes.put("450", "KR"); //South Korea
        countryCodes.put("221", "XK"); //Kosovo
        countryCodes.put("419", "KW"); //Kuwait
        countryCodes.put("437", "KG"); //Kyrgyzstan
        countryCodes.put("457", "LA"); //Laos
        countryCodes.put("247", "LV"); //Latvia
        countryCodes.put("415", "LB"); //Lebanon
        countryCodes.put("651", "LS"); //Lesotho
        countryCodes.put("618", "LR"); //Liberia
        countryCodes.put("606", "LY"); //Libya
        countryCodes.put("295", "LI"); //Liechtenstein
        countryCodes.put("246", "LT"); //Lithuania
        countryCodes.put("270", "LU"); //Luxemburg
        countryCodes.put("255", "MO"); //Macau
        countryCodes.put("294", "MK"); //Macedonia
        countryCodes.put("646", "MG"); //Madagascar
        countryCodes.put("650", "MW"); //Malawi
        countryCodes.put("502", "MY"); //Malaysia
        countryCodes.put("472", "MV"); //Maldives
        countryCodes.put("610", "ML"); //Mali
        countryCodes.put("278", "MT"); //Malta
        countryCodes.put("551", "MH"); //Marshall Islands
        countryCodes.put("609", "MR"); //Mauritania
        countryCodes.put("617", "MU"); //Mauritius
        countryCodes.put("334", "MX"); //Mexico
        countryCodes.put("550", "FM"); //Micronesia
        countryCodes.put("255", "MD"); //Moldova
        countryCodes.put("259", "MD"); //Moldova
        countryCodes.put("212", "MC"); //Monaco
        countryCodes.put("428", "MN"); //Mongolia
        countryCodes.put("297", "ME"); //Montenegro
        countryCodes.put("354", "MS"); //Montserrat
        countryCodes.put("604", "MA"); //Morocco / Western Sahara
        countryCodes.put("643", "MZ"); //Mozambique
        countryCodes.put("414", "MM"); //Myanmar
        countryCodes.put("649", "NA"); //Namibia
        countryCodes.put("536", "NR"); //Nauru
        countryCodes.put("429", "NP"); //Nepal
        countryCodes.put("204", "NL"); //Netherlands
        countryCodes.put("362", "BQ/CW/SX"); //Netherlands Antilles
        countryCodes.put("546", "NC"); //New Caledonia
        countryCodes.put("530", "NZ"); //New Zealand
        countryCodes.put("710", "NI"); //Nicaragua
        countryCodes.put("614", "NE"); //Niger
        countryCodes.put("621", "NG"); //Nigeria
        countryCodes.put("555", "NU"); //Niue
        countryCodes.putIfAbsent("505", "NF"); //Norfolk Island
        countryCodes.put("310", "MP"); //Northern Mariana Islands
        countryCodes.put("242", "NO"); //Norway
        countryCodes.put("422", "OM"); //Oman
        countryCodes.put("410", "PK"); //Pakistan
        countryCodes.put("552", "PW"); //Palau
        countryCodes.putIfAbsent("425", "PS"); //Palestinian territory, Occupied
        countryCodes.put("714", "PA"); //Panama
        countryCodes.put("537", "PG"); //Papua New Guinea
        countryCodes.put("744", "PY"); //Paraguay
        countryCodes.put("716", "PE"); //Peru
        countryCodes.put("515", "PH"); //Philippines
        countryCodes.put("260", "PL"); //Poland
        countryCodes.put("268", "PT"); //Portugal
        countryCodes.put("330", "PR"); //Puerto Rico
        countryCodes.put("427", "QA"); //Qatar
        countryCodes.put("226", "RO"); //Romania
        countryCodes.put("250", "RU"); //Russian Federation
        countryCodes.put("635", "RW"); //Rwanda
        countryCodes.put("658", "SH"); //Saint Helena
        countryCodes.put("356", "KN"); //Saint Kitts / Nevis
        countryCodes.putIfAbsent("338", "LC"); //Saint Lucia
        countryCodes.put("358", "LC"); //Saint Lucia
        countryCodes.put("308", "PM"); //Saint Pierre / Miquelon
        countryCodes.put("360", "VC"); //Saint Vincent, Grenadines
        countryCodes.put("549", "WS"); //Samoa
        countryCodes.put("292", "SM"); //San Marino
        countryCodes.put("626", "ST"); //Sao Tome / Principe
        countryCodes.put("420", "SA"); //Saudi Arabia
        countryCodes.put("608", "SN"); //Senegal
        countryCodes.put("220", "RS"); //Serbia
        countryCodes.put("633", "SC"); //Seychelles
        countryCodes.put("619", "SL"); //Sierra Leone
        countryCodes.put("525", "SG"); //Singapore
        countryCodes.put("231", "SK"); //Slovakia
        countryCodes.put("293", "SI"); //Slovenia
        countryCodes.put("540", "SB"); //Solomon Islands
        countryCodes.put("637", "SO"); //Somalia
        countryCodes.put("655", "ZA"); //South Africa
        countryCodes.put("659", "SS"); //South Sudan
        countryCodes.put("214", "ES"); //Spain
        countryCodes.put("413", "LK"); //Sri Lanka
        countryCodes.put("634", "SD"); //Sudan
        countryCodes.put("746", "SR"); //Suriname
        countryCodes.put("653", "SZ"); //Swaziland
        countryCodes.put("240", "SE"); //Sweden
        countryCodes.put("228", "CH"); //Switzerland
        countryCodes.put("417", "SY"); //Syria
        countryCodes.put("466", "TW"); //Taiwan
        countryCodes.put("436", "TJ"); //Tajikistan
        countryCodes.put("640", "TZ"); //Tanzania
        countryCodes.put("520", "TH"); //Thailand
        countryCodes.put("615", "TG"); //Togo
        countryCodes.put("554", "TK"); //Tokelau
        countryCodes.put("539", "TO"); //Tonga
        countryCodes.put("374", "TT"); //Trinidad and Tobago
        countryCodes.put("605", "TN"); //Tunisia
        countryCodes.put("286", "TR"); //Turkey
        countryCodes.put("438", "TM"); //Turkmenistan
        countryCodes.putIfAbsent("338", "TC"); //Turks and Caicos Islands
        countryCodes.put("376", "TC"); //Turks and Caicos Islands
        countryCodes.put("553", "TV"); //Tuvalu
        countryCodes.put("641", "UG"); //Uganda
        countryCodes.put("255", "UA"); //Ukraine
        countryCodes.put("424", "AE"); //United Arab Emirates
        countryCodes.put("234", "GB"); //United Kingdom
        countryCodes.put("235", "GB"); //United Kingdom
        countryCodes.put("310", "US"); //United States
        countryCodes.put("311", "US"); //United States
        countryCodes.put("312", "US"); //United States
        countryCodes.put("313", "US"); //United States
        countryCodes.put("314", "US"); //United States
        countryCodes.put("316", "US"); //United States
        countryCodes.put("748", "UY"); //Uruguay
        countryCodes.put("434", "UZ"); //Uzbekistan
        countryCodes.putIfAbsent("514", "VU"); //Vanuatu
        countryCodes.put("225", "VA"); //Vatican City
        countryCodes.put("734", "VE"); //Venezuela
        countryCodes.put("452", "VN"); //Vietnam
        countryCodes.put("543", "WF"); //Wallis / Futuna
        countryCodes.put("421", "YE"); //Yemen
        countryCodes.put("645", "ZM"); //Zambia
        countryCodes.put("648", "ZW"); //Zimbabwe
    }

    /**
     * Unknown or null codes give an empty string rather than null, so callers cannot tell "no
     * match" apart from a stored empty value.
     */
    public static String lookupCountryCode(String mcc) {
        String cc = countryCodes.get(mcc);
        return cc != null ? cc : "";
    }

}
