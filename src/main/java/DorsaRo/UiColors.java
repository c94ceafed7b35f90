package DorsaRo;

/** Another name of the colour holder Colors; shares its static state. */
final class UiColors extends Colors {
  private UiColors() {}
}
