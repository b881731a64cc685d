/*
 * Loads one language's phrases from a line-based UTF-8 text stream into a static table and serves
 * lookups from it. load records the language, replaces the table and parses. translate and
 * getLanguageName read that shared static state, so load must run before translate. In the stream,
 * '#' lines set a group, '%' lines set a phrase, and '@' lines give a two-letter code plus quoted
 * text. Only entries for the loaded language are kept, under the key group:phrase.
 */
package com.wellevel.translation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class Translations
{
    public enum Language
    {
        EN, FR, DE, IT, ES, NL, PL, CS, PT,
        ZH, JA, KO, RU, SV, NO, DA, HI, HE, FI
    }

    private static Language currentLanguage;
    private static Hashtable<String, String> strings;

    public static class LanguageInfo
    {
        public Language language;
        public String name;

        public LanguageInfo(Language code, String name)
        {
            this.language = code;
            this.name = name;
        }
    }

    /**
     * Holds one entry per Language constant in enum order; getLanguageName searches it by the
     * language field.
     */
    public static LanguageInfo[] LANGUAGES = {
            new LanguageInfo(Language.EN, "English"),
            new LanguageInfo(Language.FR, "Français"),
            new LanguageInfo(Language.DE, "Deutsch"),
            new LanguageInfo(Language.IT, "Italiano"),
            new LanguageInfo(Language.ES, "Español"),
            new LanguageInfo(Language.NL, "Nederlandse"),
            new LanguageInfo(Language.PL, "Polski"),
            new LanguageInfo(Language.CS, "Český"),
            new LanguageInfo(Language.PT, "Português"),
            new LanguageInfo(Language.ZH, "中文"),
            new LanguageInfo(Language.JA, "日本"),
            new LanguageInfo(Language.KO, "한국의"),
            new LanguageInfo(Language.RU, "P\u0443\u0441\u0441\u043a\u0438\u0439"),
            new LanguageInfo(Language.SV, "Svenska"),
            new LanguageInfo(Language.NO, "Norsk"),
            new LanguageInfo(Language.DA, "Danske"),
            new LanguageInfo(Language.HI, "हिन्दी"),
            new LanguageInfo(Language.HE, "עברית"),
            new LanguageInfo(Language.FI, "Suomen")};

    public static void load(Language language, InputStream stream)
    {
        // Language and table are replaced before parsing, so if parsing throws, translate serves
        // only the entries stored before the failure.
        currentLanguage = language;
        strings = new Hashtable<String, String>();
        parseStrings(language, stream);
    }

    private static void parseStrings(Language language, InputStream stream)
    {
        String line;

        try
        {
            String group = null;
            String phrase = null;
            String text;
            char prefix;
            String lang;

            InputStreamReader inputReader = new InputStreamReader(stream, "UTF8");
            BufferedReader bufferedReader = new BufferedReader(inputReader);

            while((line=bufferedReader.readLine()) != null)
            {
                // Trimming allows indented lines; empty lines and lines starting with '*' are
                // skipped.
                line = line.trim();

                if(line.length()>0 && line.charAt(0)!='*')
                {
                    prefix = line.charAt(0);

                    switch(prefix)
                    {
                        case '#':
                        {
                            // Group and phrase persist until the next '#' or '%' line, so several
                            // '@' lines share one key; an '@' line before either has been set
                            // stores under "null:null".
                            group = line.substring(1);
                            break;
                        }

                        case '%':
                        {
                            phrase = line.substring(1);
                            break;
                        }

                        case '@':
                        {
                            // Assumes a 2-letter code at columns 1-2; for "@FR:\"Bonjour\"" lang
                            // is "FR" and text is Bonjour. Lines shorter than 6 characters throw
                            // StringIndexOutOfBoundsException.
                            lang = line.substring(1, 3);
                            text = line.substring(5, line.length()-1);

                            // The match is case-sensitive against the enum name, so "@fr" lines do
                            // not match FR; a repeated key for the same language overwrites the
                            // earlier text.
                            if(lang.equals(language.toString()))
                            {
                                String key = group+":"+phrase;
                                // Each literal "<br>" becomes a newline, so Hello<br>World turns
                                // into two lines.
                                String string = text.replace("<br>", "\n");

                                strings.put(key, string);
                            }
                            
                            break;
                        }

                        default:
                            // Any other first character aborts the whole load.
                            throw new RuntimeException("error parsing translations");
                    }
                }
            }

            bufferedReader.close();
        }
        catch (FileNotFoundException e)
        {
            // Each I/O failure is rethrown unchecked with the original exception as its cause.
            throw new RuntimeException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
    public static Language getLanguage()
    {
        return currentLanguage;
    }

    public static String translate(String key)
    {
        // Throws NullPointerException if load was never called, since strings is only created
        // there; a missing key comes back unchanged, so "menu:play" with no entry returns
        // "menu:play".
        String value = strings.get(key);
        return value!=null ? value : key;
    }

    public static String getLanguageName()
    {
        // English is the fallback when no entry's language equals the current one, which with this
        // table happens only while no language has been loaded.
        String languageName = "English";

        for(Translations.LanguageInfo language : Translations.LANGUAGES)
        {
            if(language.language == Translations.getLanguage())
            {
                languageName = language.name;
                break;
            }
        }

        return languageName;
    }
}
