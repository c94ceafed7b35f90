package DorsaRo;

/** Another name of the text holder Messages; shares its static state. */
final class UiConfig extends Messages {
  private UiConfig() {}
}
