/*
 * Shows a modal AWT dialog for browsing a remote directory through TL50.fileController.
 * setVisible(true) centres it, turns off controller events and fills the list from an "LS"
 * request; if that request fails, the dialog is not shown. submitInput moves into a folder (a name
 * ending in '/'), moves up through the parent entry, or closes with result set to the chosen name.
 * makeDirectory and deleteSelected send "MD" and "DL" requests, read two reply lines and reload
 * the list when the second one is "Success". path and pathLabel hold the same text, and requests
 * are built from the label.
 */
package DorsaRo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;

public final class NetFileDialog extends Dialog
{
	/**
	 * Shown as the first list entry below the root; submitInput and deleteSelected recognise it by
	 * exact equality, so the padding is part of the match.
	 */
	private String parentDirLabel = "[../            ]";
	private String path = "";
	private String result = "";

	private String line;
	/**
	 * loadDirectory selects this index after every reload.
	 */
	int selectedIndex;
	/**
	 * Set when the dialog is asked to appear, and cleared again if the listing cannot be fetched.
	 */
	boolean shown;

	private BufferedReader reader;

	private TL50 mainWindow;
	private ListKeyHandler listKeyHandler = new ListKeyHandler(this);
	private FocusKeyHandler focusKeyHandler = new FocusKeyHandler(this);

	/**
	 * cancel and dismiss copy this into result, so closing without a choice returns it.
	 */
	private String startDir = "";
	/**
	 * Makes addNotify apply the inset adjustment only once, even if the peer is created again.
	 */
	private boolean sizeAdjusted = false;

	// gui components
	private Panel panel = new Panel();

	Button cancelButton = new Button();
	Button okButton = new Button();
	Button deleteButton = new Button();
	Button mkdirButton = new Button();
	List fileList = new List( 4 );
	private Label statusLabel = new Label();
	private Label pathLabel = new Label();
	private Label pathPrompt = new Label();
	private Label nameLabel = new Label();
	TextField nameField = new TextField();

	public NetFileDialog(TL50 parent)
	{
		super(parent);

		setModal(true);

		// Constants.scale is a percentage: at 150 the font is 12 * 150 / 100 = 18 points.
		// Multiplying before dividing keeps integer precision.
		setFont( new Font( Constants.fontName, 0, 12 * Constants.scale / 100 ) );

		mainWindow = parent;

		// With a null layout, every component is placed by the scaled absolute bounds below.
		setLayout( null );
		setSize( 300 * Constants.scale/100, 331 * Constants.scale/100 );
		panel.setLayout( null );
		add( panel );
		panel.setBackground( Colors.dialogBackground );
		panel.setBounds( 0, 0, 300 * Constants.scale/100, 330 * Constants.scale/100 );

		nameField = new TextField();
		nameField.setBounds( 75 * Constants.scale/100, 4 * Constants.scale/100, 160 * Constants.scale/100, 22 * Constants.scale/100 );
		panel.add( nameField );

		nameLabel.setText( Constants.nameLabelText );
		nameLabel.setBounds( 10 * Constants.scale/100, 5 * Constants.scale/100, 60 * Constants.scale/100, 20 * Constants.scale/100 );
		panel.add( nameLabel );

		fileList.setBackground( Color.white );
		fileList.setFont( new Font( Constants.listFontName, 0, 12 * Constants.scale / 100 ) );
		panel.add( fileList );
		fileList.setBounds( 6 * Constants.scale/100, 46 * Constants.scale/100, 180 * Constants.scale/100, 260 * Constants.scale/100 );

		okButton.setLabel( Constants.okLabel );
		panel.add( okButton );
		okButton.setBackground( Color.lightGray );
		okButton.setBounds( 195 * Constants.scale/100, 50 * Constants.scale/100, 95 * Constants.scale/100, 26 * Constants.scale/100 );

		cancelButton.setLabel( Constants.cancelLabel );
		panel.add(cancelButton);
		cancelButton.setBackground( Color.lightGray );
		cancelButton.setBounds( 195 * Constants.scale/100, 100 * Constants.scale/100, 95 * Constants.scale/100, 26 * Constants.scale/100 );

		deleteButton.setLabel( Constants.deleteLabel );
		panel.add(deleteButton);
		deleteButton.setBackground( Color.lightGray );
		deleteButton.setBounds( 195 * Constants.scale/100, 150 * Constants.scale/100, 95 * Constants.scale/100, 26 * Constants.scale/100 );

		mkdirButton.setLabel( Constants.mkdirLabel );
		panel.add( mkdirButton );
		mkdirButton.setBackground( Color.lightGray );
		mkdirButton.setBounds( 195 * Constants.scale/100, 200 * Constants.scale/100, 95 * Constants.scale/100, 26 * Constants.scale/100 );

		// Made visible only while loadDirectory waits for the listing.
		statusLabel.setText( Constants.statusError );
		panel.add( statusLabel );
		statusLabel.setForeground( Color.red );
		statusLabel.setBounds( 12 * Constants.scale/100, 312 * Constants.scale/100, 234 * Constants.scale/100, 13 * Constants.scale/100 );
		statusLabel.setVisible( false );

		panel.add( pathLabel );
		pathLabel.setText( "" );
		pathLabel.setBounds( 78 * Constants.scale/100, 30 * Constants.scale/100, 165 * Constants.scale/100, 16 * Constants.scale/100 );
		pathLabel.setForeground(Color.blue);

		pathPrompt.setText( Constants.pathLabelText );
		panel.add( pathPrompt );
		pathPrompt.setBounds( 12 * Constants.scale/100, 30 * Constants.scale/100, 84 * Constants.scale/100, 16 * Constants.scale/100 );
		pathPrompt.setForeground( Color.blue );

		addWindowListener( new WindowCloseHandler( this ) );
		// One handler instance serves all four buttons, list activation and Enter in the name
		// field.
		ButtonActionHandler buttonHandler = new ButtonActionHandler( this );
		ListItemHandler itemHandler = new ListItemHandler( this );

		cancelButton.addActionListener( buttonHandler );
		cancelButton.addKeyListener( focusKeyHandler );
		okButton.addActionListener( buttonHandler );
		okButton.addKeyListener( focusKeyHandler );
		deleteButton.addActionListener( buttonHandler );
		deleteButton.addKeyListener( focusKeyHandler );
		mkdirButton.addActionListener( buttonHandler );
		mkdirButton.addKeyListener( focusKeyHandler );
		setResizable( false );
		fileList.addActionListener( buttonHandler );
		fileList.addItemListener(itemHandler);
		fileList.addKeyListener(listKeyHandler);
		nameField.addActionListener(buttonHandler);
	}

	public final void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();
		// Insets are known only once the peer exists, so the size is read before this call.
		// Afterwards the window grows by the insets and each child shifts by the top-left inset.
		// For example, insets 4/23/4/4 turn 300x331 into 308x358 and move the panel to (4,23).
		super.addNotify(  );
		if( sizeAdjusted )
			return;
          	sizeAdjusted = true;

		// Adjust components according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width,
			insets.top + insets.bottom + size.height );
		Component [] components = getComponents();
		for( int i = 0; i < components.length; i++ )
		{
			Point p = components[i].getLocation();
			p.translate( insets.left, insets.top );
			components[i].setLocation(p);
		}
	}

	/**
	 * Returns null on an IOException after printing it, so callers treat a read failure like the
	 * end of the reply.
	 */
	private String readLine()
	{
		try
		{
			return reader.readLine();
		}
		catch( IOException ie )
		{
			System.out.println( "readline() Exception: " + ie );
		}
		return null;
	}

	final void sendInit()
	{
		mainWindow.connection.showError( TL50.fileController.line );
	}

	/**
	 * Builds a sorted list with folders (names ending '/') before files, each group ordered by
	 * upper-cased text, using insertion into the live List. Returns false only when fetchFile
	 * fails; the list has already been cleared by then.
	 */
	private boolean loadDirectory()
	{
		boolean success;
		int index;

		fileList.removeAll();
		statusLabel.setVisible( true );
		// At the root the request is "LS /".
		success = TL50.fileController.fetchFile( "LS " + pathLabel.getText() + "/" );
		if( !success )
			return false;

		reader = TL50.fileController.reader;

		try
		{
			while( ( line = reader.readLine() ) != null )
				if( ( index = fileList.getItemCount() ) == 0 )
					fileList.add( line );
				else
					if( line.substring( line.length() - 1 ).equals( "/" ) )
					{
						// A folder goes before the first file, or before the first folder that
						// sorts at or after it, and is appended if neither exists. For example,
						// "B/" into ["A/","C/","x.txt"] passes "A/" and lands at index 1.
						for( int i = 0; i < index; i++ )
						{
							String strtemp = fileList.getItem( i ).toUpperCase();
							if( !strtemp.substring( strtemp.length() - 1 ).equals( "/" ) )
							{
								fileList.add( line, i );
								break;
							}
							if( line.toUpperCase().compareTo( strtemp ) <= 0 )
							{
								fileList.add( line, i );
								break;
							}
							else
								if( i == index - 1 )
								{
									fileList.add( line );
									break;
								}
						}
					}
					else
					{
						// A file skips every folder entry and goes before the first file that
						// sorts at or after it. If only folders are listed, the test i == index -
						// 1 appends it.
						for( int i = 0; i < index; i++ )
						{
							String strtemp = fileList.getItem( i ).toUpperCase();
							if( strtemp.substring( strtemp.length() - 1 ).equals( "/" ) )
							{
								if( i == index - 1 )
								{
									fileList.add( line );
									break;
								}
							}
							else
							{
								if( line.toUpperCase().compareTo( strtemp ) <= 0 )
								{
									fileList.add( line, i );
									break;
								}
								else
									if( i == index - 1 )
									{
										fileList.add( line );
										break;
									}
							}
						}
					}
			// The reader is closed only after a full read; errors from close are ignored.
			try
			{
				TL50.fileController.reader.close();
			}
			catch( Exception e )
			{
			}
		}
		catch( IOException ie )
		{
			System.out.println( "Exception at getNetDir " + ie );
		}

		// Added after sorting so the parent entry stays on top and is not part of the ordering.
		if( !pathLabel.getText().equals( "" ) )
			fileList.add( parentDirLabel, 0 );

		statusLabel.setVisible( false );
		// A blank placeholder keeps the list non-empty so that select and getSelectedItem have an
		// item.
		if( fileList.getItemCount() == 0 )
			fileList.add( "" );

		fileList.select( selectedIndex );
		nameField.setText( fileList.getSelectedItem() );

		return true;
	}

	public final void setVisible( boolean b )
	{
		if( b )
		{
			shown = true;

			// Centres on the parent: with parent (100,100,800,600) and a 300x331 dialog, the
			// location is (350,234).
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation( bounds.x + (bounds.width - abounds.width)/ 2,
					bounds.y + (bounds.height - abounds.height)/2);

			TL50.fileController.setEventsEnabled( false );

			boolean gotDir = loadDirectory();

			// Returning before super.setVisible means the dialog never appears when the listing
			// fails.
			if( !gotDir )
			{
				shown = false;
				return;
			}

			TL50.toolBar.showStatus( startDir );
		}

		// For a modal dialog, showing blocks here until the dialog is hidden.
		super.setVisible( b );
	}

	final void cancel()
	{
		result = startDir;
		setVisible( false );
	}

	final void dismiss()
	{
		result = startDir;
		setVisible( false );
	}

	/**
	 * An empty name is ignored. result is set before navigation, so a folder name stays in result
	 * while the dialog remains open.
	 */
	final void submitInput()
	{
		String itemName;
		String newPath;

		itemName = nameField.getText();
		if( itemName == null || itemName.equals( "" ) )
			return;

		result = itemName;
		if( itemName.charAt( itemName.length() - 1 ) == '/' )
		{
			newPath = path + itemName;
			setPath( newPath );

			loadDirectory();
		}
		else
			if( itemName.equals( parentDirLabel ) )
			{
				int pos;
				// Scans back from the character before the trailing '/': "a/b/" gives pos 1 and
				// the new path "a/", while "a/" falls to -1 and gives the root "".
				for( pos = path.length() - 2; pos>=0; pos-- )
					if( path.charAt( pos ) == '/' )
						break;

				newPath = path.substring( 0, pos + 1 );
				setPath( newPath );

				loadDirectory();
			}
			else
				setVisible( false );
	}

	/**
	 * The new name is the current label plus the typed text. Of the two reply lines, only the
	 * second decides success. The reader is closed on both paths before the list is reloaded or
	 * the error is shown.
	 */
	final void makeDirectory()
	{
		InputDialog dlg = new InputDialog( mainWindow, Constants.newDirTitle, true );
		dlg.promptLabel.setText( Constants.newDirPrompt );

		dlg.setVisible( true );

		if( dlg.cancelled )
			return;

		String newDirectory = pathLabel.getText() + dlg.inputField.getText();
		TL50.fileController.sendRequest( "MD " + newDirectory, true );

		reader = TL50.fileController.reader;
		line = readLine();
		if( line != null  )
		{
			line = readLine();
			if( line != null )
			{
				if( line.equals( "Success" ) )
				{
					try
					{
						reader.close();
					}
					catch( Exception e )
					{
					}
					loadDirectory();
					return;
				}
			}
		}

		try
		{
			reader.close();
		}
		catch( Exception e )
		{
		}

		MessageDialog mdlg = new MessageDialog( mainWindow, Constants.errorTitle, Constants.mkdirFailed + newDirectory );
		mdlg.setVisible( true );
	}

	final void deleteSelected()
	{
		String strselect;
		String itemType;
		String note;

		strselect = fileList.getSelectedItem();
		if( strselect == null || strselect.equals( "" ) )
			return;

		result = strselect;
		// The parent entry cannot be deleted; it only beeps.
		if( strselect.equals( parentDirLabel ) )
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		ConfirmDialog cdlg = new ConfirmDialog( mainWindow, Constants.deleteTitle, true );

		// The item type comes from the trailing '/', the same test loadDirectory uses to group
		// folders.
		if( strselect.charAt( strselect.length() - 1 ) == '/' )
			itemType = Constants.folderWord;
		else
			itemType = Constants.fileWord;

		cdlg.questionLabel.setText( Constants.deleteConfirmPrefix + itemType + ": \""
			+ pathLabel.getText() + strselect + "\"?" );
		cdlg.setDialogSize( 300, 100 );
		cdlg.setVisible( true );
		if( cdlg.confirmed == false )
			return;
		else
		{
			// The request is sent only after the user confirms, and the reply is read from the
			// controller's reader as in makeDirectory.
			TL50.fileController.sendRequest( "DL " + pathLabel.getText() + strselect, true );

			reader = TL50.fileController.reader;
		}

		if( reader != null )
		{
			line = readLine();
			if( line != null  )
			{
				line = readLine();
				if( line != null  )
				{
 					if( line.equals( "Success" ) )
					{
						// Cleared because the deleted name would otherwise remain as the pending
						// input.
						nameField.setText( "" );
						try
						{
							reader.close();
						}
						catch( Exception e2 )
						{
						}
						loadDirectory();
						return;
					}
				}
			}
		}

		try
		{
			reader.close();
		}
		catch( Exception e )
		{
		}

		note = "";
		// A failed folder delete adds Constants.deleteFolderNote as a second line of the error
		// message.
		if( itemType.equals( Constants.folderWord ) )
			note = Constants.deleteFolderNote;

		MessageDialog mdlg = new MessageDialog( mainWindow,
				Constants.errorTitle,
				Constants.deleteFailedPrefix + itemType + ": \"" + pathLabel.getText() + strselect + "\"",
				note );
		mdlg.setVisible( true );
	}

	/**
	 * List activation follows the same path as pressing OK.
	 */
	final void activateSelection()
	{
		submitInput();
	}

	public final String getPath()
	{
		return path;
	}

	/**
	 * Keeps path, which submitInput uses to move up, in step with the label that loadDirectory and
	 * the requests read.
	 */
	private void setPath( String newPath )
	{
		path = newPath;
		pathLabel.setText( newPath );
	}

	public final String getResult()
	{
		return result;
	}

	public final void setResult( String newResult )
	{
		result = newResult;
	}
}
