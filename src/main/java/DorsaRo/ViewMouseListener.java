/*
 * Turns mouse presses in the view into actions. A press below the button bar line runs one of
 * eight ViewFrame commands, chosen by column. A press in the data area works out which variable or
 * memory cell lies under it and shows that name and any label in the pointer callout. Each press
 * first hides the callout and asks the grid to redraw.
 */
package DorsaRo;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewMouseListener extends MouseAdapter
{
    private ViewFrame view;

    ViewMouseListener( ViewFrame view )
    {
        this.view = view;
    }

    public final void mousePressed( MouseEvent event )
    {
        int x, y;
        String label;

        x = event.getX();
        y = event.getY();

        boolean modified;

        // A press counts as modified only when the mask is exactly BUTTON3_MASK, so a right-click
        // with Ctrl or Shift held acts as a plain click.
        modified = event.getModifiers() == InputEvent.BUTTON3_MASK;

        view.pointer.visible = false;
        view.grid.lockUpdate();

        if ( y > 244*Messages.scale/100 )
        {
            int i;
            // Finds the band holding x. At scale 100, x=100 falls between 96 and 152, so i is 1
            // (previous page). A press beyond the last edge or exactly on an edge matches no band,
            // leaving i at 8, which the switch ignores.
            for ( i = 0; i < view.columnEdges.length-1; i++ )
                if (    x > view.columnEdges[i] &&
                        x < view.columnEdges[i+1] )
                        break;
                        
            switch (i)
            {
                case 0:
                    view.toggleDM32();
                    break;
                case 1:
                    if ( modified )
                        view.goToStart();
                    else
                        view.prevPage();
                    break;
                case 2:
                    if ( modified )
                        view.goToEnd();
                    else
                        view.nextPage();
                    break;
                case 3:
                    view.toggleHold();
                    break;
                case 4:
                    view.enterExpression();
                    break;
                case 5:
                    view.close();
                    break;
                case 6:
                    view.prevBank();
                    break;
                case 7:
                    view.nextBank();
                    break;
            }

            return;
        }

        String name;
        IntHolder address = new IntHolder();

        if ( view.viewMode == 0 )
        {
            if ( y < 77*Messages.scale/100 )
            {
                // Mode 0 lays the 26 integer variables out five to a row. At scale 100, x=200
                // gives col 197/96=2 and y=32 gives row 26/13=2, so the index is 12, naming M.
                int col = (x-3)/view.cellStep; 

                int row = (y-6)/(13*Messages.scale/100);

                int index = row*5+col;

                // Indexes past 25 lie beyond Z, so no callout is shown.
                if ( index > 25 ) return;

                name = String.valueOf( (char)(index+65) );

                if ((label=view.app.plcPanel.labelDialog.findLabelByValue( name, address ))
                    .equals("") )
                    view.pointer.text = name + " (no name)";
                else view.pointer.text = name + "=" + label;

                view.pointer.visible = true;
            } else return;
        } else if ( view.viewMode == 1 )
        {
            // The top-left corner of the DM view acts as a jump button.
            if (    x < 35*Messages.scale/100 &&
                    y < 12*Messages.scale/100 )
            {
                view.jumpToIndex();
                return;
            }

            int col = (x-40*Messages.scale/100)/view.cellWidth;

            int row = (y-13*Messages.scale/100)/view.cellHeight;

            // Each DM page holds 160 cells, ten per row. At scale 100 with pageA 2, x=130 and y=41
            // give col 90/45=2 and row 28/14=2, so the index is 342, named DM[343].
            int index = view.pageA*160
                        + (row)*10
                        + col;

            // In 32-bit mode two cells form one value, so cell 342 becomes DM32[172].
            if ( view.useDM32 )
                name = "DM32[" + ((index/2)+1) + "]";
            else name = "DM[" + (index+1) + "]";

            label = view.app.plcPanel.labelDialog.findLabelByValue( name, address );
            
            view.pointer.visible = true;

            if ( label.equals("") )
                view.pointer.text = name + " (no name)";
            else view.pointer.text = name + "=" + label;

            view.pointer.x = x;
            view.pointer.y = y;
            
            return;

        } else if ( view.viewMode == 2 )
        {
            int row = (y-7*Messages.scale/100)/view.rowHeight;

            int index;

            // String variables show seven to a page. With pageB 1, row 2 gives index 9, named J$.
            index = (row)+
                    view.pageB*7;

            // Rows past Z$ on the last page show no callout.
            if ( index > 25 ) return;

            name = String.valueOf( (char)(index+65) );
            name += "$";

            if ((label=view.app.plcPanel.labelDialog.findLabelByValue( name, address ))
                .equals("") )
                view.pointer.text = name + " (no name)";
            else
                view.pointer.text = name + "=" + label;

            view.pointer.visible = true;
        } else
            return;


        // Modes 0 and 2 anchor the callout at the press point here; mode 1 sets the position
        // itself before returning.
        view.pointer.x = x;
        view.pointer.y = y;
    }
}
