package DorsaRo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

public final  class ViewFrame extends Frame
{
    TL50 app;
    int viewMode=0;
    
    private ViewKeyListener keyHandler = new ViewKeyListener(this);
    private ViewMouseListener mouseHandler = new ViewMouseListener(this);
    
    final String[] dayNames =
    {
        "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"
    };

    
    CompareTarget memory;

    public String[] typeNames = 
    {
        "Input", "Output", "Relay", "R2", "TimerBit",
        "CtrBit", "emInt", "emEvent", "emLInt", "DM"
    };
    
    public int[] typeIds = { 1, 2, 3, 3, 4, 5, 15, 17, 16, 0 };

    int cellWidth = 45*Messages.scale/100, cellHeight = 14*Messages.scale/100;
    Callout pointer = new Callout(this);
    int[] pointerDx = { 0, 10, 180, 180, 5, 5 },
             pointerDy = { 0, 5, 5, 20, 20, 10 };
    
    int panelWidth = 185*Messages.scale/100, 
        cellStep = 96*Messages.scale/100,
        gridWidth = 120*Messages.scale/100,
        gridHeight = 106*Messages.scale/100,
        labelWidth = 53*Messages.scale/100,
        rowHeight = 34*Messages.scale/100;
    
    int currentValue;

    private boolean sizeAdjusted=false;

    boolean showHex=false, useDM32=false;


    MemoryCanvas grid = new MemoryCanvas(this);

    int pageA, pageB, pageC;
    
    Font titleFont = new Font(Messages.fontName, Font.PLAIN, 11*Messages.scale/100),
         labelFont = new Font(Messages.fontName, Font.PLAIN, 11*Messages.scale/100),
         smallFont = new Font(Messages.smallFontName, Font.PLAIN, 9*Messages.scale/100);

    final int[] columnEdges = { 10, 96*Messages.scale/100, 152*Messages.scale/100, 208*Messages.scale/100, 264*Messages.scale/100, 320*Messages.scale/100, 376*Messages.scale/100, 432*Messages.scale/100, 488*Messages.scale/100 };

    int rowTop = 50*Messages.scale/100, labelTop = 45*Messages.scale/100, valueTop = 95*Messages.scale/100;

    int selected = -1;

    private InputDialog inputDialog;
    
    public ViewFrame(TL50 app)
    {
        new Font("Arial Narrow", Font.PLAIN, 11*Messages.scale/100);
        this.app = app;
        setLayout(null);

        setBounds(190, 0, 488*Messages.scale/100, 274*Messages.scale/100);
        setResizable(false);
        add(grid);
        grid.setBackground(Palette.backgroundColor);
        grid.setBounds(0, 0, 488*Messages.scale/100, 274*Messages.scale/100);
        grid.addKeyListener(keyHandler);
        grid.addMouseListener(mouseHandler);
        addKeyListener(keyHandler);
        addWindowListener(new ViewWindowListener(this));
        addMouseListener(mouseHandler);
    }

    public final void setVisible(boolean visible)
    {
        if ( visible )
        {
            if ( memory == null )
                memory = app.uPanel.memory;
            grid.enabled=true;
            grid.erasing=true;
            grid.repaint();
            pointer.visible = false;
        }

        if ( visible == true )
        {
            if ( app.settings.mode == 2 )
                app.plcMonitor.identifyDevice();
            else
                app.settings.reload();

            currentValue = app.settings.configValues[8];

            if ( app.settings.mode == 2 )
                app.plcMonitor.setPolling(true);
        } else
            app.plcMonitor.setPolling(false);
            
        super.setVisible( visible );
    }

    public final void addNotify() 
    {
        Dimension size = getSize();
        super.addNotify();
        if (sizeAdjusted)
            return;
        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point location = components[i].getLocation();
            location.translate(insets.left, insets.top);
            components[i].setLocation(location);
        }

        sizeAdjusted = true;
    }

    final void hideWindow() { setVisible(false); }

    private void syncBank1()
    {
        if ( app.settings.mode == 2 )
        {
            app.plcMonitor.monitorDataMemory();
            grid.lockUpdate();
        }
    }

    private void syncBank2()
    {
        if ( app.settings.mode == 2 )
        {
            app.plcMonitor.monitorFlags();
            grid.lockUpdate();
        }
    }

    private void syncBank3()
    {
        if ( pageC != 1 ) return;

        if ( app.settings.mode == 2 )
        {
            app.plcMonitor.monitorEmInt();
            grid.lockUpdate();
        }
    }

    final void jumpToIndex()
    {
        int page;
        InputDialog dialog = new InputDialog( app.monitorWindow, "Jump To DM[x]", true );
        dialog.promptLabel.setText("Jump To index #");
        dialog.messageLabel.setText("Tip: Can also use <J> key");
        dialog.setVisible(true);

        if ( dialog.cancelled ) return;

        if ( dialog.getInputValue() < 1 || ((page = ((dialog.getInputValue()-1)/160))) < 0 || page >= 25 )
            return;
            
        selected = dialog.getInputValue()-1;
        pageA = page;
        syncBank1();
        grid.lockUpdate();
    }

    final void goToStart()
    {
        if ( viewMode == 1 )
            pageA = 0;
        else if ( viewMode == 2 )
            pageB = 0;
        else if ( viewMode == 3 )
            pageC = 0; 
            grid.lockUpdate();
    }

    final void goToEnd()
    {
        if ( viewMode == 1 )
            pageA = 24;
        else if ( viewMode == 2 )
            pageB = 3;
        else if ( viewMode == 3 )
            pageC = 1;
        grid.lockUpdate();
    }

    final void prevPage()
    {
        if ( viewMode == 1 )
        {
            if ( pageA > 0 )
            {
                pageA--;
                syncBank1();
            }
        } else if ( viewMode == 2 )
        {
            if ( pageB > 0 )
            {
                pageB--;
                syncBank2();
            }
        } else if ( viewMode == 3 )
        {
            if ( pageC > 0 )
            {
                pageC--;
                syncBank3();
            }
        }
        grid.lockUpdate();
    }

    final void nextPage()
    {
        if ( viewMode == 1 )
        {
            if ( pageA < 24 )
            {
                pageA++;
                syncBank1();
            }
        } else if ( viewMode == 2 )
        {
            if ( pageB < 3 )
            {
                pageB++;
                syncBank2();
            }
        } else if ( viewMode == 3 )
        {
            if ( pageC <= 0 )
            {
                pageC++;
                syncBank3();
            }
        }
        grid.lockUpdate();
    }

    final void toggleHold()
    {
        showHex = ! showHex;
        grid.lockUpdate();
    }

    final void toggleDM32()
    {
        useDM32 = !useDM32;
        grid.lockUpdate();
    }

    final void close()
    {
        setVisible(false);
    }

    final void enterExpression()
    {
        if (    app.settings.mode == 2 &&
                app.accessLevel > 2 )
        {
            MessageDialog dialog = new MessageDialog( this, true,
                                    Messages.messageTitle,
                                    Messages.messageBody,
                                    Messages.messageNote,
                                    "" );
            dialog.setModal(false);
            dialog.setVisible(true);
            return;
        }

        if ( inputDialog == null )
        {
            inputDialog = new InputDialog( this, Messages.expressionTitle, true );
            inputDialog.width = 250;
            inputDialog.height = 100;
        }
        inputDialog.updateLayout();
        inputDialog.inputField.setBounds(20*Messages.scale/100, 24*Messages.scale/100, 210*Messages.scale/100, 24*Messages.scale/100);
        inputDialog.messageLabel.setSize(210*Messages.scale/100, 24*Messages.scale/100);
        inputDialog.messageLabel.setText("E.g. DM[10]=1234 or A$=\"Hello\"");

        while (true)
        {
            inputDialog.setVisible(true);
            if ( inputDialog.inputText.equals("") || inputDialog.cancelled )
                break;

            /* interpret the expression */
            ExpressionParser parser = app.compiler.parser;
            parser.chars = (inputDialog.inputText + '\u0000').toCharArray();
            parser.setPosition(0);
            int kind = parser.parseKind();

            IntHolder holder = new IntHolder();

            int index;

            switch ( kind )
            {
                case 1: // integer variable A..Z
                    index = Character.toUpperCase( parser.chars[parser.pos] ) - 'A';
                    parser.advance(1);
                    parser.skipSpaces();
                    if ( parser.chars[parser.pos] != '=' )
                    {
                        Toolkit.getDefaultToolkit().beep();
                        continue;
                    }

                    parser.advance(1);
                    parser.skipSpaces();
                    if ( ! parser.parseNumber(holder) )
                    {
                        Toolkit.getDefaultToolkit().beep();
                        continue;
                    }
                    app.settings.variables[index]=holder.value;

                    if ( app.settings.mode == 2 )
                        app.plcMonitor.comm.sendAndReceive( "WVI" +
                            (char)(index + 'A') +
                            app.plcMonitor.comm.toHex8(holder.value) );
                    
                    return;

                case 4: // string variable A$..Z$
                    index = Character.toUpperCase( parser.chars[parser.pos] ) - 'A';
                    parser.advance(2);
                    parser.skipSpaces();
                    if ( parser.chars[parser.pos] != '=' )
                    {
                        Toolkit.getDefaultToolkit().beep();
                        continue;
                    }

                    parser.advance(1);
                    parser.skipSpaces();
                    String text = parser.parseText(holder, false);
                    if ( holder.value == -1 )
                    {
                        Toolkit.getDefaultToolkit().beep();
                        continue;
                    }
                    app.settings.strings[index]=text;
                    
                    if ( app.settings.mode == 2 )
                        app.plcMonitor.comm.sendAndReceive( "WV$" + (char)(index + 'A') + text );

                    return;

                 case 3: // indexed keyword, e.g. DM[n]

                    int i;
                    for ( i = 0; i < parser.keywords.length; i++ )
                    {
                        if ( parser.matchKeyword( parser.keywords[i] ) )
                        {
                            int typeId = i;
                            parser.skipSpaces();
                            if ( parser.chars[parser.pos] != '[' ) break;
                                parser.advance(1);
                            parser.skipSpaces();
                            if ( ! parser.parseNumber(holder) ) break;
                                index = holder.value;

                            int limit;
                            if (typeId == 19)
                                limit = 1000;
                            else limit = app.uPanel.memory.names[typeId].length;
                            
                            if ( typeId > 0 && typeId < 6 )
                                limit /= 2;
                            
                            if (    index <= 0 ||
                                    index > limit ||
                                    parser.chars[parser.pos] != ']' )
                                break;
                            parser.advance(1);
                            parser.skipSpaces();
                            if ( parser.chars[parser.pos] != '=' )
                                break;
                            
                            parser.advance(1);
                            parser.skipSpaces();
                            
                            if (! parser.parseNumber(holder) )
                                break;
                                
                            app.uPanel.memory.setValue(
                                typeId, index-1, holder.value );

                            if ( app.settings.mode == 2 )
                            {
                                String cmd;
                                if ( typeId == 10 )
                                {
                                    cmd = "WVH" +
                                        (index) +
                                        app.plcMonitor.comm.toHex8(holder.value);
                                } else if ( typeId == 0 )
                                {
                                    cmd = "WVD" +
                                        app.plcMonitor.comm.toHex4(index) +
                                        app.plcMonitor.comm.toHex4(holder.value);
                                } else if ( typeId == 18 )
                                {
                                    cmd = "WVD" +
                                        app.plcMonitor.comm.toHex4(((index-1)<<1)+1) +
                                        app.plcMonitor.comm.toHex4(holder.value>>16);
                                    app.plcMonitor.comm.sendAndReceive(cmd);
                                    cmd = "WVD" +
                                        app.plcMonitor.comm.toHex4(((index-1)<<1)+2) +
                                        app.plcMonitor.comm.toHex4(holder.value&0xFFFF);
                                    app.plcMonitor.comm.sendAndReceive(cmd);
                                    return;
                                } else if ( typeId == 16 )
                                {
                                    cmd = "WVS10" +
                                        app.plcMonitor.comm.toHex2(index) +
                                        app.plcMonitor.comm.toHex8(holder.value);
                                } else
                                {
                                    cmd = "WVS" +
                                        app.plcMonitor.comm.toHex2(typeId) +
                                        app.plcMonitor.comm.toHex2(index) +
                                        app.plcMonitor.comm.toHex4(holder.value);
                                }
                                app.plcMonitor.comm.sendAndReceive(cmd);
                            }

                            return;
                        }
                    }
                    Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    final void prevBank()
    {
        if ( viewMode <= 0 ) return;

       -- viewMode;
        grid.lockUpdate();

        if ( viewMode == 1 )
            syncBank1();
        else if ( viewMode == 2 )
            syncBank2();
        else if ( viewMode == 3 )
            syncBank3();
    }

    final void nextBank()
    {
        if ( viewMode >= 3 ) return;

        ++viewMode;
        grid.lockUpdate();

        if ( viewMode == 1 )
            syncBank1();
        else if ( viewMode == 2 )
            syncBank2();
        else if ( viewMode == 3 )
            syncBank3();
    }

    final String describeBit( String typeName, int index )
    {
        if ( app.connection.isLoggedOn() )
        {
            String value;
            if ( app.plcMonitor.isBitSet( typeName, index ) )
                value = "ON";
            else
                value = "OFF";
            return "\nCurrent Value (retrieved from PLC) = " + value;
        }
        return "";
    }

    final String evaluateText( String value )
    {
        /* interpret the expression */
        ExpressionParser parser = app.compiler.parser;
        parser.chars = (value + '\u0000').toCharArray();
        parser.setPosition(0);
        int kind = parser.parseKind();

        IntHolder holder = new IntHolder();

        try
        {
            int index;
            switch ( kind )
            {
                case 1: // integer variable A..Z
                    index = Character.toUpperCase( parser.chars[parser.pos] ) - 'A';
                    if (    app.connection.isLoggedOn() && app.monitorWindow.isVisible() )
                        return String.valueOf(app.plcMonitor.readInt(index));
                    return String.valueOf(app.settings.variables[index]);

                case 4: // string variable A$..Z$
                    index = Character.toUpperCase( parser.chars[parser.pos] ) - 'A';
                    if (    app.connection.isLoggedOn() && app.monitorWindow.isVisible() )
                    {
                        String cmd = "RV$" + (char)('A' + index);
                        String result = app.plcMonitor.comm.sendAndReceive(cmd);
                        return result.substring(3, result.length()-1);
                    }
                    return app.settings.strings[index];
                
                case 3: // indexed keyword, e.g. DM[n]

                    int i;
                    for ( i = 0; i < parser.keywords.length; i++ )
                    {
                        if ( parser.matchKeyword( parser.keywords[i] ) )
                        {
                            int typeId = i;
                            parser.skipSpaces();
                            if ( parser.chars[parser.pos] != '[' ) break;
                                parser.advance(1);
                            parser.skipSpaces();
                            if ( ! parser.parseNumber(holder) ) break;
                                index = holder.value;

                            int limit;
                            limit = app.uPanel.memory.names[typeId].length;
                            if ( typeId > 0 && typeId < 6 )
                                limit /= 2;

                            if (    index <= 0 ||
                                    index > limit ||
                                    parser.chars[parser.pos] != ']' )
                                break;

                            if ( app.connection.isLoggedOn() && app.monitorWindow.isVisible() )
                            {
                                return String.valueOf( app.plcMonitor.readValue( typeId, index-1 ) );
                            }

                            return String.valueOf( app.uPanel.memory.getValue( typeId, index-1 ) );
                        }
                    }
                    Toolkit.getDefaultToolkit().beep();
            }
        } catch (Exception e)
        {                
            System.out.println(e);
        }
        return "";
    }
}
