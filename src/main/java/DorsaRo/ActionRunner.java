/*
 * Runnable that asks the owning function editor panel to recompute its layout.
 */
package DorsaRo;

final class ActionRunner implements Runnable
{
  private FunctionEditorPanel owner;

  ActionRunner(FunctionEditorPanel ownerPanel)
  {
    owner = ownerPanel;
  }

  public final void run()
  {
    owner.updateLayout();
  }
}
