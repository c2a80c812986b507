/*
 * Keeps an ordered list of PriceScale items in a Swing combo box model and offers lookup, copying
 * and comparison over it. Once the combo model has listeners, additions made off the event thread
 * can be routed onto it, while an unattached model is filled directly from any thread. Lookups
 * scan the list in index order and return the first match.
 */
package com.belretra.assortment;

import esign.PriceScale;

import java.awt.EventQueue;

import javax.swing.DefaultComboBoxModel;

public class PriceScaleModel {
    /**
     * Exposes the protected listener list of the Swing model so addItem can tell whether any view
     * or listener is attached.
     */
    public static class ExDefaultComboBoxModel extends DefaultComboBoxModel {

        public final int listenerCount() {
            return listenerList.getListenerCount();
        }
    }

    public boolean synchronizeEdt;

    public ExDefaultComboBoxModel comboModel;

    public PriceScaleModel(boolean synchronizeEdt) {
        this.synchronizeEdt = synchronizeEdt;
        comboModel = new ExDefaultComboBoxModel();
    }

    public final void addItem(final PriceScale priceScale) {
        // Once listeners are attached, items added from other threads are added on the event thread
        if (synchronizeEdt && !EventQueue.isDispatchThread() && comboModel.listenerCount() > 0) {
            try {
                // invokeAndWait blocks until the recursive call has run on the event thread, where
                // the direct branch is taken.
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        addItem(priceScale);
                    }
                });
            } catch (Exception ex) {
                // Failures are only printed, not rethrown, so the caller cannot tell whether the
                // item was added.
                ex.printStackTrace();
            }
        } else {
            comboModel.addElement(priceScale);
        }
    }

    public final boolean contains(PriceScale priceScale) {
        return indexOf(priceScale) >= 0;
    }

    public final int indexOf(PriceScale priceScale) {
        int size = comboModel.getSize();
        int i;
        if (priceScale == null) {
            for (i = 0; i < size; i++) {
                if (comboModel.getElementAt(i) == null) {
                    return i;
                }
            }
        } else {
            // A non-null argument matches an element equal to it or with the same name, by
            // reference or equals, so two null names match too; a scale named Retail finds an
            // element named Retail even when equals is false.
            for (i = 0; i < size; i++) {
                PriceScale ps = (PriceScale) comboModel.getElementAt(i);
                if (priceScale.equals(ps)) {
                    return i;
                }
                if (ps != null && ((priceScale.name == ps.name) ||
                        (priceScale.name != null &&
                                priceScale.name.equals(ps.name)))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void copyTo(PriceScaleModel model, boolean deepCopy) {
        // The target is cleared first and filled through its own addItem, so its event-thread rule
        // applies; shallow copies share the PriceScale instances, deep copies need each element
        // non-null.
        model.comboModel.removeAllElements();
        for (int i = 0; i < comboModel.getSize(); i++) {
            PriceScale ps = (PriceScale) comboModel.getElementAt(i);
            if (deepCopy) {
                PriceScale priceScale = new PriceScale();
                ps.copyTo(priceScale);
                model.addItem(priceScale);
            } else {
                model.addItem(ps);
            }
        }
    }

    public final boolean sameItemsAs(PriceScaleModel model) {
        if (model == this) {
            return true;
        }
        DefaultComboBoxModel comboModel2 = model.comboModel;
        if (comboModel == comboModel2) {
            return true;
        }
        if (comboModel == null || comboModel2 == null) {
            return false;
        }
        // Comparison is positional: [A, B] against [B, A] gives false even with the same items; a
        // null slot matches only a null slot.
        int size = comboModel.getSize();
        if (comboModel2.getSize() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            PriceScale ps1 = (PriceScale) comboModel.getElementAt(i);
            PriceScale ps2 = (PriceScale) comboModel2.getElementAt(i);
            if ((ps1 != null) ? !ps1.sameAs(ps2) : (ps2 != null)) {
                return false;
            }
        }
        return true;
    }

    public final PriceScale findByName(String name) {
        PriceScale priceScale;
        int size = comboModel.getSize();
        int i;
        // A null name finds the first non-null element with a null name; null elements are always
        // skipped and, unlike indexOf, no equals test is made.
        if (name == null) {
            for (i = 0; i < size; i++) {
                  if ((priceScale = (PriceScale) comboModel.getElementAt(i)) != null && priceScale.name == null) {
                    return priceScale;
                }
            }
        } else {
            for (i = 0; i < size; i++) {
                if ((priceScale = (PriceScale) comboModel.getElementAt(i)) != null && name.equals(priceScale.name)) {
                    return priceScale;
                }
            }
        }
        return null;
    }

    public final PriceScale findByCode(String code) {
        PriceScale priceScale;
        int size = comboModel.getSize();
        int i;
        if (code == null) {
            for (i = 0; i < size; i++) {
                  if ((priceScale = (PriceScale) comboModel.getElementAt(i)) != null && priceScale.code == null) {
                    return priceScale;
                }
            }
        } else {
            for (i = 0; i < size; i++) {
                if ((priceScale = (PriceScale) comboModel.getElementAt(i)) != null && code.equals(priceScale.code)) {
                    return priceScale;
                }
            }
        }
        return null;
    }
}
