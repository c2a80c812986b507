package esign;

import com.belretra.generic_client.ActionBuilder;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.generic_client.actions.DeleteRetargetAction;
import com.belretra.generic_client.actions.OpenAction;
import com.belretra.generic_client.actions.RedoRetargetAction;
import com.belretra.generic_client.actions.RetargetAction;
import com.belretra.generic_client.actions.UndoRetargetAction;
import com.belretra.license.LicenseManager;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.actions.ArConCancelAction;
import com.belretra.parkettstudio.actions.ArConCommitAction;
import com.belretra.parkettstudio.actions.CalculateWasteAction;
import com.belretra.parkettstudio.actions.ExportToVRMLAction;
import com.belretra.parkettstudio.actions.GalleryBatchRendererAction;
import com.belretra.parkettstudio.actions.ImportOptiAufmassAction;
import com.belretra.parkettstudio.actions.NewAction;
import com.belretra.parkettstudio.actions.OfferAction;
import com.belretra.parkettstudio.actions.ShowCustomersAction;
import com.belretra.parkettstudio.ui.EditInstallationAction;
import com.belretra.parkettstudio.ui.Eroom3DTopComponent;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.UndoManager;

import java.awt.EventQueue;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;

import org.openide.filesystems.FileUtil;

/**
 * Builds the Parkettstudio menus and decides which actions and menus are shown. The decision
 * depends on read-only mode, the License.enable_pl, License.enable_oa and License.enable_rp
 * properties, and the licensed product id.
 */
public final	class			ParkettstudioMenuBuilder extends ActionBuilder
{

public JToggleButton roomTemplatesToggle, favoritesToggle, galleryToggle,windowToggle;
private ParkettstudioClient	client;


//---------------------------------------------------------------------------
public					ParkettstudioMenuBuilder(B3DClient client)
{
	super(client);

	// The constructor requires a ParkettstudioClient; any other B3DClient fails this cast with a
	// ClassCastException.
	this.client = (ParkettstudioClient)client;
}


//---------------------------------------------------------------------------
/**
 * Hides the actions and menus that the current mode or license does not allow.
 * Runs on the event dispatch thread.
 */
@Override
public final void		addCustomItems()
{
	// Off the event dispatch thread, the method re-runs itself synchronously on that thread and
	// returns. If invokeAndWait fails, only the stack trace is printed and no action or menu is
	// hidden.
	if (!EventQueue.isDispatchThread())
	{ try
		{ EventQueue.invokeAndWait(new Runnable()
			{ public final void run() { addCustomItems(); }
			});
			return;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return;
		}
	}
	

	BaseAction action;
	
	// Exactly one pair of actions is hidden: New and Open in read-only mode, otherwise
	// Commit and Cancel.
	if (client.readOnly)
	{
		action = BaseAction.get(NewAction.class);
		action.setPresentable(false);

		action = BaseAction.get(OpenAction.class);
		action.setPresentable(false);
	}
	else
	{
		// Commit / Cancel
		action = BaseAction.get(ArConCommitAction.class);
		action.setPresentable(false);
		
		action = BaseAction.get(ArConCancelAction.class);
		action.setPresentable(false);
	}
	
    	// bind undo/redo retarget actions to the client's actions
    	RetargetAction ra;
    	
		// The shared undo and redo retarget actions are pointed at this client's own undo and redo
		// actions on every call.
		ra = (RetargetAction)RetargetAction.get(UndoRetargetAction.class);
		ra.assignTarget(client.undoAction);
    	ra = (RetargetAction)RetargetAction.get(RedoRetargetAction.class);
    	ra.assignTarget(client.redoAction);
	
    	// Boolean.valueOf yields false for a missing property or any value other than "true" (case
    	// ignored), so an unset flag hides its features.
    	boolean enable_pl = Boolean.valueOf(ApplicationConfig.getProperty("License.enable_pl")).booleanValue();
    	if(enable_pl == false)
		{
			// export to VRML
			action = BaseAction.get(ExportToVRMLAction.class);
			action.setPresentable(false);

			// customers
			action = BaseAction.get(ShowCustomersAction.class);
			action.setPresentable(false);

			// offer
			action = BaseAction.get(OfferAction.class);
			action.setPresentable(false);

			// delete
			action = RetargetAction.get(DeleteRetargetAction.class);
			action.setPresentable(false);
		}
    	
    	boolean enable_oa = Boolean.valueOf(ApplicationConfig.getProperty("License.enable_oa")).booleanValue();
    	if(enable_oa == false)
		{
			// import optiaufmass
			action = BaseAction.get(ImportOptiAufmassAction.class);
			action.setPresentable(false);
		}
    	
    	MenuManager menuManager = MenuManager.getInstance();
		
		// The Gallery menu is hidden when the client has no gallery; setMenuVisibility likewise
		// skips that menu then.
		if (client.imageGallery == null)
		{
			// gallery
			menuManager.setMenuVisible("Gallery", false);
		}
		
		// Favorites and RoomTemplates stay hidden in read-only mode as well as without the
		// enable_pl flag.
		if (client.readOnly || !enable_pl)
		{
			menuManager.setMenuVisible("Favorites", false);
			menuManager.setMenuVisible("RoomTemplates", false);
		}
	
		if(enable_pl == false)
		{
			// calculate waste
			action = BaseAction.get(CalculateWasteAction.class);
			action.setPresentable(false);
		}
		
		if (!enable_pl)
			menuManager.setMenuVisible("Window", false);	

      		// edit installation
      		boolean enable_rp = Boolean.valueOf(ApplicationConfig.getProperty("License.enable_rp")).booleanValue();
    	if(enable_rp == false)
		{
			action = BaseAction.get(EditInstallationAction.class);
			action.setPresentable(false);
		}
    	
		// limit gallery batch renderer to a single product id
		String product = LicenseManager.queryVerifiers("MaschineVerifier.productID");
		// A null product id hides the batch renderer too; only the exact id "00-1" keeps it
		// visible.
		if(product == null || product.equals("00-1") == false)
		{
			// gallery batch renderer
			action = BaseAction.get(GalleryBatchRendererAction.class);
			action.setPresentable(false);
		}
}


//---------------------------------------------------------------------------
/**
 * Shows the room-specific menus in the construction perspective, else the gallery menu.
 */
@Override
public final void addTrailingItems()
{
	// The menus refreshed keep those of the perspective shown: the room's in the construction
	// layouts, the Gallery menu elsewhere.
	setMenuVisibility(client.isRoomView(),!client.isRoomView());

	// the toggles of the four construction layouts, which their menu items mirror
	if (favoritesToggle == null)
	{
		ButtonGroup layouts = new ButtonGroup();
		favoritesToggle = createLayoutToggle(1, layouts);
		roomTemplatesToggle = createLayoutToggle(2, layouts);
		windowToggle = createLayoutToggle(3, layouts);
		galleryToggle = createLayoutToggle(4, layouts);
	}
	toolBar.addSeparator();
	toolBar.add(favoritesToggle);
	toolBar.add(roomTemplatesToggle);
	toolBar.add(windowToggle);
	toolBar.add(galleryToggle);
}


//---------------------------------------------------------------------------
/**
 * @return the tool bar toggle that arranges the room windows in the construction layout
 *         (texts "ConstructionLayout&lt;layout&gt;Action.*")
 */
private JToggleButton createLayoutToggle(final int layout, ButtonGroup group)
{
	JToggleButton toggle = new JToggleButton();
	B3DClient.configureButton(toggle, "ConstructionLayout" + layout + "Action");
	toggle.addActionListener(e -> client.setConstructionLayout(layout));
	group.add(toggle);
	return toggle;
}


//---------------------------------------------------------------------------
/**
 * @return the menu bar that the layer's MenuBar.instance makes from the system file system's
 *         "Menu" folder, its hidden items hidden
 */
@Override
public JMenuBar createMenuBar()
{
	com.belretra.parkettstudio.MenuBar menuBar = FileUtil.getConfigObject("MenuBar.instance", com.belretra.parkettstudio.MenuBar.class);
	menuBar.waitFinished();
	return menuBar;
}


//---------------------------------------------------------------------------
/**
 * Show/hide menu as needed.
 */
public final void setMenuVisibility(boolean showRoomSpecific, boolean wallTileSelected)
{
	// The main frame must be a JFrame. Its menu bar may be null; it is passed to MenuManager
	// regardless and is only relaid out when present.
	JMenuBar menu_bar = ((JFrame)client.getMainFrame()).getJMenuBar();

	// View and RoomTemplates are changed only when not read-only, Window is always changed, and
	// Gallery only when a gallery exists.
	if (client.readOnly == false)
	{
		MenuManager.getInstance().setMenuItemVisible("View", showRoomSpecific,menu_bar);
		MenuManager.getInstance().setMenuItemVisible("RoomTemplates", showRoomSpecific,menu_bar);
	}
	
	MenuManager.getInstance().setMenuItemVisible("Window", showRoomSpecific,menu_bar);
		
	if (client.imageGallery != null)
		MenuManager.getInstance().setMenuItemVisible("Gallery", wallTileSelected,menu_bar);
		
	if (menu_bar != null)
	{
		// Invalidating before validating forces a new layout after items change visibility;
		// repaint then redraws the bar.
		menu_bar.invalidate();
		menu_bar.validate();
		menu_bar.repaint();
	}
}


//---------------------------------------------------------------------------
/**
 * When leaving the favorites view, switches to construction mode and
 * activates either the room view or the favorites controller.
 */
public final void handleFavoritesSelected(String from, String to)
{
	// Acts only when leaving "favorites" and the client supports construction mode; from must not
	// be null.
	if ((from.equals("favorites"))
	&&	(client.supportsMode("construction")))
	{
		// The mode is set only when it differs from the current one.
		if (!client.getMode().equals("construction"))
			client.setMode("construction");

		// Outside the room view the favorites controller is activated. Otherwise the room view is
		// opened if needed, activated and maximized.
		if (!client.isRoomView())
		{
			client.favoritesController.setActive(true);
		}
		else
		{
			Eroom3DTopComponent roomView = Eroom3DTopComponent.findDefault();
		
			if (!roomView.isOpened())
				roomView.open();
			
			roomView.requestActive();
			roomView.setMaximized(true);
		}
    }
}


//---------------------------------------------------------------------------
/**
 * Resets the views and, when leaving the favorites view, the document,
 * autosave and undo state.
 */
public final void restoreAfterFavorites(String from, String to)
{
   	// Cursor position and view scale are reset on every call, whatever the source view.
   	client.viewer.setDefaultCursorPosition();
   	client.viewer.rescaleViews();

   	// Leaving favorites clears the document, restarts the autosave timer, empties the undo history
   	// and then calls markSaved(false).
   	if (from.equals("favorites"))
   	{
		client.documents.clear();
		client.autoSaveTimer.start();
		
		UndoManager.getInstance().clear();
		UndoManager.getInstance().markSaved(false);
	}
}


//===========================================================================


} //class ParkettstudioMenuBuilder
