package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class WebsiteKeyListener extends KeyAdapter
{
	WebsiteKeyListener(AboutPanel panel){this.panel=panel;}
	@Override
	public final void keyPressed(KeyEvent e)
	{
		// The panel decides what a key on the website button does (Esc hides the about box).
		panel.websiteKeyPressed(e);
	}//end
	private AboutPanel panel;
}//class ends
