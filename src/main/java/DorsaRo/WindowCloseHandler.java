/*
 * Treats closing the NetFileDialog's window as cancelling it, and ignores close events from any
 * other window.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter
{
	private NetFileDialog dialog;

	WindowCloseHandler( NetFileDialog adaptedClass )
	{
		dialog = adaptedClass;
	}

	public final void windowClosing( WindowEvent e )
	{
		Object src = e.getSource();

		if( src == dialog )
		    dialog.cancel();
	}
}
