package DorsaRo;

/** Another name of the text holder Messages; shares its static state. */
final class UiResources extends Messages {
  private UiResources() {}
}
