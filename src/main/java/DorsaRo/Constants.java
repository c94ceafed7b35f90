package DorsaRo;

/** Another name of the text holder Messages; shares its static state. */
final class Constants extends Messages {
  private Constants() {}
}
