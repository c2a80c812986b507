package esign;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ProductItemSelectionDialog$1 extends MouseAdapter {
    public final ProductItemSelectionDialog dialog;

    public ProductItemSelectionDialog$1(ProductItemSelectionDialog this$dialog) {
        super();
        this.dialog = this$dialog;
    }

    /**
     * A double-click accepts the selection only while the OK button is enabled, so it cannot
     * bypass the dialog's own enabling rules.
     */
    @Override
    public final void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2 && this.dialog.ok.isEnabled()) {
            this.dialog.performOK();
        }

    }
}
