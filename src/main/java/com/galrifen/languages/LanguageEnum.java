/*
 * Holds a fixed, ordered table of languages built once when the class loads; each entry pairs a
 * display name and an index with a dial code and a language code, and list code reads the shared
 * values array by position, taking the name for each row's label.
 */
package com.galrifen.languages;

public final class LanguageEnum {
        public static final LanguageEnum[] values;
        public final int index;
        public final String name;
        public final String dialCode, languageCode;



        public LanguageEnum(String name,int index,String dialCode, String languageCode) {
            this.index = index;
            this.name = name;
            this.dialCode = dialCode;
            this.languageCode = languageCode;
        }



    static {
            LanguageEnum english = new LanguageEnum("English", 0, "677", "en");
            LanguageEnum hindi = new LanguageEnum("Hindi", 1, "91", "hi");
            LanguageEnum french = new LanguageEnum("French", 2, "7", "fr");
            LanguageEnum spanish = new LanguageEnum("Spanish", 3, "49", "es");
            LanguageEnum german = new LanguageEnum("German", 4, "39", "de");
            LanguageEnum italian = new LanguageEnum("Italian", 5, "433", "it");
            LanguageEnum portuguese = new LanguageEnum("Portuguese", 6, "233", "pt");
            LanguageEnum dutch = new LanguageEnum("Dutch", 7, "233", "nl");
            LanguageEnum turkish = new LanguageEnum("Turkish", 8, "233", "tr");
            new LanguageEnum("Thai", 9, "233", "th");




        // Array order sets list positions: entry i is row i, so each listed entry's index matches
        // its array slot.
        values = new LanguageEnum[]{english,hindi,french,spanish,german,italian,portuguese,dutch,turkish};
    }
}
