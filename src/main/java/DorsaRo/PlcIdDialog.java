/*
 * Shows the PLC ID as footer text on an InfoDialog and adds apply and change-ID buttons. The ID is
 * read again from the frame's connection each time the dialog is shown, and change ID hides it and
 * opens a HexValueDialog.
 */
package DorsaRo;

import java.awt.Frame;

// Dialog showing the current PLC ID

public final class PlcIdDialog extends InfoDialog 
{
    public PlcIdDialog( Frame parent, boolean modal )
    {
        super( parent, true );

        // The parent is cast to TL50, so any other Frame throws ClassCastException.
        frame = (TL50)parent;
        setTitle( Constants.plcIdTitle );

        applyButton.setVisible( true );
        applyButton.setText( Constants.applyLabel );
        // Sizes scale by Constants.scale as a percentage: at 150 the button sits at 240, 390 and
        // measures 150 by 36.
        applyButton.setBounds( 160 * Constants.scale/100, 260 * Constants.scale/100,
            100 * Constants.scale/100, 24 * Constants.scale/100 );

        changeIdButton.setVisible( true );
        changeIdButton.setText( Constants.changeIdLabel );
        changeIdButton.setBounds( 10 * Constants.scale/100, 260 * Constants.scale/100, 
            100 * Constants.scale/100, 24 * Constants.scale/100 );

        // Escape pressed while either button has focus hides the dialog.
        EscapeKeyHandler esc_handler = new EscapeKeyHandler( this );
        applyButton.addKeyListener( esc_handler );
        changeIdButton.addKeyListener( esc_handler );
    }
    
    public final void setVisible( boolean on )
    {
        PlcConnection connection = frame.connection;

        infoCanvas.footerText = "PLC ID = " + connection.loginPanel.getHexId();
        
        super.setVisible( on );
    }
    
    @Override
    final void changeIdPressed()
    {
        setVisible( false );
        
        HexValueDialog dialog = new HexValueDialog( frame );
        dialog.setVisible( true );
    }
}
