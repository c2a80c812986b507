package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Modal directory and file picker. Construct it, optionally call addFilter or setDirectory, then
 * show(); getSelectedFile() is non-null only after an approved selection, because cancel disposes
 * without setting it.
 */
public final class FileChooserDialog extends JDialog implements ListSelectionListener {

	public FileFilter allFilesFilter; //filter that accepts all files
	
	
	public FileChooserDialog(Frame frame,String dialogTitle,String mode,String fileMode)
	{		
		//modal dialog
		super(frame,true);		
		
		this.allFilesFilter=new FileFilter()
		{
			
			public boolean accept(File pathname){return true;}
			public String getDescription(){return localize("FileDialog.AllFilesFileFilter");}
			
			/**
			 * Localizes the 'All files' string when it's added to a combo box
			 */
			public String toString(){return this.getDescription();}

		};
		
		//initialize variables
		this.mode=mode;		
		this.dialogType=fileMode;
		//build initial dialog layout
		this.buildLayout();		
		
		//set a filter for filemode and a filter for directorymode
		if(mode.equals(FileChooserDialog.MODE_FILEMODE))
		{
			this.activeFilter=this.allFilesFilter;
			this.addFilter(this.activeFilter);
		}
		else
		{
			// The directory-only filter is never added to fileTypeCombo. In directory mode the
			// combo stays empty and is not placed in the layout.
			this.activeFilter=new FileFilter()
			{
				public boolean accept(File pathname){return pathname.isDirectory();}
				public String getDescription(){return localize("FileDialog.DirectoriesOnlyFileFilter");}
			};			
		}
		
		//Set the default dialog title if it wasn't specified	
		if(FileChooserDialog.DIALOG_FILEMODE_OPEN.equals(fileMode))
		{
			if(dialogTitle == null)
			{
				dialogTitle=localize("FileDialog.filemode.open.title");
			}
		}
		else
		{
			if(dialogTitle == null)
				dialogTitle=localize("FileDialog.filemode.save.title");
		}		
		
		this.setTitle(dialogTitle);
		
		//load list of root directories
		this.populateRoots();
		
		//load the initial directory
		if(File.separator.equals("/"))
		{
			this.loadDirectory(new File("/"));
		}
		else
		{
			//WINDOWS STYLE
		    //get the C:\ directory and navigate in to it
			File startDirectory=new File("C:\\"); 
			// Listeners are not attached yet, so this selection does not trigger navigation.
			this.directoryCombo.setSelectedItem(startDirectory);
			this.loadDirectory(startDirectory);			
		}
		
		//add listeners to the gui components
		this.addListeners();
		
	}// public FileChooserDialog(Frame frame,String dialogTitle,String mode,String fileMode)
	
	private String localize(String id)
	{
		return ApplicationConfig.getLocalizedString(id);
	}
		
	
	/*
	 * It enables the overwrite functionality on save and also validates
	 * the selected file name and makes sure the selection is correct.
	 */
	private void approveSelection()
	{	
		//what file is selected?
		File selectedFile=(File)this.fileList.getSelectedValue();
		//there might be a string in the filename field that isn't highlighted
		//it might be a directory or a file
		String fileName=this.fileNameField.getText();
		
	
		//in filemode an entered unhighlighted filename or
			//a selected file becomes the current selection
		//otherwise, if a filename has been entered use that
		//if not, use the current directory
		if(this.mode.equals(FileChooserDialog.MODE_FILEMODE))
		{
			FileFilter filter=this.getSelectedFilter();
			//automatically append the filename extension to what
			//the user has typed, but ONLY in the case where we 
			//can make an intelligent decision as to which extension
			//to append. This is in case we are using a 
			//FileExtensionFilter with only ONE file type. 
			if(filter instanceof FileExtensionFilter)
			{
				FileExtensionFilter extensionFilter=(FileExtensionFilter)filter;
				String extensions[]=extensionFilter.extensions;
				if((extensions.length==1) && fileName.length()!=0 && (!fileName.toLowerCase().endsWith(extensions[0].toLowerCase()))){
					fileName=fileName+extensions[0].toLowerCase();
				}
			}
			//if the name is not blank, create a new file
			if(fileName.length()!=0)
			{			
				selectedFile=new File(this.currentDirectory,fileName);
			}
			else
			{
				// An empty name resolves to the current directory. Because that is a directory,
				// the file-mode branch below keeps the dialog open.
				selectedFile=this.currentDirectory;
				
			}
		}
		else
		{			
			if(selectedFile==null)
			{
				//if no file is selected then use the current directory
				selectedFile=this.currentDirectory;				
			}
			else
			{
				//if the selected file name is different than what is in the
				//filename box then the filename box takes precedence
				if(!selectedFile.getName().equals(fileName))
				{
					selectedFile=new File(this.currentDirectory,fileName);
				}				
			}			
		}
		
		//from here on selectedFile is the selection the user has made
		
		//if this is an open and the file does not exist then bomb out
		if(this.dialogType.equals(FileChooserDialog.DIALOG_FILEMODE_OPEN))
		{
			// When opening, a name that does not exist leaves the dialog open without any message.
			if(selectedFile.exists()==false)
				return;
		}
		
		//ask for overwrite permission if save mode
		if(this.dialogType.equals(FileChooserDialog.DIALOG_FILEMODE_SAVE))
		{
			if(this.mode.equals(FileChooserDialog.MODE_FILEMODE))
			{
				// Only an existing regular file triggers the overwrite prompt. Directories and new
				// names go straight through.
				if(selectedFile.exists() && selectedFile.isFile())
				{
					// The answer index follows the order of the options array: YES at index 0 is
					// YES_OPTION and NO at index 1 is NO_OPTION. Reordering the array changes
					// which answer returns here.
					int selectedAnswer=JOptionPane.showOptionDialog(
							this,
							localize("FileDialog.overwrite.question.part1")+"" +
									selectedFile.getName()+"" +
											localize("FileDialog.overwrite.question.part2"),
							localize("WARNING"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							new Object[]{localize("YES"),localize("NO")},
							localize("YES"));
					
					//unless YES is selected just return to the dir/file selector
					if(selectedAnswer!=JOptionPane.YES_OPTION)
						return;						
				}					
			}			
		}		
		// In file mode a directory is never accepted as the result, and the dialog stays open.
		if(this.mode.equals(FileChooserDialog.MODE_FILEMODE))
		{
			if(selectedFile.isDirectory()==false)
			{
				this.selectedFile=selectedFile;
				this.dispose(); //make dialog disappear 				
				return;
			}
			else
			{		
				return;
			}			
		}
		else
		{
			//dirmode
			this.selectedFile=selectedFile;
			this.dispose(); //make dialog disappear 
			return;
		}
		
	}// private void approveSelection()
	

	private void loadDirectory(File directory)
	{
		//prevent selection logic from firing
		this.loading=true;
		
		//if there is an error at any moment let's rollback;
		File originalDirectory = this.currentDirectory;
		
		try
		{			
			//nothing to load without a directory
			if(directory == null)
			{
				this.loading=false;
				return;
			}
			
			//get fixed roots
			File roots[] = File.listRoots();
			List rootList = Arrays.asList(roots);
			
			//remove previous entry only if its not a hard drive
			if(!rootList.contains(this.currentDirectory))
				this.directoryCombo.removeItem(this.currentDirectory);
			
			//change current directory
			this.currentDirectory=directory;
			
			//add a new entry only if its not a hard drive
			if(!rootList.contains(this.currentDirectory))
				this.directoryCombo.addItem(this.currentDirectory);				
			
			//select it in the combo
			this.directoryCombo.setSelectedItem(this.currentDirectory);
			
			//get the new file list
			File files[] = directory.listFiles();					
			
			//clear the file list
			this.fileListModel.removeAllElements();
			
			// Directories sort before files by prefixing "A" or "Z" to the full path. For example,
			// directory "/b" becomes "A/b" and file "/a" becomes "Z/a", so the directory is listed
			// first. The cache keeps isDirectory from being asked again on every comparison and
			// lives only for this one sort.
			Arrays.sort
			(
					files,
					//directories first, then files, each ordered by path
					new Comparator()
					{					
						//Cache of strings for speedups
						private Hashtable nameCache = new Hashtable(100);					
						public int compare(Object o1, Object o2)
						{
							File file1 = (File) o1;
							File file2 = (File) o2;
							String str1 = (String) nameCache.get(file1);
							String str2 = (String) nameCache.get(file2);
							//file1 string
							if(str1 == null)
							{
								String path = o1.toString();
								if(file1.isDirectory())
									str1 = "A" + path; //directories
								else
									str1 = "Z" + path; //files
								//place into the cache			
								nameCache.put(file1,str1);
							}
							//file2 string
							if(str2 == null)
							{
								String path = o2.toString();
								if(file2.isDirectory())
									str2 = "A" + path; //directories
								else
									str2 = "Z" + path; //files
								//place into the cache			
								nameCache.put(file2,str2);
							}													
							return str1.compareTo(str2);
						}
					}
			);
			
			//populate the file list
			for(int i=0;i<files.length;i++)
			{
				if(!this.activeFilter.accept(files[i]))
					continue;
				this.fileListModel.addElement(files[i]);					
			}
			
			this.updateFileName();				
		}
		catch(Exception e)
		{			
			// On a failure while loading, reload the directory that was current on entry, once, so the
			// combo and list go back to a consistent state.
			if(!this.rollingBack)
			{
				this.rollingBack=true;
				this.loadDirectory(originalDirectory);
				this.rollingBack=false;
			}
		}
		
		//reenable selection
		this.loading=false;
		
	}// private void loadDirectory(File directory)		
	
	private void populateRoots()
	{		
		File roots[]=File.listRoots();
		for(int i=0;i<roots.length;i++){		
			this.directoryCombo.addItem(roots[i]);
		}		
	}//private void populateRoots()
	
	private void buildLayout()
	{
		JPanel panel=new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		panel.setLayout(new BorderLayout());
		this.getContentPane().setLayout(new BorderLayout());		
		
		/*
		 * NORTH BAR
		 */
		JPanel northBarPanel=new JPanel();
		northBarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		//"location" label
		this.lookInLabel=new JLabel(localize("FileDialog.lookIn.label"));	
		northBarPanel.add(this.lookInLabel);		
		//combobox
		directoryCombo=new JComboBox();
		directoryCombo.setRenderer(new FileCellRenderer());
		directoryCombo.setPreferredSize(new Dimension(300,25));
		northBarPanel.add(this.directoryCombo);
		//button that goes to a parent directory
		this.upButton=new JButton(upIcon);
		northBarPanel.add(this.upButton);
		this.homeButton=new JButton(homeIcon);
		northBarPanel.add(this.homeButton);
		panel.add("North",northBarPanel);
		
		/*
		 * FILES AND DIRECTORIES
		 */
		this.fileListModel=new DefaultListModel();
		this.fileList=new JList(fileListModel);
		this.fileList.setCellRenderer(new FileCellRenderer());
		JScrollPane fileListScrollPane=new JScrollPane(this.fileList);		
		panel.add("Center",fileListScrollPane);
		
		
		
		/*
		 * SOUTH BAR
		 */		
		JPanel controlPanel=new JPanel();	
		controlPanel.setBorder(BorderFactory.createEmptyBorder(10,15,10,15));
		GridBagLayout gbLayout=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		controlPanel.setLayout(gbLayout);			
		
		constraints.gridx=1;
		constraints.gridy=1;		
		
		constraints.fill=GridBagConstraints.BOTH;
		constraints.anchor=GridBagConstraints.WEST;
		constraints.insets.right=4;
		constraints.insets.bottom=4;
		constraints.insets.top=4;
		constraints.insets.left=4;		
		
		//label
		this.fileNameLabel=new JLabel(localize("FileDialog."+this.mode+".filename.label"));
		controlPanel.add(fileNameLabel,constraints);
		
		//filename text field
		this.fileNameField=new JTextField(20);
		constraints.gridx++;
		controlPanel.add(fileNameField,constraints);
		
		//ok button
		this.okButton=new JButton(localize("FileDialog."+this.mode+"."+this.dialogType+".ok.button"));
		constraints.gridx++;
		controlPanel.add(this.okButton,constraints);		
		
		//next row;
		constraints.gridy++;
		constraints.gridx=1;			
		
		//add the filetype bar if we are in filemode
		this.fileTypeCombo=new JComboBox();
		// fileTypeCombo is created in both modes because addFilter, getSelectedFilter and the
		// action listener all use it.
		if(this.mode.equals(FileChooserDialog.MODE_FILEMODE))
		{
			this.fileTypeLabel=new JLabel(localize("FileDialog."+this.mode+".filetype.label"));
			
			controlPanel.add(this.fileTypeLabel,constraints);
			constraints.gridx++;			
			controlPanel.add(this.fileTypeCombo,constraints);			
		}
		else
		{
			// The empty cell keeps the cancel button in the third column, under the OK button,
			// when there is no file-type row.
			constraints.gridx++;
		}		
		
		//cancel button
		this.cancelButton=new JButton(localize("CANCEL"));		
		constraints.gridx++;
		controlPanel.add(this.cancelButton,constraints);	
		
		
		//add the control panel 
		panel.add("South",controlPanel);
		
		
		//add main panel to center of dialog
		this.getContentPane().add("Center",panel);		
		
	}// private void buildLayout()
		
	/**
	 * Add a file filter
	 * @param filter
	 */
	public void addFilter(FileFilter filter)
	{
		this.fileTypeCombo.addItem(filter);		
	}

	/**
	 * @return the file filter that is currently in use
	 */
	public FileFilter getSelectedFilter()
	{
		return (FileFilter) this.fileTypeCombo.getSelectedItem();
	}	
	

	
	private static Icon homeIcon;
	private static Icon upIcon;

	/**
	 * The later declarations of directoryIcon and fileIcon have no initializer. Static
	 * initializers run in textual order, so giving them one would overwrite the icons set here.
	 */
	static
	{
		//java icons
		directoryIcon= UIManager.getIcon("FileView.directoryIcon");
		fileIcon = UIManager.getIcon("FileView.fileIcon"); 
		UIManager.getIcon("FileView.computerIcon");
		UIManager.getIcon("FileView.hardDriveIcon");
		UIManager.getIcon("FileView.floppyDriveIcon");
		homeIcon = UIManager.getIcon("FileChooser.homeFolderIcon"); 
		upIcon = UIManager.getIcon("FileChooser.upFolderIcon");
	}
	
	public static final Icon getDirectoryIcon() {
		return directoryIcon;
	}
	
	public static final Icon getFileIcon() {
		return fileIcon;
	}
	
	public void valueChanged(ListSelectionEvent e) {
		
		this.updateFileName();
		
	}

	private void updateFileName()
	{
		File selectedFile  = (File) this.fileList.getSelectedValue();
		
		// In directory mode, with nothing selected, the field shows the current directory's name
		// so that OK approves that directory.
		if((this.mode.equals(FileChooserDialog.MODE_DIRECTORYMODE)) && selectedFile==null)
		{
			//use the name of the current directory
			this.fileNameField.setText(this.currentDirectory.getName());
			return;
		}
		else
		{
			//nothing usable is selected
			if(selectedFile == null || (this.mode.equals(FileChooserDialog.MODE_FILEMODE) && selectedFile.isDirectory()))
			{
				this.fileNameField.setText("");
				return;
				
			}			
		}			
		this.fileNameField.setText(selectedFile.getName());			
	}
    private FileFilter activeFilter; //current filter being applied
	private String mode; //mode of dialog
	private String dialogType; // type of dialog as given by DIALOG_FILEMODE_OPEN,DIALOG_FILEMODE_SAVE
	private JLabel lookInLabel;	
	private JComboBox directoryCombo; //history of visited directories
	private JButton upButton; //button that goes up to the parent
	private JButton homeButton; //home button
	private JList fileList; //list of files and directories
    private DefaultListModel fileListModel; //list model for file list
	private JTextField fileNameField; //the text field with the filename
	private JLabel fileNameLabel; //label for fileNameField
	private JComboBox fileTypeCombo; //list of valid filename extensiosn
	private JLabel fileTypeLabel; //label for the filename drop down
	private JButton okButton; //dialog box's ok button		
	private JButton cancelButton; //dialog box's cancel button	
	private File currentDirectory; //what directory do we have open at the moment
	private File selectedFile; //the path to the file/directory that was last selected by the user
	
	//variables that handle GUI messages
    private ActionListener buttonListener=new ActionListener()
	{				
		public void actionPerformed(ActionEvent e)
		{		
			Object source=null;
			if((source=e.getSource())==FileChooserDialog.this.getCancelButton())
			{
				//simply dispose the dialog
				FileChooserDialog.this.dispose();				
			}
			else if(source==FileChooserDialog.this.getUpButton())
			{
				File parentDir=FileChooserDialog.this.getCurrentDirectory().getParentFile();
				FileChooserDialog.this.navigateTo(parentDir);
			}
			else if(source==FileChooserDialog.this.getHomeButton())
			{				
				File homeDir=new File(System.getProperty("user.home"));
				FileChooserDialog.this.navigateTo(homeDir);
			}
			else if(source==FileChooserDialog.this.getOkButton())
			{
				FileChooserDialog.this.approve();
			}
			else if(source==FileChooserDialog.this.getFileTypeCombo())
			{
			
				// Changing the filter reloads the current directory so that the list reflects the
				// new filter.
				FileFilter selectedFilter=(FileFilter)getFileTypeCombo().getSelectedItem();
				FileChooserDialog.this.setActiveFilter(selectedFilter);
				//reread directory
				FileChooserDialog.this.navigateTo(FileChooserDialog.this.getCurrentDirectory());				
			}			
		}		
		
	};//private ActionListener buttonListener=new ActionListener()
	
	private ItemListener directoryComboListener=new ItemListener()
	{	
		public void itemStateChanged(ItemEvent e)
		{
			Object source=null;
			//must ignore events when running loadDirectory()
			if((source=e.getSource())==FileChooserDialog.this.getDirectoryCombo() && !FileChooserDialog.this.isLoading()){
				{
					File selectedDirectory=(File)FileChooserDialog.this.getDirectoryCombo().getSelectedItem();
					FileChooserDialog.this.navigateTo(selectedDirectory);					
				}
			}		
		}
		
	};//private ItemListener directoryComboListener
	
	private MouseListener fileListMouseListener=new MouseAdapter()
	{
		
		public void mouseClicked(MouseEvent event)
		{
			Object source=null;
			if((source=event.getSource())==FileChooserDialog.this.getFileList())
			{
				File selectedFile=null;
				// A double click on a directory opens it and a double click on a file approves it.
				// After any click the name field is refreshed from the selection.
				if(event.getClickCount()>1&&(selectedFile=(File)FileChooserDialog.this.getFileList().getSelectedValue())!=null)
				{					
					if(selectedFile.isDirectory())
						FileChooserDialog.this.navigateTo(selectedFile);
					else				
						FileChooserDialog.this.approve();						
						
				}
			}				
			if(source==FileChooserDialog.this.getFileList())
			{
				FileChooserDialog.this.refreshFileName();			
			}					
		}		
	};
	
    /**
	 * The file that was last selected by the user
	 * @return file last selected by the user
	 */
	public File getSelectedFile()
	{
		// Returns the absolute form, so a relative path typed by the user is resolved against the
		// working directory.
		if(this.selectedFile==null)
			return null;
		else
			return this.selectedFile.getAbsoluteFile();			
	}	
	
	public void setDirectory(File directory)
	{
		// A path that does not exist is ignored. A file path opens its parent directory.
		if(directory.exists())
		{
			File actualDirectory=directory.getAbsoluteFile();
			if(!actualDirectory.isDirectory())
				actualDirectory=actualDirectory.getParentFile();
			
			loadDirectory(actualDirectory);
		}		
	}
	
	public void show()
	{
		this.pack();
		ImageLoader.centerOnParent(this);
		Dimension size=this.getSize();
		// Adds 15 by 5 pixels of slack after pack and centering; the dialog is then fixed in size.
		// super.show() blocks until dispose because the dialog is modal.
		this.setSize(size.width+15,size.height+5);
		this.setResizable(false);				
		super.show();
	}	
	
	private void addListeners()
	{
		this.okButton.addActionListener(this.buttonListener);;
		this.cancelButton.addActionListener(this.buttonListener);;
		this.upButton.addActionListener(this.buttonListener);;
		this.homeButton.addActionListener(this.buttonListener);;
		this.fileList.addMouseListener(this.fileListMouseListener);;	
		this.directoryCombo.addItemListener(this.directoryComboListener);;
		this.fileTypeCombo.addActionListener(this.buttonListener);;
		this.fileList.addListSelectionListener(this);
	}
	
	/**
	 * Contains information that gets displayed on the list of files/dirs
	 *
	 */
	final class FileCellRenderer extends JLabel implements ListCellRenderer
	{
		public FileCellRenderer()
		{
			super();
			this.setOpaque(true);
		}

		public Component getListCellRendererComponent
			(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus
			)
		{
			File file = (File)value;
			String fileName;
			//for roots we'll use the full path
			if((fileName=file.getName()).length()==0)
				fileName=file.toString();
				
			this.setText(fileName);				
			// A three-character name with a colon in the second position is treated as a drive and
			// gets the directory icon without querying the filesystem.
			if(	(fileName.length()==3 && fileName.charAt(1)==':') || file.isDirectory())
				this.setIcon(FileChooserDialog.getDirectoryIcon());
			else
				this.setIcon(FileChooserDialog.getFileIcon());
			//selection
			if(isSelected)
				this.setBackground(getFileList().getSelectionBackground());
			else
			{
				this.setBackground(Color.white);
			}
			this.setEnabled(getFileList().isEnabled());
			return this;
			
		}						
		
	}// FileCellRenderer 

		
	/**
	 * Read by the combo listener; true only while loadDirectory is running.
	 */
	private boolean loading = false; //prevents selection logic from firing
	private boolean rollingBack = false; //true while loadDirectory reloads the previous directory
	private void navigateTo(File directory)
	{		
		this.loadDirectory(directory);
	}
	private JButton getCancelButton() {
		return cancelButton;
	}
	private JButton getUpButton() {
		return upButton;
	}
	private File getCurrentDirectory() {
		return this.currentDirectory;
	}
	private JButton getHomeButton() {
		return homeButton;	
	}
	private JButton getOkButton() {
		return okButton;
	}
	private void approve() {
		this.approveSelection();		
	}
	private JComboBox getFileTypeCombo() {
		return fileTypeCombo;
	}
	private FileFilter setActiveFilter(FileFilter filter) {
		this.activeFilter=filter;
		return filter;
	}
	private JList getFileList() {
		return this.fileList;
	}
	private void refreshFileName() {
		this.updateFileName();		
	}
	private boolean isLoading() {
		return loading;
	}
	private JComboBox getDirectoryCombo() {
		return directoryCombo;
	}
    
	//
	//BEGIN CONSTANTS
	//
	
	public static final String MODE_FILEMODE="filemode";
	public static final String MODE_DIRECTORYMODE="directorymode";
	
	public static final String DIALOG_FILEMODE_OPEN="open";
	public static final String DIALOG_FILEMODE_SAVE="save";

	//holds icons that we will use for the dialog
	private static Icon directoryIcon; //used for directories
	private static Icon fileIcon; //used for regular files	
	//
	//END CONSTANTS
	//
	
}
