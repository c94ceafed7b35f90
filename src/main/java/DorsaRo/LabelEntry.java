package DorsaRo;

/**
 * One #define entry of a LabelTableDialog: the label name and the text that replaces it. The
 * dialog fills both arrays (buildGlobalDefines, loadLocalDefines) and translateGlobal/translateLocal
 * compare against name and hand back value.
 */
final class LabelEntry
{
  char[] name;
  char[] value;

  LabelEntry( LabelTableDialog owner )
  {
  }
}
