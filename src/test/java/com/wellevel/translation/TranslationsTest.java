package com.wellevel.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.wellevel.translation.Translations.Language;

public class TranslationsTest {

	private static void load(Language language, String text) {
		Translations.load(language, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void loadsTheLanguagesLinesOfEachGroupAndPhrase() {
		load(Language.FR, "* comment\n#FRM_LOGIN\n%TITLE\n@EN:\"Login\"\n@FR:\"Connexion\"\n\n%HELP\n@FR:\"Ligne 1<br>Ligne 2\"\n");
		assertEquals("Connexion", Translations.translate("FRM_LOGIN:TITLE"));
		assertEquals("Ligne 1\nLigne 2", Translations.translate("FRM_LOGIN:HELP"));
		assertEquals("FRM_LOGIN:NONE", Translations.translate("FRM_LOGIN:NONE"));
		assertEquals(Language.FR, Translations.getLanguage());
		assertEquals("Français", Translations.getLanguageName());
	}

	@Test
	public void aMalformedLineFails() {
		assertThrows(RuntimeException.class, () -> load(Language.EN, "#G\n%P\nEN:\"text\"\n"));
	}
}
