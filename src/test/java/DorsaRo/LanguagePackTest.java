/*
 * Points Config at a temporary install directory and checks loadLanguage twice. With the named
 * file absent, the English text stays; once the file exists, key=value lines set both plain and
 * indexed static texts.
 */
package DorsaRo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguagePackTest {
  @TempDir
  Path dir;

  @Test
  void languageFileReplacesTextsAndMissingFileKeepsEnglish() throws Exception {
    String english = Config.fileMenuText;
    String output = Config.tableNames[1];
    Config.installDir = dir.toString() + File.separator;
    Config.languageFile = "xx_language.txt";
    Config.loadLanguage();
    assertEquals(english, Config.fileMenuText);

    // The file also holds a '#' line and an unknown key; the asserts cover only the known keys.
    Files.write(dir.resolve("xx_language.txt"),
        ("# test pack\nfileMenuText=Datei\ntableNames[1]=Ausgang\nnoSuchText=x\nlanguageName=Deutsch\n")
            .getBytes(StandardCharsets.UTF_8));
    Config.loadLanguage();
    assertEquals("Datei", Messages.fileMenuText);
    assertEquals("Ausgang", UiSettings.tableNames[1]);
    assertEquals("Deutsch", Config.languageName);
    // The static texts are put back so later tests in the same JVM see English.
    Config.fileMenuText = english;
    Config.tableNames[1] = output;
    Config.languageName = "English";
  }
}
