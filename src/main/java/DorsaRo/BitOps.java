package DorsaRo;

/**
 * Bit masks for bytes: setMask[k] has bit k set, clearMask[k] has every other bit set. TL50.main also
 * finds the install folder through this class's file, so it keeps this name.
 */
class BitOps {
  final int[] setMask = {1, 2, 4, 8, 16, 32, 64, 128};
  final int[] masks = setMask;
  final int[] clearMask = {~1, ~2, ~4, ~8, ~16, ~32, ~64, ~128};
}
