package com.belretra.parkettstudio;

import com.belretra.arcon.ArconConnection;
import com.belretra.assortment.TextureDatabase;
import com.belretra.eroom.CommandPanel;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.X3DControl;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.actions.ArConCancelAction;
import com.belretra.parkettstudio.actions.ArConCommitAction;
import com.belretra.parkettstudio.actions.NewAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.x3d.X3DBrowser;
import com.belretra.x3d.java3d.Java3DBrowser;
import com.belretra.x3d.java3d.Java3DViewerPanel;
import com.belretra.x3d.shout3d.Shout3DBrowser;
import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.DocumentConverter;
import com.belretra.xml.DocumentVersionException;
import com.belretra.xml.Version;
import com.belretra.xml.XMLUtilities;
import com.belretra.xml.XMLWriter;

import esign.AbstractTool;
import esign.CameraController;
import esign.ErrorDialogs;
import esign.ExtensionFileChooser;
import com.belretra.util.FileExtensionFilter;
import esign.GenerateStepPage;
import esign.ImageGallery;
import esign.ImportErrorHandler;
import esign.MetricUnits;
import esign.PersistenceErrorHandler;
import esign.ProblemLog;
import esign.Quote;
import esign.RepositoryUpdater;
import esign.RotationWizardStep;
import esign.ShapeStep;
import esign.ShapeWizardPage;
import esign.SpanDistributor;
import esign.Vrml97Writer;
import esign.WallsFromPointsCmd;
import esign.WizardDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.HierarchyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.netbeans.core.NbTopManager;

/**
 * The Parkettstudio client: the generic client with the project (a room document, new, saved and
 * opened as a file), the favourites and room templates, the room wizard, the image gallery, the
 * ArCon mode and the module install. Its configuration is config/ParkettstudioClient.*; its menus and tool bar
 * are those that the configuration's MenuBar and ToolBar name.
 */
public class ParkettstudioClient extends B3DClient {

    private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.ParkettstudioClient");

    /** The root element of a project file. */
    public static final String PROJECT_ELEMENT = "eroom";

    /** The version of the project files that the client writes (the root's "version"). */
    public static final String PROJECT_VERSION = "1.1";

    /** The gallery of rendered interior images. */
    public ImageGallery imageGallery;

    /**
     * true in the ArCon mode: the client was started by ArCon ("-arcon file") for the room in that
     * file, which it hands back with commit or cancel; new projects are not offered then.
     */
    public boolean readOnly;

    /** The link to ArCon in the ArCon mode, else null. */
    public ArconConnection arconConnection;

    /** The room file that ArCon handed over in the ArCon mode, which commit writes back; else null. */
    public File arconRoom;

    /** The open project: a document whose root element is {@link #PROJECT_ELEMENT}. */
    public Document project;

    /** The file of the open project, or null for a new one. */
    public File projectFile;

    /** The name of the open project as the title shows it, or null for a new one. */
    public String projectName;

    /** true if the open project has changes that are not saved. */
    public boolean modified;

    /** Creates a client without starting it. */
    public ParkettstudioClient() {
    }

    /**
     * Starts the client as {@link B3DClient#B3DClient(String[])} does: the licence check first.
     * That constructor builds the client before this class's fields are initialised, which
     * {@link #initComponents} waits for: the client is built here, and the zoom slider's start
     * value passed on, as that constructor does.
     */
    public ParkettstudioClient(String[] cmdLineArgs) {
        super(cmdLineArgs);
        initComponents();
        if (zoomSlider != null) {
            stateChanged(new javax.swing.event.ChangeEvent(zoomSlider));
        }
    }

    /** false while the generic client's constructor runs, before this class's fields exist */
    private boolean fieldsInitialised = true;

    /** Builds the client once this class's fields are initialised (see the constructor). */
    @Override
    public void initComponents() {
        if (fieldsInitialised) {
            super.initComponents();
        }
    }

    /**
     * The application start: "-log LEVELS" as in the generic client, "-arcon file" for the ArCon
     * mode.
     */
    public static void main(String[] args) {
        new ParkettstudioClient(args);
    }

    /**
     * The start scene of the 3D view, below the code base: it holds the nodes "X3DRoot",
     * "X3DBackground" and "X3DView" that the view's control looks for.
     */
    public static final String START_SCENE = "x3d/start.wrl";

    /** The room of the open project, drawn in {@link #eroomViewer}. */
    public EroomViewer viewer;

    /**
     * The panel of the room editor's commands: open and round wall groups, floor regions, expansion
     * joints, updating the regions and the lightmaps; a running command's fields show in {@link #sidePanel}.
     */
    public CommandPanel commandPanel = new CommandPanel();

    /** @return the command panels of the room editor, which the palette window shows */
    public CommandPanel[] getCommandPanels() {
        return new CommandPanel[] {commandPanel};
    }

    /**
     * Reads the catalogue and the texture database (textures/textures.xml), creates the gallery,
     * the 3D view, the room, whose 2D view and selection's properties the 2D and properties windows show, and
     * the project, and offers the actions of the mode the client is in.
     */
    @Override
    public void onReady() {
        getItemSource();
        TextureDatabase textures = new TextureDatabase();
        try {
            textures.load(textures.indexFile);
        } catch (Exception e) {
            logger.log(Level.WARNING, "cannot read the textures " + textures.indexFile, e);
        }
        imageGallery = new ImageGallery();
        // the gallery's pattern context: the ready-made patterns (which the room uses too), the
        // catalogue, its floor panel and the pattern selection; the interior catalogue is read
        // again to resolve its patterns through them
        new esign.PatternLibrary().registerPatterns(imageGallery.context.validator);
        imageGallery.context.catalog = getPriceStore();
        imageGallery.context.panel = new esign.WoodenFloorPanel(imageGallery.context.catalog);
        new esign.PatternSelection(imageGallery.context, new java.util.ArrayList(imageGallery.context.catalog.products.values()),
            esign.PatternSelection.MAIN_AREA);
        imageGallery.setManager(imageGallery.interiorManager);
        createView();
        viewer = new EroomViewer(getUndoManager()) {
            @Override
            public void selectionChanged() {
                super.selectionChanged();
                deleteAction.setEnabled(!selection.isEmpty());
            }
        };
        deleteAction = new javax.swing.AbstractAction(localize("DeleteAction.text")) {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                com.belretra.util.UndoableActionGroup group = new com.belretra.util.UndoableActionGroup(
                    localize("DeleteObjectAction.undoDescription"));
                group.begin();
                com.belretra.eroom.undoable.DeleteObjectAction.deleteObjects(viewer.getDeletableObjects(true));
                group.end();
                try {
                    group.execute(true);
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "cannot delete", ex);
                }
            }
        };
        deleteAction.setEnabled(false);
        viewer.patternManager = imageGallery.context.validator;
        viewer.propertiesPanel = properties.panel;
        commandPanel.room = viewer;
        commandPanel.uiPanel = sidePanel;
        commandPanel.addCommand(new com.belretra.eroom.command.AddOpenWallGroupCmd());
        commandPanel.addCommand(new com.belretra.eroom.command.AddRoundWallGroupCmd());
        commandPanel.addCommand(new com.belretra.eroom.command.AddRegionCmd());
        commandPanel.addCommand(new com.belretra.eroom.command.AddExpansionJointCmd());
        commandPanel.addCommand(new com.belretra.eroom.command.UpdateRegionsCmd());
        commandPanel.addCommand(new com.belretra.eroom.command.UpdateLightmapsCmd());
        eroomViewer.add(viewer.getGraphicsManager(), java.awt.BorderLayout.CENTER);
        String arconFile = ApplicationConfig.getArgument(args, "-arcon");
        readOnly = arconFile != null;
        newDocument(false);
        if (readOnly) {
            arconConnection = new ArconConnection(this);
            arconConnection.openConnection();
            arconRoom = new File(arconFile);
            openProject(arconRoom, 0);
        }
        String unit = ApplicationConfig.getProperty("ParkettstudioClient.defaultUnit");
        if (unit != null) {
            MetricUnits.getFormatter().setDefaultUnit(unit);
        }
        BaseAction.get(NewAction.class).setPresentable(!readOnly);
        BaseAction.get(ArConCommitAction.class).setPresentable(readOnly);
        BaseAction.get(ArConCancelAction.class).setPresentable(readOnly);
    }

    /** @return the main frame, the owner of the client's dialogs */
    public final Frame getMainWindow() {
        return getMainFrame();
    }

    /** Sets the cursor of the main frame. */
    public final void setCursor(Cursor cursor) {
        setFrameCursor(cursor);
    }

    /**
     * Starts a new, empty project.
     * @param ask true to ask first whether the changes of the open project are to be saved
     */
    public final void newDocument(boolean ask) {
        if (ask && !canCloseProject()) {
            return;
        }
        project = new Document();
        project.appendChild(project.createElement(PROJECT_ELEMENT));
        viewer.clear();
        viewer.rescaleViews();
        projectFile = null;
        setModified(null);
        setProjectName(null);
        if (eventTarget != null) {
            eventTarget.discardAllEdits();
        }
    }

    /**
     * Asks whether the changes of the open project are to be saved, if it has any. Yes saves
     * it (into its file, or one that the user chooses).
     * @return false if the user cancels or the project could not be saved
     */
    public final boolean canCloseProject() {
        if (!modified) {
            return true;
        }
        Object[] options = {localize("YES"), localize("NO"), localize("CANCEL")};
        int answer = JOptionPane.showOptionDialog(getMainFrame(), localize("ParkettstudioClient.saveChanges"),
            localize("WARNING"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
            options, options[0]);
        if (answer == JOptionPane.NO_OPTION) {
            return true;
        }
        if (answer != JOptionPane.YES_OPTION) {
            return false;
        }
        return projectFile != null ? saveProject(projectFile) : chooseAndSave();
    }

    /** Saves the project into the file that the user chose. */
    @Override
    public boolean saveToFile(File dataFile) {
        boolean saved = saveProject(dataFile);
        if (saved) {
            setModified(null);
            setProjectName(dataFile.getName());
        }
        return saved;
    }

    /** Opens the project file that the user chose. */
    @Override
    public boolean loadFile(File dataFile) {
        return canCloseProject() && openProject(dataFile, 0);
    }

    /**
     * Writes the open project into the file; a missing folder is created.
     * @return false if it could not be written (the error is reported)
     */
    public final boolean saveProject(File file) {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try {
            writeRoom();
            OutputStream out = new FileOutputStream(file);
            try {
                project.getDocumentElement().setAttribute("version", PROJECT_VERSION);
                project.getDocumentElement().writeTo(new XMLWriter(out));
            } finally {
                out.close();
            }
            projectFile = file;
            return true;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "cannot save project " + file, e);
            showError("ParkettstudioClient.saveError", file);
            return false;
        }
    }

    /**
     * @return the XStream that writes the room's objects through the room object converters, as
     *         the project's element "objects"
     */
    public static com.thoughtworks.xstream.XStream createRoomXStream() {
        com.thoughtworks.xstream.XStream xstream = XMLUtilities.createXStream();
        xstream.alias("objects", java.util.Vector.class);
        xstream.alias("floor", com.belretra.eroom.Floor.class);
        xstream.alias("floor-region", com.belretra.eroom.FloorRegion.class);
        xstream.alias("part", com.belretra.eroom.Part.class);
        xstream.alias("dimensioning-line", com.belretra.eroom.DimensioningLine.class);
        xstream.alias("expansion-joint", com.belretra.eroom.ExpansionJoint.class);
        xstream.registerConverter(new com.belretra.eroom.xml.FloorConverter());
        xstream.registerConverter(new com.belretra.eroom.xml.FloorRegionConverter());
        xstream.registerConverter(new com.belretra.eroom.xml.PartConverter());
        xstream.registerConverter(new com.belretra.eroom.xml.DimensioningLineConverter());
        xstream.registerConverter(new com.belretra.eroom.xml.ExpansionJointConverter());
        xstream.alias("wall", com.belretra.eroom.Wall.class);
        xstream.alias("door", com.belretra.eroom.Door.class);
        xstream.alias("window", com.belretra.eroom.Window.class);
        xstream.alias("niche", com.belretra.eroom.Niche.class);
        xstream.registerConverter(new com.belretra.eroom.xml.WallConverter());
        xstream.registerConverter(new com.belretra.eroom.xml.DoorConverter());
        xstream.registerConverter(new com.belretra.eroom.xml.WindowConverter());
        // a region's pattern: its type and its products by name, resolved through the room's
        // pattern manager and the catalogue
        xstream.alias("pattern", esign.ItemBinding.class);
        xstream.registerConverter(new esign.PatternConverter2());
        xstream.alias("item", esign.AlignedItem.class);
        xstream.alias("item", esign.ItemSnapshot.class);
        xstream.registerConverter(new esign.InstallableItemConverter(esign.CatalogManager.getInstance(), TextureDatabase.getInstance(),
            instance instanceof ParkettstudioClient ? ((ParkettstudioClient) instance).viewer.getPatternManager() : null,
            new esign.ProblemLog(), new com.belretra.util.DefaultMessageResources(ApplicationConfig.instance)));
        return xstream;
    }

    /**
     * Puts the room's objects into the project as its element "objects", which replaces the one it
     * had; a floor's regions are written within the floor, a wall's doors, windows and niches within
     * the wall. An empty room writes none.
     */
    public final void writeRoom() throws java.io.IOException {
        Element root = project.getDocumentElement();
        Element old = root.getChildElement("objects");
        if (old != null) {
            root.removeChild(old);
        }
        java.util.Vector objects = new java.util.Vector();
        for (int i = 0; i < viewer.getObjects().size(); i++) {
            if (!(viewer.getObjects().get(i) instanceof com.belretra.eroom.FloorRegion)
                && !(viewer.getObjects().get(i) instanceof com.belretra.eroom.WallComponent)) {
                objects.add(viewer.getObjects().get(i));
            }
        }
        if (!objects.isEmpty()) {
            String xml = createRoomXStream().toXML(objects);
            Element element = XMLUtilities.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), new Document()).getDocumentElement();
            element.setOwnerDocument(project);
            root.appendChild(element);
        }
    }

    /**
     * @return the room objects of the project's element "objects", none without one
     */
    public static java.util.List readRoom(Document document) throws java.io.IOException {
        Element element = document.getDocumentElement().getChildElement("objects");
        if (element == null) {
            return new java.util.Vector();
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        element.writeTo(new XMLWriter(out));
        return (java.util.List) createRoomXStream().fromXML(out.toString("UTF-8"));
    }

    /**
     * The versions of the project file that the client reads, oldest first: "1.0", the files that
     * were written before the project kept its version (they have none), and {@link #PROJECT_VERSION},
     * in which it writes them. A project of an older version is read as the current one.
     */
    public final DocumentConverter projectVersions = new DocumentConverter(XMLUtilities.createXStream());
    {
        projectVersions.addProfile(new DocumentConverter.Profile("1.0"));
        projectVersions.addProfile(new DocumentConverter.Profile(PROJECT_VERSION));
    }

    /** Shows and logs the errors of opening and saving a project. */
    public ImportErrorHandler errorHandler = new PersistenceErrorHandler();

    /**
     * Reads the project from the file; the undo history starts anew. A project of an older version
     * becomes one of the current version, which a save writes.
     * @param mode how the file is opened: 3 from the favourites, 2 from the room templates,
     *        0 otherwise
     * @return false if the file is no project, is broken (the dialog lists what could not be read)
     *         or has a version that the client does not know (each is reported)
     */
    public final boolean openProject(File file, int mode) {
        try {
            InputStream in = new FileInputStream(file);
            Document read;
            try {
                read = XMLUtilities.parse(in, new Document());
            } finally {
                in.close();
            }
            read = upgradeLegacy(read);
            if (read.getDocumentElement() == null
                || !PROJECT_ELEMENT.equals(read.getDocumentElement().getTagName())) {
                throw new IllegalArgumentException("no project: " + file);
            }
            String written = read.getDocumentElement().getAttribute("version");
            Version version = new Version(written.length() > 0 ? written : "1.0");
            if (projectVersions.findProfile(version) == null) {
                throw new DocumentVersionException("no profile found for version " + written, version,
                    projectVersions.getFirstProfile().version, projectVersions.getLastProfile().version);
            }
            read.getDocumentElement().setAttribute("version", PROJECT_VERSION);
            java.util.List objects = readRoom(read);
            project = read;
            viewer.clear();
            for (int i = 0; i < objects.size(); i++) {
                viewer.addObject((com.belretra.eroom.RoomObject) objects.get(i));
            }
            for (int i = 0; i < objects.size(); i++) {
                ((com.belretra.eroom.RoomObject) objects.get(i)).resolveIDs();
            }
            viewer.rescaleViews();
        } catch (DocumentVersionException e) {
            errorHandler.handleVersionError(file, e, true);
            return false;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "cannot open project " + file, e);
            if (e instanceof IOException && !(e instanceof FileNotFoundException)) {
                ProblemLog problems = new ProblemLog();
                problems.logError(e.getMessage());
                ErrorDialogs.showLoadMessages(file, problems);
            } else {
                showError("ParkettstudioClient.openError", file);
            }
            return false;
        }
        projectFile = file;
        setModified(null);
        setProjectName(file.getName());
        eventTarget.discardAllEdits();
        return true;
    }

    /**
     * Brings a project (EroomConfiguration) or an offer (Offer) of the old format up to the current
     * one: its room becomes the project's objects (EroomLegacyFormatTransformer); an offer's quote
     * and patterns (OfferTransformer) stay in the project beside them.
     * @return the document itself where it is of neither
     */
    public static Document upgradeLegacy(Document read) throws IOException {
        Element root = read.getDocumentElement();
        com.belretra.xml.AbstractTransformer transformer = new esign.OfferTransformer();
        if (root == null || PROJECT_ELEMENT.equals(root.getTagName())) {
            return read;
        } else if (transformer.findDescendant(root, "Offer") == null) {
            if (transformer.findDescendant(root, "EroomConfiguration") == null) {
                return read;
            }
            transformer = new com.belretra.eroom.xml.EroomLegacyFormatTransformer();
        }
        java.io.StringWriter out = new java.io.StringWriter();
        transformer.transform(read, new com.thoughtworks.xstream.io.xml.PrettyPrintWriter(out));
        Element upgraded = XMLUtilities.parse(new java.io.ByteArrayInputStream(out.toString().getBytes("UTF-8")),
            new Document()).getDocumentElement();
        Document project = new Document();
        Element eroom = upgraded.getChildElement(PROJECT_ELEMENT);
        if (upgraded.getTagName().equals(PROJECT_ELEMENT)) {
            eroom = upgraded;
        } else if (eroom == null) {
            eroom = project.createElement(PROJECT_ELEMENT);
        }
        for (int i = 0; eroom != upgraded && i < upgraded.getChildCount(); i++) {
            if (upgraded.getChild(i) != eroom) {
                eroom.appendChild(upgraded.getChild(i));
            }
        }
        eroom.setOwnerDocument(project);
        project.appendChild(eroom);
        return project;
    }

    /**
     * Marks the open project as changed or unchanged.
     * @param changed Boolean.TRUE for changed; null or false for saved
     */
    public final void setModified(Boolean changed) {
        modified = changed != null && changed.booleanValue();
    }

    /**
     * The room's edits, made, undone or redone, mark the project changed; the selection of a
     * workspace does not.
     */
    @Override
    public void edited(javax.swing.undo.UndoableEdit edit) {
        if (edit != null && edit.isSignificant() && !(edit instanceof esign.UndoableActionEdit
            && ((esign.UndoableActionEdit) edit).action instanceof esign.SelectWorkspaceAction)) {
            setModified(Boolean.TRUE);
        }
    }

    /**
     * Sets the name of the open project from its file name, without the extension (null for a new
     * one), and shows it in the title.
     */
    public final void setProjectName(String name) {
        projectName = name != null && name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        String title = localize("Application.title");
        getMainFrame().setTitle(name == null ? title : title + " - " + projectName);
    }

    /**
     * Ends the ArCon mode: commit writes the room back into the file ArCon handed over, cancel
     * leaves that file as it was. Either way the link to ArCon and the quote database are closed and the client ends,
     * handing back to ArCon.
     * @param cancel true to cancel, false to commit
     */
    public final void finishArCon(boolean cancel) {
        if (!readOnly) {
            return;
        }
        if (!cancel && !saveProject(arconRoom)) {
            return;
        }
        arconConnection.closeConnection();
        if (database != null) {
            database.shutdown();
        }
        NbTopManager.get().exit();
    }

    /**
     * Installs a module file (.rps) into the working directory through {@link RepositoryUpdater},
     * which takes it only when its request key is that of this machine's licenseRequest.dat, and
     * tells the user the outcome.
     * @return true if it was installed
     */
    public final boolean installModule(File file) {
        boolean installed = new RepositoryUpdater().applyUpdateFile(file);
        String key = installed ? "ImportModuleAction.installed" : "ImportModuleAction.refused";
        JOptionPane.showMessageDialog(getMainFrame(),
            MessageFormat.format(localize(key), new Object[] {file.getName()}), localize("MESSAGE"),
            installed ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
        return installed;
    }

    /**
     * Runs the room wizard: the room's shape, its rotation, its measures and whether the room is
     * generated. The wizard returns when its last page shows, which hides it; its choices stay in
     * its settings (Shape, Variant, the shape's measures, Generate). Where the room is to be
     * generated, its walls replace the room's objects, through the outline of the shape turned by
     * its variant.
     */
    public final void runWizard() {
        WizardDialog wizard = new WizardDialog(getMainFrame(), localize("WizardAction.text"));
        wizard.addStep(new ShapeStep());
        wizard.addStep(new RotationWizardStep());
        wizard.addStep(new ShapeWizardPage());
        wizard.addStep(new GenerateStepPage());
        wizard.pack();
        wizard.setLocationRelativeTo(getMainFrame());
        wizard.setVisible(true);
        if (Boolean.TRUE.equals(wizard.settings.get("Generate"))) {
            String shape = (String) wizard.settings.get("Shape");
            SpanDistributor measures = (SpanDistributor) wizard.settings.get(shape);
            measures.initPoints();
            // rectangles have no corner variant
            if (!shape.equals("Rectangle")) {
                measures.setAngleAndRotate(Double.parseDouble((String) wizard.settings.get("Variant")));
            }
            new WallsFromPointsCmd(this, measures.getPoints(), true).start();
        }
    }

    /**
     * Lays the room's floors again once walls were made: started, it updates them after the
     * events of the moment.
     */
    public javax.swing.Timer scheduler = new javax.swing.Timer(0, e -> {
        for (int i = 0; i < viewer.getObjects().size(); i++) {
            if (viewer.getObjects().get(i) instanceof com.belretra.eroom.Floor) {
                ((com.belretra.eroom.Floor) viewer.getObjects().get(i)).update();
            }
        }
    });
    {
        scheduler.setRepeats(false);
    }

    private void showError(String key, File file) {
        JOptionPane.showMessageDialog(getMainFrame(),
            MessageFormat.format(localize(key), new Object[] {file.getName()}), localize("ERROR"),
            JOptionPane.ERROR_MESSAGE);
    }

    /** @return the format of the prices that the quote manager shows */
    public final DecimalFormat getPriceFormat() {
        return new DecimalFormat("#,##0.00");
    }

    /** @return true if a saved quote may be opened as the project: not in the ArCon mode */
    public final boolean isQuoteLoadingEnabled() {
        return !readOnly;
    }

    /**
     * Opens the project file of a saved quote (its XML file, kept as contactName), after asking
     * whether the changes of the open project are to be saved.
     * @return false if the quote has no file, the user cancels or the file is no project
     */
    public final boolean loadQuote(Quote quote) {
        return quote.contactName != null && loadFile(new File(quote.contactName));
    }

    /**
     * The panel beside the 2D room view, shown with it in the 2D window. While a command's fields
     * show in it, it keeps the width they take with all their rows shown, so that the rows the
     * command shows or hides as it runs do not resize the 2D view (whose resize refits the view).
     */
    public javax.swing.JPanel sidePanel = new javax.swing.JPanel(new java.awt.BorderLayout()) {
        private java.awt.Container fields;
        private int width;

        public java.awt.Dimension getPreferredSize() {
            if (getComponentCount() > 0 && getComponent(0) != fields && getComponent(0) instanceof java.awt.Container) {
                fields = (java.awt.Container) getComponent(0);
                java.util.List hidden = new java.util.ArrayList();
                for (java.awt.Component row : fields.getComponents()) {
                    if (!row.isVisible()) {
                        hidden.add(row);
                        row.setVisible(true);
                    }
                }
                width = super.getPreferredSize().width;
                for (Object row : hidden) {
                    ((java.awt.Component) row).setVisible(false);
                }
            }
            java.awt.Dimension size = super.getPreferredSize();
            if (getComponentCount() > 0 && getComponent(0) == fields) {
                size.width = Math.max(size.width, width);
            } else {
                fields = null;
            }
            return size;
        }
    };

    /** The 2D room view, shown in the 2D window; the room editor is put into it. */
    public java.awt.Container eroomViewer = new javax.swing.JPanel(new java.awt.BorderLayout());

    /** The properties of the room's selection, shown in the properties window. */
    public RoomProperties properties = new RoomProperties();

    private final javax.swing.JPanel view = new javax.swing.JPanel(new java.awt.BorderLayout());

    /**
     * Puts the panel of the 3D browser into the 3D view: the Java 3D browser where
     * Setup3D.selectedBrowser is 1, else the Shout3D browser. The browser connects when its panel first
     * shows: then the control is made, and the camera takes the start scene's viewpoint, which the
     * cursor of the room's 2D view moves as it walks (view mode 1, {@link CameraController}; the
     * walls between the camera and the room hide, {@link com.belretra.eroom.EroomCameraListener}),
     * and the room's objects show their 3D views in its scene
     * ({@link com.belretra.eroom.RepresentationFactory}), those added before too.
     */
    private void createView() {
        browser = Java3DViewerPanel.isJava3DSelected() ? new Java3DBrowser() : new Shout3DBrowser();
        imageGallery.renderer.view = browser;
        new AbstractTool(browser, null);
        com.belretra.eroom.RepresentationFactory.getInstance().browser = browser;
        final Component panel = browser.getPanel(START_SCENE);
        view.add(panel);
        panel.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && panel.isShowing() && control == null) {
                control = new X3DControl(browser, this);
                if (control.viewNode != null) {
                    CameraController camera = new CameraController(browser, control.viewNode);
                    camera.addCameraListener(new com.belretra.eroom.EroomCameraListener(viewer));
                    viewer.addViewerListener(camera.listener);
                    viewer.setCursorImage(new javax.swing.ImageIcon("media/camera.gif").getImage(), true);
                    viewer.setViewMode(1);
                }
                for (Object object : viewer.getObjects())
                    com.belretra.eroom.RepresentationFactory.getInstance().registerUse((com.belretra.eroom.RoomObject) object);
            }
        });
    }

    /** The 3D browser of the 3D view. */
    public X3DBrowser browser;

    /**
     * Writes the 3D view's scene into a VRML97 file (.wrl) that the user chooses
     * ({@link Vrml97Writer}); a chosen name without the extension gets it.
     */
    public final void exportToVRML() {
        ExtensionFileChooser chooser = new ExtensionFileChooser(System.getProperty("user.dir"));
        chooser.setFileFilter(new FileExtensionFilter("wrl"));
        if (chooser.showSaveDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION
            && chooser.getSelectedFileWithExtension() != null) {
            Vrml97Writer.save(browser, chooser.getSelectedFileWithExtension().getPath());
        }
    }

    /** @return the 3D room view, shown in the 3D window */
    public java.awt.Component getView() {
        return view;
    }

    /**
     * @return true once the client's components are set up ({@link #initComponents()} has built
     *         its actions), so that its windows can show them
     */
    public boolean isInitialized() {
        return actionBuilder != null;
    }

    /**
     * Shows the workspaces in the main frame, between its tool bar and status line: the welcome
     * page in the browser panel, which shows first, and the image gallery.
     */
    @Override
    public void onInit() {
        ((com.belretra.generic_client.actions.RetargetAction) BaseAction.get(com.belretra.generic_client.actions.DeleteRetargetAction.class)).assignTarget(deleteAction);
        browserPanel = new esign.BrowserPanel(this);
        addWorkspace("welcome", browserPanel.getComponent());
        addWorkspace("gallery", imageGallery.splitPane);
        setWorkspace("welcome");
        rootComponent = ((javax.swing.JFrame) getMainFrame()).getRootPane();
        ((javax.swing.JFrame) getMainFrame()).getContentPane().add(workspacePanel, java.awt.BorderLayout.CENTER);
        javax.swing.JPanel statusLine = new javax.swing.JPanel(new java.awt.BorderLayout());
        statusLine.add(statusLabel, java.awt.BorderLayout.CENTER);
        statusLine.add(progressMeter, java.awt.BorderLayout.EAST);
        ((javax.swing.JFrame) getMainFrame()).getContentPane().add(statusLine, java.awt.BorderLayout.SOUTH);
    }

    /** The client's locale, whose files an update takes where it has them. */
    public java.util.Locale locale = java.util.Locale.getDefault();

    /** The progress bar of the status line, which {@link #createProgressBarMonitor} reports to. */
    public esign.ProgressMeter progressMeter = new esign.ProgressMeter();

    /**
     * @param supportsProgress true if the task reports its steps, false for a bar that only runs
     * @return a monitor that shows a task's progress in the status line's progress bar
     */
    public esign.PropertySink createProgressBarMonitor(boolean supportsProgress) {
        return new esign.SwingProgressListener(progressMeter, supportsProgress);
    }

    /**
     * The room's delete, the target of the menus' Delete (made with the room): the selected objects
     * leave the room in one undo step; enabled while the room has a selection.
     */
    public javax.swing.Action deleteAction;

    /** The client's workspaces, one shown at a time, chosen by their tabs. */
    public esign.WorkspacePanel workspacePanel = new esign.WorkspacePanel();

    /** The browser panel, which shows the welcome page (doc/welcome.html). */
    public esign.BrowserPanel browserPanel;

    /** Adds a workspace with its tab (the text "Workspace.&lt;name&gt;"), which selects it. */
    private void addWorkspace(final String name, Component view) {
        javax.swing.JToggleButton tab = esign.WorkspacePanel.createTabButton(localize("Workspace." + name), false, false);
        tab.addActionListener(e -> setWorkspace(name));
        workspacePanel.registerWorkspaceTab(name, tab);
        workspacePanel.getTabArea().add(tab);
        workspacePanel.addWorkspace(name, view);
    }

    /** @return true if the client has a workspace of that name */
    public final boolean isValidWorkspace(String name) {
        return workspacePanel.indexOfWorkspace(name) >= 0;
    }

    /** @return the name of the workspace shown */
    public final String getWorkspace() {
        return workspacePanel.getSelectedWorkspace();
    }

    /** Shows the workspace of that name. */
    public final void setWorkspace(String name) {
        workspacePanel.setSelectedWorkspace(name);
    }

    /** @return the file of that name below the working directory, or null if there is none */
    public final File resolveFile(String name) {
        File file = new File(name);
        return file.exists() ? file : null;
    }

    /**
     * @return the background colour that the setting "&lt;simple class name&gt;.backgroundColor"
     *         gives components of the class, or null for the look and feel's own
     */
    public final java.awt.Color getBackgroundColor(Class type) {
        return ApplicationConfig.getColorProperty(type.getSimpleName() + ".backgroundColor");
    }

    /** The properties of the room's selected objects. */
    public static class RoomProperties {
        /** the panel that shows the parameters of the selection */
        public final PropertiesPanel panel = new PropertiesPanel();

        /** @return the panel that shows the properties */
        public javax.swing.JComponent getPropertiesPanel() {
            return panel;
        }
    }

    /** The open documents: the project with its unsaved changes and its construction. */
    public Documents documents = new Documents();

    /** Where the client's catalogue comes from. */
    public CatalogSettings catalogSettings = new CatalogSettings();

    /** The client's configuration, which holds its default values. */
    public ApplicationConfig defaults = ApplicationConfig.instance;

    /** The client's settings. */
    public ClientSettings settings = new ClientSettings();

    /** The mode the client works in, e.g. "construction". */
    public String mode = "";

    /** @return the mode the client works in */
    public String getMode() {
        return mode;
    }

    /** @return true for the modes the client offers: "construction", the room editor */
    public boolean supportsMode(String name) {
        return "construction".equals(name);
    }

    /**
     * Builds the menus from the system file system's "Menu" folder and offers the actions that
     * the mode and licence allow ({@link ParkettstudioMenuBuilder}).
     */
    @Override
    public com.belretra.generic_client.ActionBuilder createActionBuilder(B3DClient client) {
        return new esign.ParkettstudioMenuBuilder(client);
    }

    /**
     * @return the name of the root element of the XML file ("flat" for a flat measurement file),
     *         or null if it can't be read as XML (logged into problems where they are given)
     */
    public final String getXmlFileType(File file, ProblemLog problems) {
        Document document = new com.belretra.xml.Parser().parse(file.getPath());
        if (document == null || document.getDocumentElement() == null) {
            if (problems != null) {
                problems.logError(file.getPath());
            }
            return null;
        }
        return document.getDocumentElement().getNodeName();
    }

    /**
     * Saves the modified project into its file every five minutes (a project without a file, new
     * or from the favourites, is left to the user).
     */
    public javax.swing.Timer autoSaveTimer = new javax.swing.Timer(5 * 60 * 1000, e -> {
        if (modified && projectFile != null && saveProject(projectFile)) {
            setModified(null);
        }
    });

    /** The arrangement of the windows: "construction" once a construction layout is chosen. */
    public String perspective = "";

    /** @return the arrangement of the windows, "construction" for the room windows' layouts */
    public final String getPerspective() {
        return perspective;
    }

    /** @return true if the room windows are arranged in a construction layout */
    public final boolean isRoomView() {
        return "construction".equals(getPerspective());
    }

    /**
     * The room windows' places in the construction layouts 1 to 4: for the 2D, 3D, properties and
     * palette window their x, y, width and height as parts of the main frame's.
     */
    private static final double[][][] CONSTRUCTION_LAYOUTS = {
        {{0, 0.1, 0.5, 0.9}, {0.5, 0.1, 0.5, 0.6}, {0.5, 0.7, 0.5, 0.3}, {0, 0, 1, 0.1}},
        {{0.5, 0.1, 0.5, 0.6}, {0, 0.1, 0.5, 0.9}, {0.5, 0.7, 0.5, 0.3}, {0, 0, 1, 0.1}},
        {{0, 0.1, 0.7, 0.45}, {0, 0.55, 0.7, 0.45}, {0.7, 0.1, 0.3, 0.9}, {0, 0, 1, 0.1}},
        {{0, 0.1, 0.35, 0.9}, {0.35, 0.1, 0.65, 0.9}, {0.7, 0, 0.3, 0.1}, {0, 0, 0.7, 0.1}}};

    /** The layout the room windows are arranged in, 0 before one is chosen. */
    public int constructionLayout;

    /**
     * Arranges the 2D, 3D, properties and palette windows in the construction layout (1 to 4)
     * over the main frame below its menu bar and tool bar, in front of it, opening those that are
     * closed; the room's menus show.
     */
    public final void setConstructionLayout(int layout) {
        maximizeState.maximized = false;
        perspective = "construction";
        constructionLayout = layout;
        java.awt.Rectangle area = getRoomArea();
        org.openide.windows.TopComponent[] windows = getRoomWindows();
        for (int i = 0; i < windows.length; i++) {
            windows[i].open();
        }
        for (int i = 0; i < windows.length; i++) {
            double[] place = CONSTRUCTION_LAYOUTS[layout - 1][i];
            java.awt.Window frame = javax.swing.SwingUtilities.getWindowAncestor(windows[i]);
            if (frame != null) {
                frame.setBounds(area.x + (int) (place[0] * area.width), area.y + (int) (place[1] * area.height),
                    (int) (place[2] * area.width), (int) (place[3] * area.height));
                frame.toFront();
            }
        }
        ((esign.ParkettstudioMenuBuilder) actionBuilder).setMenuVisibility(true, false);
    }

    /** @return the main frame's bounds below its menu bar and tool bar, where the room windows lie */
    public final java.awt.Rectangle getRoomArea() {
        java.awt.Rectangle area = getMainFrame().getBounds();
        javax.swing.JToolBar toolBar = actionBuilder.toolBar;
        if (toolBar.isShowing()) {
            int top = toolBar.getLocationOnScreen().y + toolBar.getHeight();
            area.height -= top - area.y;
            area.y = top;
        }
        return area;
    }

    /** @return the room windows: 2D, 3D, properties and palette */
    public final org.openide.windows.TopComponent[] getRoomWindows() {
        return new org.openide.windows.TopComponent[] {com.belretra.parkettstudio.ui.Eroom2DTopComponent.findDefault(),
            com.belretra.parkettstudio.ui.Eroom3DTopComponent.findDefault(),
            com.belretra.parkettstudio.ui.EroomPropertiesTopComponent.findDefault(),
            com.belretra.parkettstudio.ui.PaletteTopComponent.findDefault()};
    }

    /** Whether the 3D window fills the main frame's place in the construction perspective. */
    public MaximizeState maximizeState = new MaximizeState();

    /** The 3D window maximized over the main frame, or in its layout's place. */
    public class MaximizeState {
        /** true while the 3D window is maximized */
        public boolean maximized;

        /** @return true while the 3D window is maximized */
        public boolean isMaximized() {
            return maximized;
        }

        /** Puts the 3D window over the main frame below its menu bar and tool bar, or back into its layout's place. */
        public void setMaximized(boolean maximize) {
            if (maximize) {
                java.awt.Window frame = javax.swing.SwingUtilities.getWindowAncestor(getRoomWindows()[1]);
                frame.setBounds(getRoomArea());
                frame.toFront();
            } else {
                setConstructionLayout(constructionLayout);
            }
            maximized = maximize;
        }
    }

    /** Activates a construction layout of the room windows when asked to. */
    public class LayoutController {
        /** the layout it activates */
        public int layout;

        public LayoutController(int layout) {
            this.layout = layout;
        }

        /** Arranges the room windows in the layout if active is true. */
        public void setActive(boolean active) {
            if (active) {
                setConstructionLayout(layout);
            }
        }
    }

    /** Shows a favourite in the room windows' first construction layout. */
    public LayoutController favoritesController = new LayoutController(1);

    /** The root of the client's components, which the window system's reset repairs. */
    public Component rootComponent;

    /** Sets the mode the client works in. */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @return the products of the client's catalogue, which is read from
     *         {@link CatalogSettings#catalogSource} when it is first needed (empty if that file is
     *         missing or can't be read)
     */
    public esign.ItemSource getItemSource() {
        if (esign.CatalogManager.getInstance() == null) {
            esign.CatalogManager catalog = new esign.CatalogManager();
            try {
                if (new File(catalogSettings.catalogSource).exists()) {
                    catalog.loadCatalog(catalogSettings.catalogSource);
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "cannot read the catalogue " + catalogSettings.catalogSource, e);
            }
            esign.CatalogManager.setInstance(catalog);
        }
        return esign.CatalogManager.getInstance().productList;
    }

    /**
     * Saves the project into its file; a new project into one that the user chooses.
     * @return false if it was not saved
     */
    public final boolean saveDocument() {
        return documents.saveChanges();
    }

    /**
     * Asks whether the changes of the open project are to be saved if it has any (cancel keeps
     * the client open), else whether the program is to end; when it ends, the quote database is
     * closed.
     */
    @Override
    public boolean confirmClose() {
        boolean close = modified ? canCloseProject() : super.confirmClose();
        if (close && database != null) {
            database.shutdown();
        }
        return close;
    }

    private esign.HsqlDatabase database;

    /**
     * @return the quote database, database/quotedb below the working directory, which is opened
     *         in process (mode 2) when it is first needed
     */
    public final esign.HsqlDatabase getDatabase() {
        if (database == null) {
            database = new esign.HsqlDatabase();
            database.start(2);
        }
        return database;
    }

    /** @return the floor regions of the room, each laid with its installation */
    public final java.util.List getRegions() {
        return floorRegionsOf(viewer.objects);
    }

    /** @return the floor regions among the objects, in their order */
    private static java.util.List floorRegionsOf(java.util.List objects) {
        java.util.List regions = new java.util.ArrayList();
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof com.belretra.eroom.FloorRegion) {
                regions.add(objects.get(i));
            }
        }
        return regions;
    }

    /**
     * Builds the offer of the room: each floor region is laid with its installation, and the quote
     * takes a section a region with the lines of its products (FloorOfferBuilder), its price the
     * sum of its lines; it is stored in the quote database, whose quote manager lists it, with the
     * project (offers/&lt;quote id&gt;.xml, which the manager's Open loads) and the offer as a PDF
     * (offers/&lt;quote id&gt;.pdf, report/offer.jrxml).
     *
     * @return the quote, or null if it could not be stored
     */
    public final esign.Quote createOffer(esign.Customer customer, esign.ModelRecord salesRepresentative) {
        java.util.List regions = getRegions();
        for (int i = 0; i < regions.size(); i++) {
            ((com.belretra.eroom.FloorRegion) regions.get(i)).install();
        }
        esign.Quote quote = new esign.Quote(null, null, customer, salesRepresentative, new java.util.Date(), null, null,
            null, java.math.BigDecimal.ZERO, null, null);
        new esign.FloorOfferBuilder(this).buildRegionItems(quote);
        quote.amount = quote.getTotal(1);
        quote.discount = quote.getTotal(9);
        if (!getDatabase().getQuoteDao().save(quote)) {
            return null;
        }
        // the project is saved as a copy: the open project keeps its own file
        File file = projectFile;
        File xml = new File("offers", quote.name + ".xml");
        if (saveProject(xml)) {
            quote.contactName = xml.getPath();
        }
        projectFile = file;
        File pdf = new File("offers", quote.name + ".pdf");
        if (writeOfferReport(quote, pdf)) {
            quote.contactPhone = pdf.getPath();
        }
        return getDatabase().getQuoteDao().save(quote, false) ? quote : null;
    }

    /**
     * Writes the offer of the quote into the PDF file through report/offer.jrxml (compiled to
     * report/offer.jasper when that is missing or older), filled as the gallery's report is: the
     * retailer's letterhead, the customer, the date, a row per line under its section's title, the
     * total.
     * @return false if it could not be written (logged)
     */
    public final boolean writeOfferReport(esign.Quote quote, File pdf) {
        esign.ReportData data = new esign.ReportData(this);
        java.util.Map parameters = new java.util.HashMap();
        parameters.put("PRINT_LETTERHEAD", Boolean.valueOf(data.hasLetterhead()
            && Boolean.valueOf(ApplicationConfig.getProperty("License.enable_pl")).booleanValue()));
        parameters.put("RETAILER_ADDRESS", data.getRetailerAddress(false));
        parameters.put("RETAILER_CONTACT", data.getRetailerContact());
        parameters.put("RETAILER_LOGO", data.getRetailerLogo());
        parameters.put("QUOTE_ID", quote.name);
        com.belretra.util.AddressFormat address = new com.belretra.util.AddressFormat();
        address.lineBreak = "\n";
        esign.Customer customer = quote.customer;
        parameters.put("CUSTOMER", address.formatAddress(customer.lastName, customer.firstName, customer.street,
            customer.postalCode, customer.city, customer.state, customer.country));
        parameters.put("CREATION_DATE", quote.creationDate);
        parameters.put("TOTAL", quote.discount);
        parameters.put(net.sf.jasperreports.engine.JRParameter.REPORT_RESOURCE_BUNDLE, new java.util.ResourceBundle() {
            protected Object handleGetObject(String key) {
                return localize(key);
            }

            public java.util.Enumeration getKeys() {
                return java.util.Collections.emptyEnumeration();
            }
        });
        java.util.List rows = new java.util.ArrayList();
        for (int i = 0; i < quote.items.size(); i++) {
            esign.TreeNode3 section = (esign.TreeNode3) quote.items.get(i);
            for (int j = 0; j < section.children.size(); j++) {
                esign.InvoiceLine line = (esign.InvoiceLine) section.children.get(j);
                java.util.Map row = new java.util.HashMap();
                row.put("SECTION", section.label);
                row.put("NAME", line.name);
                row.put("ITEM_NAME", line.itemName);
                row.put("QUANTITY", line.quantity);
                row.put("UNIT", line.unit);
                row.put("UNIT_PRICE", line.unitPrice);
                row.put("LINE_TOTAL", line.lineTotal);
                rows.add(row);
            }
        }
        File template = new File("report/offer.jrxml");
        File compiled = new File("report/offer.jasper");
        try {
            if (!compiled.exists() || template.lastModified() > compiled.lastModified()) {
                net.sf.jasperreports.engine.JasperCompileManager.compileReportToFile(template.getPath(), compiled.getPath());
            }
            pdf.getAbsoluteFile().getParentFile().mkdirs();
            net.sf.jasperreports.engine.JasperExportManager.exportReportToPdfFile(
                net.sf.jasperreports.engine.JasperFillManager.fillReport(compiled.getPath(), parameters,
                    new net.sf.jasperreports.engine.data.JRMapCollectionDataSource(rows)), pdf.getPath());
            return true;
        } catch (net.sf.jasperreports.engine.JRException e) {
            logger.log(Level.SEVERE, "cannot write the offer " + pdf, e);
            return false;
        }
    }

    /** @return the client's catalogue, whose prices the offer takes (read as getItemSource reads it) */
    public final esign.CatalogManager getPriceStore() {
        getItemSource();
        return esign.CatalogManager.getInstance();
    }

    /** @return the floor regions among the selected objects of the room */
    public final java.util.List getSelectedFloorRegions() {
        return floorRegionsOf(viewer.selection);
    }

    /** The open documents of the client: its project. */
    public class Documents {
        /** The state of the project's content. */
        public State state = new State();

        /**
         * Detaches the project from its file: it is saved as a new one (after a favourite is
         * opened, which stays as it is).
         */
        public void clear() {
            projectFile = null;
        }

        /** @return true if the project has changes that are not saved */
        public boolean isModified() {
            return modified;
        }

        /**
         * Saves the project into its file, or one that the user chooses.
         * @return false if it was not saved
         */
        public boolean saveChanges() {
            boolean saved = projectFile != null ? saveProject(projectFile) : chooseAndSave();
            if (saved) {
                setModified(null);
            }
            return saved;
        }

        /**
         * Replaces the construction by an interior item: a new project that holds the item's
         * construction, named by its key, unsaved.
         */
        public void replaceConstruction(esign.CatalogItem item, esign.InteriorManager manager) {
            newDocument(false);
            com.belretra.xml.Element construction = project.createElement("construction");
            construction.setAttribute("item", item.getKey().name);
            project.getDocumentElement().appendChild(construction);
            setModified(Boolean.TRUE);
        }
    }

    /** The state of the project's content. */
    public class State {
        /** @return true if the project holds nothing that could be lost */
        public boolean isClean() {
            return project.getDocumentElement().getChildCount() == 0;
        }
    }

    /** Where the client's catalogue comes from. */
    public static class CatalogSettings {
        /** The catalogue file, in the working directory. */
        public String catalogSource = "catalog.xml.gz";
    }

    /** The client's settings. */
    public static class ClientSettings {
        /** The configuration the settings are kept in. */
        public com.belretra.util.CompositeConfiguration settings = ApplicationConfig.instance.getConfiguration();

        /** Writes the configuration into the client's files, as the exit does. */
        public void save() {
            new com.belretra.util.ApplicationConfigBuilder().setLeadingDocuments(ApplicationConfig.instance,
                "config/ParkettstudioClient_user.xdat", "config/ParkettstudioClient.xdat");
        }
    }

    /** The settings dialog keeps the client's settings through this. */
    public ClientSettings settingsStore = settings;

    /** @return the text of the key in the client's language */
    public static String getLocalizedString(String key) {
        return localize(key);
    }

    /**
     * Opens the settings dialog ({@link esign.ConfigurationDialog2}) on the given tab, or -1 on
     * the one shown last; its OK keeps the settings in the configuration.
     */
    public final void showConfiguration(int tab) {
        esign.ConfigurationDialog2 dialog = new esign.ConfigurationDialog2(getMainFrame(), this);
        dialog.rememberTabIndex(tab);
        dialog.showDialog();
    }

    /** The spacing of the room's grid, in metres (the settings ParkettstudioClient.gridSpaceX/Y). */
    public static class GridSettings {
        /** the spacing across */
        public double spaceX = space("ParkettstudioClient.gridSpaceX");
        /** the spacing down */
        public double spaceY = space("ParkettstudioClient.gridSpaceY");

        private static double space(String key) {
            String value = ApplicationConfig.getProperty(key);
            return value == null ? 0.5 : Double.parseDouble(value);
        }
    }

    /** The spacing of the room's grid. */
    public GridSettings gridSettings = new GridSettings();

    /** How the room's 2D view is drawn. */
    public class DrawingOptions {
        /** true to draw with antialiasing */
        public boolean useAntialiasing = !"false".equals(ApplicationConfig.getProperty("ParkettstudioClient.visualQuality2D.useAntialiasing"));
        /** true to draw without antialiasing while the view is adjusted */
        public boolean noAntialiasingWhileAdjusting = "true".equals(ApplicationConfig.getProperty("ParkettstudioClient.visualQuality2D.noAntialiasingWhileAdjusting"));

        public boolean isUseAntialiasing() {
            return useAntialiasing;
        }

        public boolean IsNoAntialiasingWhileAdjusting() {
            return noAntialiasingWhileAdjusting;
        }

        public void setAntialiasingOptions(boolean use, boolean noneWhileAdjusting) {
            useAntialiasing = use;
            noAntialiasingWhileAdjusting = noneWhileAdjusting;
        }

        /** Shows the selection's values again and lays out and redraws the 2D view's measures. */
        public void refreshSelectedObject() {
            properties.panel.update();
            viewer.dispatchScaleChangedEvent(viewer.getScale());
            // the view's buffer is drawn anew, with the measures' new texts
            viewer.getDocument().modified = true;
            viewer.getGraphicsManager().repaint();
        }
    }

    /** How the room's 2D view is drawn. */
    public DrawingOptions drawingOptions = new DrawingOptions();

    /** true if new walls get dimensioning lines (the settings dialog sets it with AddWallCmd's) */
    public boolean dimensioningLinesEnabled;

    /** The price settings: the taxes, kept in the client's settings. */
    public static class PriceSettings {
        /** the taxes and the price categories they are assigned to */
        public esign.TaxRegistry taxRegistry = new esign.TaxRegistry();

        /** Reads the taxes that the client's settings keep. */
        public PriceSettings() {
            loadTaxes();
        }

        /** Reads the taxes kept as Taxes.Tax0, Tax1, ... (see {@link #saveTaxes()}). */
        public void loadTaxes() {
            for (int i = 0; ApplicationConfig.getProperty("Taxes.Tax" + i + ".key") != null; i++) {
                String tax = "Taxes.Tax" + i + ".";
                esign.FieldValues values = new esign.FieldValues();
                values.name = ApplicationConfig.getProperty(tax + "key");
                values.label = ApplicationConfig.getProperty(tax + "country");
                values.format = ApplicationConfig.getProperty(tax + "region");
                values.value = ApplicationConfig.getProperty(tax + "name");
                if (ApplicationConfig.getProperty(tax + "rate") != null) {
                    values.amount = new java.math.BigDecimal(ApplicationConfig.getProperty(tax + "rate"));
                }
                values.enabled = Boolean.parseBoolean(ApplicationConfig.getProperty(tax + "default"));
                values.unit = ApplicationConfig.getProperty(tax + "description");
                if (ApplicationConfig.getProperty(tax + "categories") != null) {
                    taxRegistry.taxToCategories.put(values.name, ApplicationConfig.getProperty(tax + "categories"));
                }
                taxRegistry.taxes.add(values);
            }
        }

        /**
         * Keeps the taxes in the client's settings, each as Taxes.Tax0, Tax1, ... with the fields
         * that {@link esign.TaxConverter} writes: key, country, region, name, rate, default,
         * categories and description.
         */
        public void saveTaxes() {
            Element taxes = ApplicationConfig.instance.getXMLElement("Taxes");
            while (taxes != null && taxes.getChildCount() > 0) {
                taxes.removeChild(taxes.getChild(0));
            }
            for (int i = 0; i < taxRegistry.taxes.size(); i++) {
                String tax = "Taxes.Tax" + i + ".";
                esign.FieldValues values = (esign.FieldValues) taxRegistry.taxes.get(i);
                String[] fields = {"key", values.name, "country", values.label, "region", values.format, "name", values.value,
                    "rate", values.amount == null ? null : values.amount.toString(), "default", String.valueOf(values.enabled),
                    "categories", (String) taxRegistry.taxToCategories.get(values.name), "description", values.unit};
                for (int f = 0; f < fields.length; f += 2) {
                    if (fields[f + 1] != null) {
                        ApplicationConfig.setProperty(tax + fields[f], fields[f + 1]);
                    }
                }
            }
        }

        /** Adds the taxes, categories and assignments to the registry. */
        public void addTaxRegistry(esign.TaxRegistry registry) {
            registry.taxes.addAll(taxRegistry.taxes);
            registry.categories.addAll(taxRegistry.categories);
            registry.taxToCategories.putAll(taxRegistry.taxToCategories);
        }
    }

    /** The price settings. */
    public PriceSettings priceSettings = new PriceSettings();

    /** @param registry the taxes the prices take from now on, kept in the client's settings */
    public final void setTaxRegistry(esign.TaxRegistry registry) {
        priceSettings.taxRegistry = registry;
        priceSettings.saveTaxes();
    }

    /** Shows the selection's values, its prices among them, again. */
    public final void refreshPrices() {
        properties.panel.update();
    }
}
