package esign;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Base page that builds its view into a panel and binds the view
 * and its data source to the application.
 */
public abstract class AbstractFormPage extends BaseController {
  public ToolBarGroup formView;
  
  /**
   * Each call creates a new ToolBarGroup around a fresh panel and binds it, replacing the previous
   * formView.
   */
  public final void buildPanel(Container container) {
    ToolBarGroup formView;
    JPanel contentPanel;
    (formView = this.formView = new ToolBarGroup()).setCanvas((Component) (contentPanel = new JPanel()));
    container.add(contentPanel);
    bindView();
  }

  public abstract PaletteRoot getDataSource();

  public final void bindView() {
    application.setView(formView);
  }
  
  @Override
  public final void setApplication(PlainWrapper application) {
    // super must run first so that application is set before the data source is bound to it.
    super.setApplication(application);
    this.application.setTool(getDataSource());
  }
}
