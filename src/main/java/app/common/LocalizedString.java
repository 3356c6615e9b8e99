/*
 * Holds one text in several languages as a map from language code to text, and picks the entry for
 * the default locale's language. Jackson reads and writes it through the custom serializer and
 * deserializer named on the class.
 */
package app.common;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import json.LocalizedStringDeserializer;
import json.LocalizedStringSerializer;

@JsonDeserialize(using = LocalizedStringDeserializer.class)
@JsonSerialize(using = LocalizedStringSerializer.class)
public class LocalizedString implements Serializable{
    public Map<String, String> translations = new HashMap<>();
    /**
     * The given map is stored as is and replaces the empty map set on the field.
     */
    public LocalizedString(Map<String, String> translations){
        this.translations = translations;
    }

    /**
     * Looks up the default locale's language code, such as "de". When the map has no such key it
     * falls back to the "en" entry, and returns null if that key is missing too.
     */
    public String getLocalizedText() {
        String lang = Locale.getDefault().getLanguage();
        if(this.translations.containsKey(lang)){
            return this.translations.get(lang);
        }

        return this.translations.get("en");
    }

    public String getText() {
        return getLocalizedText();
    }

    public Map<String, String> getTranslations(){
        return translations;
    }
}
