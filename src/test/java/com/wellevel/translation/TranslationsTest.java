/*
 * Checks the string-table loader on small inline texts and on every shipped language file. The
 * texts use '*' for comments, '#' to start a group, '%' for a phrase and '@LANG:"text"' lines, of
 * which only the loaded language's are kept; translate takes GROUP:PHRASE and returns the key
 * itself when nothing is found.
 */
package com.wellevel.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations.Language;

public class TranslationsTest {

	private static void load(Language language, String text) {
		Translations.load(language, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void loadsTheLanguagesLinesOfEachGroupAndPhrase() {
		// <br> becomes a newline, and the EN line for TITLE is ignored under FR.
		load(Language.FR, "* comment\n#FRM_LOGIN\n%TITLE\n@EN:\"Login\"\n@FR:\"Connexion\"\n\n%HELP\n@FR:\"Ligne 1<br>Ligne 2\"\n");
		assertEquals("Connexion", Translations.translate("FRM_LOGIN:TITLE"));
		assertEquals("Ligne 1\nLigne 2", Translations.translate("FRM_LOGIN:HELP"));
		assertEquals("FRM_LOGIN:NONE", Translations.translate("FRM_LOGIN:NONE"));
		assertEquals(Language.FR, Translations.getLanguage());
		assertEquals("Français", Translations.getLanguageName());
	}

	@Test
	public void aMalformedLineFails() {
		// The text line lacks its leading '@', which load rejects.
		assertThrows(RuntimeException.class, () -> load(Language.EN, "#G\n%P\nEN:\"text\"\n"));
	}

	@Test
	public void aNewLoadReplacesTheTableAndLinesAreReadAsWritten() {
		load(Language.DE, "#G\n%P\n@DE:\"alt\"\n");
		// G:P from the DE load is gone afterwards, so a load replaces the table; a phrase before
		// any group is keyed null:EARLY; spaces and outer quotes are stripped while inner quotes
		// stay; a repeated line keeps the last.
		load(Language.EN, "%EARLY\n@EN:\"no group\"\n#G\n%Q\n  @EN:\"say \"hi\"\"  \n@DE:\"nein\"\n%EMPTY\n@EN:\"\"\n%Q2\n@EN:\"one\"\n@EN:\"two\"\n");
		assertEquals("G:P", Translations.translate("G:P"));
		assertEquals("no group", Translations.translate("null:EARLY"));
		assertEquals("say \"hi\"", Translations.translate("G:Q"));
		assertEquals("", Translations.translate("G:EMPTY"));
		assertEquals("two", Translations.translate("G:Q2"));
		assertEquals("English", Translations.getLanguageName());
		// An '@EN:' line with no quoted text also fails.
		assertThrows(RuntimeException.class, () -> load(Language.EN, "#G\n%P\n@EN:\n"));
	}

	@Test
	public void everyLanguagesStringFileParsesAndItsDateFormatWorks() throws Exception {
		Date day = new SimpleDateFormat("yyyy-MM-dd").parse("1987-11-23");
		for (Language language : Language.values()) {
			// Locale.ENGLISH keeps lower-casing independent of the default locale; the relative
			// path needs the project root as working directory.
			File file = new File("src/main/res/raw/strings_" + language.toString().toLowerCase(Locale.ENGLISH));
			try (InputStream in = new FileInputStream(file)) {
				Translations.load(language, in);
			}
			String pattern = Translations.translate("LIB:DATE_FORMAT");
			assertNotEquals(language + " has no date format", "LIB:DATE_FORMAT", pattern);
			// The parsed value is midnight, so a pattern that keeps only the date still
			// round-trips.
			assertEquals(language.toString(), day, AppConstants.parseDate(AppConstants.formatDate(day)));
			assertNotEquals(language + " has no OK", "LIB:OK", Translations.translate("LIB:OK"));
		}
	}
}
