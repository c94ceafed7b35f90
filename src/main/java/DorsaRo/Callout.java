/*
 * Draws a pop-up label box at (x, y) while visible: a six-point outline built from the owner's
 * pointerDx/pointerDy offsets, scaled by Messages.scale percent, filled white, outlined in the
 * text colour and holding the text.
 */
package DorsaRo;

import java.awt.Graphics;
import java.awt.Polygon;

final class Callout
{
    boolean visible;
    String text;
    int x, y;
    private ViewFrame owner;

    Callout( ViewFrame owner )
    {
        this.owner = owner;
    }

    public final void draw( Graphics g )
    {
        if (    visible )
        {
            Polygon p = new Polygon();
            // Left of 250 scaled units the box opens rightward; further right the dx offsets are
            // subtracted, mirroring it leftward so it stays inside the view.
            if ( x < 250*Messages.scale/100 )
            {
                for ( int i = 0; i < 6; i++ )
                    p.addPoint( x+owner.pointerDx[i]*Messages.scale/100, y+owner.pointerDy[i]*Messages.scale/100 );
            } else
            {
                for ( int i = 0; i < 6; i++ )
                    p.addPoint( x-owner.pointerDx[i]*Messages.scale/100, y+owner.pointerDy[i]*Messages.scale/100 );
            }

            g.setColor( Palette.whiteColor );
            g.fillPolygon(p);
            g.setColor( Palette.textColor );
            g.drawPolygon(p);

            // In the mirrored case the text starts pointerDx[2]-5 left of x, so at scale 100 it
            // starts 175 units left of x.
            if ( x < 250*Messages.scale/100 )
                g.drawString( text, x+12*Messages.scale/100, y+15*Messages.scale/100 );
            else g.drawString( text, x-(owner.pointerDx[2]-5)*Messages.scale/100, y+15*Messages.scale/100 );
        }
    }
}
