/*
 * On any click, calls Interpreter.openBrowser with the site address and the panel's current
 * redirectPage appended.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WebsiteActionListener implements ActionListener
{
	WebsiteActionListener(AboutPanel panel){this.panel=panel;}
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Interpreter.openBrowser("http://www.plc-vendor.example/"+panel.redirectPage);
	}//end
	private AboutPanel panel;
}//class ends
